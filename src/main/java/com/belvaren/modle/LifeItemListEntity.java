/*
 * A thread of a life-service board: id, subject, author and time.
 */
package com.belvaren.modle;

/**
 * Every field is a String with no parsing or checks, and each reads null until set.
 */
public class LifeItemListEntity {
    /**
     * Compare tid with equals, not ==.
     */
    private String tid;
    private String subject;
    private String author;
    /**
     * dateline is kept exactly as received; nothing here converts it to a number or date.
     */
    private String dateline;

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
}
