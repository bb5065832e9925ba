/*
 * The answer of the video upload token request.
 */
package com.belvaren.modle;

/**
 * success is a primitive boolean, so a missing value reads false. token stays null until set,
 * whatever success says; nothing here ties the two together.
 */
public class TokenBean {
    private boolean success;
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
