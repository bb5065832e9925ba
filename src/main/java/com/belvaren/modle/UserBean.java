/*
 * The signed-in user as the server returns it: ids, names, contact, avatar,
 * invitation codes, login kind and token, the bind state of each third-party account,
 * and the forum sync-login URLs.
 */
package com.belvaren.modle;

/**
 * Every field is a String, a String array or a nested object, and each stays null until its setter
 * is called. No getter supplies a default, so callers must check for null before use. No field is
 * derived from another, and nothing here checks that the fields agree with each other.
 */
public class UserBean {
    private String uid;
    private String ucenterid;
    private String username;
    private String password;
    private String mobile;
    private String nickname;
    private String avatar_path;
    private String desc;
    private String status;
    private String logintype;
    private String token;
    private String invitcode;
    private String my_invitcode;
    private String[] synclogin;
    private ThirdInfo qqinfo;
    private ThirdInfo wbinfo;
    private ThirdInfo wxinfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUcenterid() {
        return ucenterid;
    }

    public void setUcenterid(String ucenterid) {
        this.ucenterid = ucenterid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status, logintype and the other flags are plain text rather than booleans or numbers. A
     * check must use equals, not ==, and calling equals on a null field throws, so put the
     * constant first.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInvitcode() {
        return invitcode;
    }

    public void setInvitcode(String invitcode) {
        this.invitcode = invitcode;
    }

    public String getMy_invitcode() {
        return my_invitcode;
    }

    public void setMy_invitcode(String my_invitcode) {
        this.my_invitcode = my_invitcode;
    }

    /**
     * The stored array itself is returned, and setSynclogin keeps the caller's array rather than a
     * copy. Changing an element through either side therefore changes what this bean holds.
     */
    public String[] getSynclogin() {
        return synclogin;
    }

    public void setSynclogin(String[] synclogin) {
        this.synclogin = synclogin;
    }

    /**
     * qqinfo, wbinfo and wxinfo are separate ThirdInfo objects, and each can be null on its own.
     * Reading getIsbind needs a null check on the account object first.
     */
    public ThirdInfo getQqinfo() {
        return qqinfo;
    }

    public void setQqinfo(ThirdInfo qqinfo) {
        this.qqinfo = qqinfo;
    }

    public ThirdInfo getWbinfo() {
        return wbinfo;
    }

    public void setWbinfo(ThirdInfo wbinfo) {
        this.wbinfo = wbinfo;
    }

    public ThirdInfo getWxinfo() {
        return wxinfo;
    }

    public void setWxinfo(ThirdInfo wxinfo) {
        this.wxinfo = wxinfo;
    }

    /**
     * ThirdInfo is a static nested class, so it can be created without a UserBean instance. Its
     * only value, isbind, is text, so a bind check compares strings and must allow null.
     */
    public static class ThirdInfo {
        private String isbind;

        public String getIsbind() {
            return isbind;
        }

        public void setIsbind(String isbind) {
            this.isbind = isbind;
        }
    }
}
