/*
 * A forum board of the right-hand list: its id and title.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class ForumListItem2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fid;
    private String title;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
