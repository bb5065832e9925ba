/*
 * One slide of a channel's banner: picture, title and the ids and links of the
 * news it opens.
 */
package com.belvaren.modle;

/**
 * Plain holder with no checks; every field is a String that reads null until set, and each getter
 * returns the stored value unchanged.
 */
public class NewsPageListBean {
    private String nid;
    private String tid;
    /**
     * rtype and h5type are kept as raw text with no meaning given here, so the caller decides from
     * them how to open the slide.
     */
    private String rtype;
    private String h5type;
    private String title;
    private String outline;
    /**
     * imgurl is stored as given; nothing here loads or validates the picture.
     */
    private String imgurl;
    /**
     * newsurl is stored separately from imgurl, and neither is derived from the other.
     */
    private String newsurl;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getH5type() {
        return h5type;
    }

    public void setH5type(String h5type) {
        this.h5type = h5type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }
}
