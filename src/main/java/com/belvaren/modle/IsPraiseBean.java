/*
 * Whether the user has praised one post (status "1").
 */
package com.belvaren.modle;

public class IsPraiseBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
