/*
 * Tells the follower lists that the user followed or unfollowed uid.
 */
package com.belvaren.modle.event;

public class FollowEvent {
    private String uid;
    private boolean follow;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
