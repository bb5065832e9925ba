/*
 * A media-group account shown in the horizontal media list: name, avatar and the
 * page it opens.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class MTQBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nickname;
    private String avatar_path;
    private String newsurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }
}
