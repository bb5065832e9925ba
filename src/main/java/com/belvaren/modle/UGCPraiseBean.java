/*
 * A praise the user got on a community post: who praised and when, and the fields
 * of the praised post needed to open it again.
 */
package com.belvaren.modle;

import java.util.List;

/**
 * Not Serializable. It holds two groups of fields: the praise itself (praiseUser, create_time,
 * headImageUrl) and the praised post's own fields, all filled independently through setters with
 * no checks.
 */
public class UGCPraiseBean {
    private String praiseUser;
    private String create_time;
    private String headImageUrl;
    private String title;
    private String message;
    /**
     * fid, tid, pid and uid are ids kept as text; compare them with equals, since == tests whether
     * two String objects are identical.
     */
    private String fid;
    private String tid;
    private String pid;
    private String uid;
    /**
     * rtype is raw text with no meaning assigned here.
     */
    private String rtype;
    /**
     * newsurl, shareImg and linkurl are separate strings; none is derived from another here, so
     * each must be set on its own.
     */
    private String newsurl;
    private String shareImg;
    private String linkurl;
    /**
     * isPraise and praises are both Strings. The count must be parsed before adding one, or "9" +
     * 1 yields "91".
     */
    private String isPraise;
    private String praises;
    /**
     * imageList is the caller's list, stored without copying, and null until set.
     */
    private List<String> imageList;
    /**
     * videoInfo holds the object passed to setVideoInfo and is null until set.
     */
    private VideoInfo videoInfo;

    public String getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(String praiseUser) {
        this.praiseUser = praiseUser;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
