/*
 * A thread of an online-questions board: id, subject, author and reply count.
 */
package com.belvaren.modle;

/**
 * Plain holder: each field reads null until set, and nothing here checks or converts values.
 */
public class NetTitleListBean {
    private String tid;
    private String subject;
    private String author;
    /**
     * replies is a count kept as text, so it must be parsed before any arithmetic or sorting; as
     * strings, "9" sorts after "12".
     */
    private String replies;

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

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }
}
