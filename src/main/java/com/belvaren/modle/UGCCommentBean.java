/*
 * A comment on a community post: author, avatar, text, time and the text it answers.
 */
package com.belvaren.modle;

/**
 * Plain holder: all six fields are Strings, each null until set, with no parsing or checks.
 */
public class UGCCommentBean {
    private String username;
    /**
     * headImageUrl is stored as given; nothing here loads or checks it.
     */
    private String headImageUrl;
    private String message;
    /**
     * dateline and create_time both hold a time as text. Nothing here fills one from the other, so
     * a reader must check which one the data actually set.
     */
    private String dateline;
    private String create_time;
    /**
     * parentMsg holds the answered comment's text, not its id, and reads null when never set.
     */
    private String parentMsg;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getParentMsg() {
        return parentMsg;
    }

    public void setParentMsg(String parentMsg) {
        this.parentMsg = parentMsg;
    }
}
