/*
 * A video channel: id, name, sort position, and which list it was saved under and
 * whether the user picked it.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * The class is Serializable with a fixed serialVersionUID of 1L. Java serialization therefore
 * accepts data written before fields were added or removed: new fields come back null and dropped
 * ones are ignored.
 */
public class VideoChannelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tid;
    private String cnname;
    private String category;
    private String choice;
    /**
     * sort_order is a String, so ordering by it compares text, where "10" comes before "9". Parse
     * it to a number first if numeric order is needed.
     */
    private String sort_order;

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
}
