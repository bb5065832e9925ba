/*
 * The read mark of a news item: a row per nid, isreaded 1 once it was opened.
 */
package com.belvaren.modle.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "newslist")
public class NewsBeanDB extends BaseDB {
    @Column(name = "nid")
    private int nid;
    @Column(name = "isreaded")
    private int isreaded;

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getIsreaded() {
        return isreaded;
    }

    public void setIsreaded(int isreaded) {
        this.isreaded = isreaded;
    }
}
