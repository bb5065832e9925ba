/*
 * A saved citizen letter. nid is the letter's id and itemid its item id; the list
 * reads rows newest first by submittime. tid and isreaded are the columns the list
 * filters on when it deletes a channel or asks whether a letter was read.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.LetterBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "letterlist")
public class LetterBeanDB extends BaseDB {
    @Column(name = "nid")
    private String nid;
    @Column(name = "itemid")
    private String itemid;
    @Column(name = "tid")
    private String tid;
    @Column(name = "title")
    private String title;
    @Column(name = "imgurl")
    private String imgurl;
    @Column(name = "type")
    private String type;
    @Column(name = "submittime")
    private String submittime;
    @Column(name = "isreaded")
    private int isreaded;

    public LetterBeanDB() {
    }

    public LetterBeanDB(LetterBean lb, String tid) {
        this.nid = lb.getId();
        this.tid = tid;
        this.itemid = lb.getItemid();
        this.title = lb.getTitle();
        this.imgurl = lb.getImgurl();
        this.type = lb.getType();
        this.submittime = lb.getSubmittime1();
    }

    public String getItemid() {
        return itemid;
    }
}
