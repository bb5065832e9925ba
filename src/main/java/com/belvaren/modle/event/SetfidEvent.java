/*
 * Tells the community lists which board (fid) and banner channel (tid) to show;
 * isgc is true for the square.
 */
package com.belvaren.modle.event;

public class SetfidEvent {
    private String fid;
    private String tid;
    private boolean isgc;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean getIsgc() {
        return isgc;
    }

    public void setIsgc(boolean isgc) {
        this.isgc = isgc;
    }
}
