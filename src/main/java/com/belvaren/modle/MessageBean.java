/*
 * A message of the user's inbox: title, time and flag icon, and the news item it
 * points at (nid, rtype); atype says whether it is a news message ("1").
 */
package com.belvaren.modle;

public class MessageBean {
    private String nid;
    private String rtype;
    private String atype;
    private String title;
    private String create_time;
    private String newsflag;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNewsflag() {
        return newsflag;
    }

    public void setNewsflag(String newsflag) {
        this.newsflag = newsflag;
    }
}
