/*
 * A tab of the online-questions page: its name, the board (fid) or group (gid) it
 * lists and the kind of list (type 1-5).
 */
package com.belvaren.modle;

public class NetSpokenTitleBean {
    private String name;
    private String fid;
    private String gid;
    private int type;

    public NetSpokenTitleBean() {
    }

    public NetSpokenTitleBean(String name, String fid, String gid, int type) {
        this.name = name;
        this.fid = fid;
        this.gid = gid;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
