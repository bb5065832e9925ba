/*
 * A comment on a news item or video: author, text, time, praise and reply counts,
 * the comment it replies to and the news it belongs to. isheader marks the comment
 * shown at the head of a reply list; commenttype "2" is a reply shown with the
 * comment it answers.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * Serializable as a whole only because every field type is: Strings, the primitive flag, the
 * nested Info and replyto, which is itself a CommentBean. Serializing a comment therefore writes
 * its whole reply chain and its Info along with it; adding a field of a non-serializable type
 * would make writing fail with NotSerializableException.
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cid;
    private String uid;
    private String nickname;
    private String avatar_path;
    private String content;
    private String dateline;
    /**
     * The praise and reply counts are held as text, so they must be parsed before any arithmetic;
     * Integer.parseInt throws on null, empty or non-numeric values.
     */
    private String praise;
    private String count;
    private String commenttype;
    /**
     * Points to another CommentBean, which may hold its own replyto, so a chain can nest to any
     * depth; it is null when nothing was set.
     */
    private CommentBean replyto;
    private Info info;
    /**
     * A primitive boolean, so it defaults to false, while all the String fields default to null.
     */
    private boolean isheader;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCommenttype() {
        return commenttype;
    }

    public void setCommenttype(String commenttype) {
        this.commenttype = commenttype;
    }

    public CommentBean getReplyto() {
        return replyto;
    }

    public void setReplyto(CommentBean replyto) {
        this.replyto = replyto;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * For a boolean property named isheader the bean accessor takes the is prefix, hence the
     * doubled name; renaming it changes the property name that bean-based mappers see.
     */
    public boolean isIsheader() {
        return isheader;
    }

    public void setIsheader(boolean isheader) {
        this.isheader = isheader;
    }

    /**
     * Static, so an Info can be built and serialized without an enclosing CommentBean; it carries
     * its own serialVersionUID.
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private String newsid;
        private String contentid;
        private String rtype;
        private String title;

        public String getNewsid() {
            return newsid;
        }

        public void setNewsid(String newsid) {
            this.newsid = newsid;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
