/*
 * What a third-party sign-in hands back: token, user id, name, gender, photo and
 * which service it was (third).
 */
package com.belvaren.modle;

/**
 * Does not implement Serializable, unlike several neighbouring beans, so it cannot be passed as a
 * Serializable Intent extra in this form.
 */
public class ThirdLoginBean {
    private String token;
    private String userid;
    private String nickname;
    /**
     * gender is kept as the text the sign-in returned; nothing here maps it to a fixed set.
     */
    private String gender;
    private String photo;
    /**
     * third is free text, and this class does not restrict which values it accepts.
     */
    private String third;

    /**
     * Leaves all six fields null for setter-based filling.
     */
    public ThirdLoginBean() {
    }

    /**
     * Arguments are stored in order: token, userid, nickname, gender, photo, third. All six are
     * Strings, so swapping two arguments still compiles and silently stores the wrong values.
     */
    public ThirdLoginBean(String token, String userid, String nickname, String gender, String photo,
            String third) {
        this.token = token;
        this.userid = userid;
        this.nickname = nickname;
        this.gender = gender;
        this.photo = photo;
        this.third = third;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
