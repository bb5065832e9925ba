/*
 * Maps a saved video draft to rows of the videodraftlist table through xUtils annotations, one
 * column per field. It mirrors VideoDraftBean field for field and converts from it in one
 * constructor, while the plain bean converts back. Sorting uses the id inherited from BaseDB, so
 * drafts order by that id.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.VideoDraftBean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "videodraftlist")
public class VideoDraftBeanDB extends BaseDB implements Comparable<VideoDraftBeanDB>, Serializable {
    @Column(name = "testtest")
    private String testtest;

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

    @Column(name = "oldpath")
    private String oldpath;
    @Column(name = "videodesc")
    private String videodesc;
    @Column(name = "videopic")
    private String videopic;
    @Column(name = "location")
    private String location;
    @Column(name = "cid")
    private String cid;

    @Column(name = "leftProgress")
    private long leftProgress;
    @Column(name = "rightProgress")
    private long rightProgress;

    /**
     * The xUtils database layer builds instances reflectively when reading rows, so this
     * no-argument constructor must remain.
     */
    public VideoDraftBeanDB() {
    }

    /**
     * Copies the seven draft fields but does not set id, so the result describes a draft rather
     * than a particular existing row; null input throws NullPointerException.
     */
    public VideoDraftBeanDB(VideoDraftBean videoDraftBean) {
        this.oldpath = videoDraftBean.getOldpath();
        this.videodesc = videoDraftBean.getVideodesc();
        this.videopic = videoDraftBean.getVideopic();
        this.location = videoDraftBean.getLocation();
        this.cid = videoDraftBean.getCid();
        this.leftProgress = videoDraftBean.getLeftProgress();
        this.rightProgress = videoDraftBean.getRightProgress();
    }

    @Override
    public int compareTo(VideoDraftBeanDB o) {
        if (this.id > o.getId()) {
            return 1;
        } else if (this.id < o.getId()) {
            return -1;
        }
        return 0;
    }
}
