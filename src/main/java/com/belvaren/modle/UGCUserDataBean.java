/*
 * Holds one user's profile summary, such as follow, follower and thread counts and a head image
 * URL, with getters and setters and no logic. Counts stay strings, so callers parse them; unset
 * fields read null.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field makes previously serialized instances fail to load.
 */
public class UGCUserDataBean implements Serializable{

    private String uid;
    private String isFollow;
    private String followCount;
    private String bepraiseCount;
    private String headImageUrl;
    private String username;
    /**
     * Kept as a string with no format or time zone applied here, so callers parsing it must know
     * the producer's format.
     */
    private String addtime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getBepraiseCount() {
        return bepraiseCount;
    }

    public void setBepraiseCount(String bepraiseCount) {
        this.bepraiseCount = bepraiseCount;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    private String threadCount;
    private String followerCount;

}
