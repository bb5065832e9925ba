/*
 * A group of the forum: its id and name.
 */
package com.belvaren.modle.forum;

public class ForumTitleBean {
    private String fid;
    private String name;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
