/*
 * What a reply screen needs to post a comment: who writes (uid), on which item
 * (nid, tid, rtype) and, when answering a comment, that comment's id (cid).
 */
package com.belvaren.modle;

import java.io.Serializable;

public class ReplayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String nid;
    private String tid;
    private String rtype;
    private String cid;

    public ReplayBean() {
    }

    public ReplayBean(String uid, String nid, String tid, String rtype, String cid) {
        this.uid = uid;
        this.nid = nid;
        this.tid = tid;
        this.rtype = rtype;
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
