/*
 * A video of a video list: id, channel, title, cover picture, length and URL.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * The class is Serializable with serialVersionUID fixed at 1L, so data written by an older field
 * layout still loads, with any new fields left null. All six fields are Strings that start as
 * null.
 */
public class VideoItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String vid;
    private String tid;
    private String title;
    private String mainpic;
    /**
     * The length is kept as text exactly as it was set. Nothing here parses it, so any conversion
     * to seconds or to a display format is done by the caller.
     */
    private String time;
    /**
     * videourl is stored as given, with no check that it is a well-formed URL or that it is
     * present.
     */
    private String videourl;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainpic() {
        return mainpic;
    }

    public void setMainpic(String mainpic) {
        this.mainpic = mainpic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
