/*
 * A news channel (column) of the CMS type list: id, name, sort position and the
 * sub-channels (city or district channels) it may hold. category and choice say which
 * list the channel was saved under and whether the user picked it.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

public class NewsChannelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tid;
    private String cnname;
    private String category;
    private String choice;
    private String sort_order;
    private boolean haschild;
    private List<CityChannelBean> childs;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<CityChannelBean> getChilds() {
        return childs;
    }

    public void setChilds(List<CityChannelBean> childs) {
        this.childs = childs;
    }
}
