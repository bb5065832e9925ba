/*
 * A tip-off of the user's list: id, kind, title, place, times and status.
 */
package com.belvaren.modle;

/**
 * Unlike the video beans, this class implements neither Serializable nor Parcelable. It cannot be
 * put into a Bundle or an Intent as an object without being converted first.
 */
public class ZY_TsblBean {
    private String id;
    private String type;
    private String title;
    private String place;
    /**
     * time and createTime are two independent Strings. Nothing checks that one comes before the
     * other, and neither value is parsed here.
     */
    private String time;
    private String createTime;
    /**
     * status is free text, not a number or an enum. A comparison must use equals and must allow
     * for null.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
