/*
 * Holds one user-posted item as a flat set of properties with plain getters and setters, so the
 * whole record can be filled from parsed data and handed between screens. Nothing here validates,
 * converts or derives a value: counts such as replies, praises and views, and flags such as
 * isCollect or isPraise, stay exactly as set, and callers do any parsing or comparison. Only
 * communityid and appShareCount are ints, so they read 0 when never set, while every other field
 * reads null. Fields are declared between their accessors rather than together, so search by name
 * when adding one.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * No equals or hashCode is defined, so two beans with the same pid still count as different
 * objects in sets, maps and list lookups.
 */
public class UGCBean implements Serializable{

    /**
     * Fixed at 1 so serialized instances stay readable after compatible field changes; changing
     * this number makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String headImageUrl;
    private String community;
    private String publish_time;
    /**
     * Counts are kept as strings, so a missing value is null rather than 0 and any arithmetic
     * needs a parse first, for example Integer.parseInt on a value of "12".
     */
    private String replies;
    private String praises;
    private String pid;
    private String tid;
    /**
     * Yes/no states are strings too; this class never interprets them, so the accepted values are
     * whatever the producer and the readers agree on.
     */
    private String isCollect;
    private String isPraise;
    private String level;
    private String isFollow;
    private String isMine;
    private String forumName;

    private String shareTitle;
    private String shareSubtitle;
    private String shareImg;
    private String message;
    private String username;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String fid;
    private String subject;

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImageList and the other way round; null is accepted.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Serializing the bean serializes this list too, so the list implementation must be
     * serializable whenever the field is non-null.
     */
    private List<String> imageList;


    private String parentpid;
    private String title;
    private String rtype;
    /**
     * Unlike the string ids here this one is an int, so an unset value reads 0 and cannot be told
     * apart from a real 0.
     */
    private int communityid;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Serializing the bean also writes this object, so VideoInfo must be serializable whenever
     * this field is set, or writing the bean throws NotSerializableException.
     */
    private VideoInfo videoInfo;
    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getParentpid() {
        return parentpid;
    }

    public void setParentpid(String parentpid) {
        this.parentpid = parentpid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getAppShareCount() {
        return appShareCount;
    }

    public void setAppShareCount(int appShareCount) {
        this.appShareCount = appShareCount;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }


    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    private String uid;
    private String street;
    private String typeid;
    private String up;
    private String tag;
    private String views;
    private String comments;
    private String displayorder;
    private int appShareCount;
    private String newsurl;

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }


    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }


    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    private String linkurl;

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public void setShareSubtitle(String shareSubtitle) {
        this.shareSubtitle = shareSubtitle;
    }


    public String getIsMine() {
        return isMine;
    }

    public void setIsMine(String isMine) {
        this.isMine = isMine;
    }

    public int getCommunityid() {
        return communityid;
    }

    public void setCommunityid(int communityid) {
        this.communityid = communityid;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String first;
    private String status;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
