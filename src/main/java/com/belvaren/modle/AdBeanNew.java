/*
 * An ad slot of a list (Version/getColumnAdList): the ad id, its picture type and
 * the 1-based list position where it goes.
 */
package com.belvaren.modle;

public class AdBeanNew {
    private String adid;
    private String pictype;
    private String position;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getPictype() {
        return pictype;
    }

    public void setPictype(String pictype) {
        this.pictype = pictype;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
