package com.belvaren.utils;

public class Constant {

    /** Content types sent as the "type" of comments and replies; the name is the value sent. */
    public enum TYPE {
        NewsA,
        Magazine,
        MagazineA
    }
}
