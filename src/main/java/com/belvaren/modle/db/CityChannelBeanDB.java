/*
 * A saved sub-channel (city or district). category holds the name of the channel
 * it belongs to, sort_order its place in that channel.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.CityChannelBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "citychannellist")
public class CityChannelBeanDB extends BaseDB {
    @Column(name = "tid")
    private String tid;
    @Column(name = "cnname")
    private String cnname;
    @Column(name = "category")
    private String category;
    /**
     * sort_order is stored as a String column. Sorting it as text puts "10" before "9", so parse
     * it first when numeric order matters.
     */
    @Column(name = "sort_order")
    private String sort_order;
    @Column(name = "logo")
    private String logo;
    @Column(name = "type")
    private String type;
    @Column(name = "path_url")
    private String path_url;
    @Column(name = "subject")
    private String subject;

    /**
     * The empty constructor leaves every column null and the id at 0, ready to be filled column by
     * column.
     */
    public CityChannelBeanDB() {
    }

    /**
     * The constructor copies all eight fields from the CityChannelBean, and getCityChannelBean
     * copies the same eight back. A bean turned into a row and back keeps every value. A new field
     * must be added to both methods, or it is lost in the round trip.
     */
    public CityChannelBeanDB(CityChannelBean ccb) {
        this.tid = ccb.getTid();
        this.cnname = ccb.getCnname();
        this.category = ccb.getCategory();
        this.sort_order = ccb.getSort_order();
        this.logo = ccb.getLogo();
        this.type = ccb.getType();
        this.path_url = ccb.getPath_url();
        this.subject = ccb.getSubject();
    }

    /**
     * The bean is built fresh on each call. The row's id from BaseDB is not carried over, so the
     * bean cannot be used to locate its row again.
     */
    public CityChannelBean getCityChannelBean() {
        CityChannelBean ccb = new CityChannelBean();
        ccb.setTid(tid);
        ccb.setCnname(cnname);
        ccb.setCategory(category);
        ccb.setSort_order(sort_order);
        ccb.setLogo(logo);
        ccb.setType(type);
        ccb.setPath_url(path_url);
        ccb.setSubject(subject);
        return ccb;
    }

    /**
     * category is the only column with its own getter here. The other columns are read by
     * converting the row with getCityChannelBean.
     */
    public String getCategory() {
        return category;
    }
}
