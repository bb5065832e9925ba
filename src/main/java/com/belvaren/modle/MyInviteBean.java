/*
 * One row of the invitation history: the date, how many were invited and how many
 * of them count.
 */
package com.belvaren.modle;

public class MyInviteBean {
    private String create_time;
    private String nums;
    private String validnum;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getValidnum() {
        return validnum;
    }

    public void setValidnum(String validnum) {
        this.validnum = validnum;
    }
}
