/*
 * A question of the online-questions list: id, subject, author, time and status.
 */
package com.belvaren.modle;

/**
 * Plain holder with no checks; all five fields are Strings that read null until their setters run.
 */
public class NetTitleListBean2 {
    private String tid;
    private String subject;
    private String author;
    /**
     * dateline is stored as received, with no conversion to a date.
     */
    private String dateline;
    /**
     * status is a String, not an int, so it is compared as text; this class gives its values no
     * meaning.
     */
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
