/*
 * One column of a topic page: its id and name.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class SubjectItemColumnsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cid;
    private String cname;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
