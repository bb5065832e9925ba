/*
 * A saved news channel, one row per channel of the type list. Rows are kept per
 * category ("toplist" is the home list) and hold no sub-channels: those are rows of
 * CityChannelBeanDB whose category is this channel's name.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.NewsChannelBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "channellist")
public class ChannelBeanDB extends BaseDB {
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
    @Column(name = "haschild")
    private boolean haschild;

    public ChannelBeanDB() {
    }

    public ChannelBeanDB(NewsChannelBean ncb) {
        this.tid = ncb.getTid();
        this.cnname = ncb.getCnname();
        this.category = ncb.getCategory();
        this.choice = ncb.getChoice();
        this.sort_order = ncb.getSort_order();
        this.haschild = ncb.isHaschild();
    }

    public NewsChannelBean getNewsChannelBean() {
        NewsChannelBean ncb = new NewsChannelBean();
        ncb.setTid(tid);
        ncb.setCnname(cnname);
        ncb.setCategory(category);
        ncb.setChoice(choice);
        ncb.setSort_order(sort_order);
        ncb.setHaschild(haschild);
        return ncb;
    }

    public String getCategory() {
        return category;
    }
}
