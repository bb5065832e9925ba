/*
 * A subscription account (media or street account): id, name, avatar, intro,
 * counts, its page URL and whether the user follows it (isfocus "1").
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * Serializable holder in which every field is a String and stays null until set, so it can go into
 * an Intent or Bundle as one extra. Flags and counts arrive as text, so any comparison or
 * arithmetic must parse or match strings first.
 */
public class DingYueHaoBean implements Serializable {
    /**
     * A fixed id keeps copies serialized earlier readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String did;
    private String tid;
    private String nickname;
    private String avatar_path;
    private String desc;
    private String infoimg;
    /**
     * The counts are text: parse before adding or comparing, since compared as strings "900" sorts
     * after "1200"; Integer.parseInt throws on null or non-numeric values.
     */
    private String articles;
    private String fans;
    /**
     * Compare with the constant first, e.g. "1".equals(getIsfocus()), which gives false instead of
     * throwing when the field is null.
     */
    private String isfocus;
    private String newsurl;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInfoimg() {
        return infoimg;
    }

    public void setInfoimg(String infoimg) {
        this.infoimg = infoimg;
    }

    public String getArticles() {
        return articles;
    }

    public void setArticles(String articles) {
        this.articles = articles;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(String isfocus) {
        this.isfocus = isfocus;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }
}
