package com.belvaren.utils;

public class StringUtils {

    /** True for null and for text that is empty or only blanks. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
