/*
 * A thread of a forum board list: id, subject, author, time, counts and pin order.
 */
package com.belvaren.modle;

/**
 * Plain holder of String fields that are null until set; unlike the serializable beans, it cannot
 * go into an Intent as a Serializable extra.
 */
public class Forum2DetailFmLvItem {
    private String tid;
    private String subject;
    private String author;
    private String dateline;
    /**
     * Replies and views are counts kept as text, to be parsed before any arithmetic.
     */
    private String replies;
    private String views;
    /**
     * Sorting on this value as text puts "10" before "9", so parse it to order threads
     * numerically; it may also be null.
     */
    private String displayorder;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }
}
