/*
 * A post of a life-service thread: author, subject, text, picture and time.
 */
package com.belvaren.modle;

/**
 * Plain holder of String fields that are null until set; it is not Serializable, so it cannot go
 * into an Intent as a Serializable extra.
 */
public class LifeItemContentEntity {
    private String author;
    private String subject;
    private String message;
    /**
     * A null or empty value means no picture was set, so check it before loading anything.
     */
    private String img_url;
    /**
     * The time is kept as text, so this class fixes no format for it.
     */
    private String dbdateline;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDbdateline() {
        return dbdateline;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }
}
