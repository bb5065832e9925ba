/*
 * A saved video channel, one row per channel, kept per category.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.VideoChannelBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The class maps to videochannellist. VideoChannelChoiceDB extends it, so a column added here also
 * becomes a column of the videochannelchoice table.
 */
@Table(name = "videochannellist")
public class VideoChannelBeanDB extends BaseDB {
    @Column(name = "tid")
    private String tid;
    @Column(name = "cnname")
    private String cnname;
    @Column(name = "category")
    private String category;
    @Column(name = "choice")
    private String choice;
    @Column(name = "sort_order")
    private String sort_order;

    public VideoChannelBeanDB() {
    }

    /**
     * The constructor copies the five fields of the VideoChannelBean, and getVideoChannelBean
     * builds a bean from the same five. A round trip keeps every value, and a new field must be
     * added to both methods to survive it.
     */
    public VideoChannelBeanDB(VideoChannelBean vcb) {
        this.tid = vcb.getTid();
        this.cnname = vcb.getCnname();
        this.category = vcb.getCategory();
        this.choice = vcb.getChoice();
        this.sort_order = vcb.getSort_order();
    }

    /**
     * A new bean is created on each call. The BaseDB id is not copied into it, so edits to the
     * bean do not reach this row unless it is converted back.
     */
    public VideoChannelBean getVideoChannelBean() {
        VideoChannelBean vcb = new VideoChannelBean();
        vcb.setTid(tid);
        vcb.setCnname(cnname);
        vcb.setCategory(category);
        vcb.setChoice(choice);
        vcb.setSort_order(sort_order);
        return vcb;
    }
}
