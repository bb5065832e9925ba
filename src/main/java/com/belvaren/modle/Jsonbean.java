/*
 * A cached JSON answer kept in the database: the id it was fetched for (fid) and
 * the raw JSON text (data). The album screen keeps album details this way.
 */
package com.belvaren.modle;

import com.belvaren.modle.db.BaseDB;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "jsoncache")
public class Jsonbean extends BaseDB {
    @Column(name = "fid")
    private String fid;
    @Column(name = "data")
    private String data;

    public Jsonbean() {
    }

    public Jsonbean(String fid, String data) {
        this.fid = fid;
        this.data = data;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
