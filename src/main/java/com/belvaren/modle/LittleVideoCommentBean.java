/*
 * A comment on a short video: its id and the video's id.
 */
package com.belvaren.modle;

public class LittleVideoCommentBean {
    private String id;
    private String vid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
