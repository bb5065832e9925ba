/*
 * Holds an unsaved video post in memory: source path, description, cover picture, location, cid
 * and the two trim positions. It pairs with VideoDraftBeanDB, which has the same seven fields;
 * each class has a constructor taking the other, so a draft moves to and from the database by
 * copying field by field. Any field added to one class must be added to both constructors, or it
 * is silently dropped on the round trip.
 */
package com.belvaren.modle;

import com.belvaren.modle.db.VideoDraftBeanDB;

public class VideoDraftBean {
    private String oldpath;

    public String getOldpath() {
        return oldpath;
    }

    public void setOldpath(String oldpath) {
        this.oldpath = oldpath;
    }

    public String getVideodesc() {
        return videodesc;
    }

    public void setVideodesc(String videodesc) {
        this.videodesc = videodesc;
    }

    public String getVideopic() {
        return videopic;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    private String videodesc;
    private String videopic;
    private String location;
    private String cid;

    public long getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(long leftProgress) {
        this.leftProgress = leftProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(long rightProgress) {
        this.rightProgress = rightProgress;
    }

    private long leftProgress;
    private long rightProgress;

    /**
     * Passing null throws NullPointerException; the row's inherited id has no field here, so it is
     * not carried over.
     */
    public VideoDraftBean(VideoDraftBeanDB videoDraftBeanDB) {
        this.oldpath = videoDraftBeanDB.getOldpath();
        this.videodesc = videoDraftBeanDB.getVideodesc();
        this.videopic = videoDraftBeanDB.getVideopic();
        this.location = videoDraftBeanDB.getLocation();
        this.cid = videoDraftBeanDB.getCid();
        this.leftProgress = videoDraftBeanDB.getLeftProgress();
        this.rightProgress = videoDraftBeanDB.getRightProgress();
    }

    public VideoDraftBean() {
    }
}
