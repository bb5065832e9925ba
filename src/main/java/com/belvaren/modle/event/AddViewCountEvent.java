/*
 * Tells a list that the view count of the item at position changed; tid says
 * which list ("dyhdetail", "cid..." or a channel id).
 */
package com.belvaren.modle.event;

public class AddViewCountEvent {
    private String tid;
    private int position;
    private String count;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
