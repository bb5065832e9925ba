/*
 * The detail of one article (News/newsinfo): ids, title, share URL and the flags
 * that say whether it may be commented on, praised or read aloud. The constructor
 * taking a NewsBean starts a detail from a list item until the server answers.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID, so the List held in imgs must itself be
 * serializable; the ArrayList built by the NewsBean constructor is.
 */
public class NewsDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nid;
    private String tid;
    private String rtype;
    private String title;
    private String outline;
    private String newsurl;
    private String comflag;
    private String comcount;
    private String ispraise;
    private String isread;
    private List<String> imgs;

    /**
     * Leaves every field null, for callers that fill the bean through its setters.
     */
    public NewsDetailBean() {
    }

    /**
     * Copies nine String fields from bean by reference. ispraise has no counterpart in NewsBean
     * and stays null. bean must be non-null, or the first getter call throws NullPointerException.
     */
    public NewsDetailBean(NewsBean bean) {
        this.nid = bean.getNid();
        this.tid = bean.getTid();
        this.rtype = bean.getRtype();
        this.title = bean.getTitle();
        this.outline = bean.getOutline();
        this.newsurl = bean.getNewsurl();
        this.comflag = bean.getComflag();
        this.comcount = bean.getComcount();
        this.isread = bean.getIsread();
        // Without this check, Arrays.asList on a null array would throw. A null array leaves imgs
        // null rather than empty, so readers must handle both null and empty.
        if (bean.getImgs() != null) {
            // Arrays.asList gives a fixed-size view backed by the array; wrapping it in a new
            // ArrayList makes a resizable list that no longer shares the array. Example: {"a","b"}
            // becomes a two-element ArrayList, and a later change to the array does not show up in
            // it.
            this.imgs = new ArrayList<String>(Arrays.asList(bean.getImgs()));
        }
    }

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

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getComflag() {
        return comflag;
    }

    public void setComflag(String comflag) {
        this.comflag = comflag;
    }

    public String getComcount() {
        return comcount;
    }

    public void setComcount(String comcount) {
        this.comcount = comcount;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Keeps the passed list itself, unlike the NewsBean constructor, which copies.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
