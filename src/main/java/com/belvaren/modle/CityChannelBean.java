/*
 * A sub-channel of a news channel: a city or district column, or one of the
 * shortcut entries shown in a channel header (logo, link, subject); fatherid is the tid of the
 * channel it belongs to, under which LitePal keeps it for the header's grid.
 */
package com.belvaren.modle;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

public class CityChannelBean extends LitePalSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tid;
    private String cnname;
    private String category;
    private String sort_order;
    private String logo;
    private String type;
    private String path_url;
    private String subject;
    private String fatherid;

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

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath_url() {
        return path_url;
    }

    public void setPath_url(String path_url) {
        this.path_url = path_url;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFatherid() {
        return fatherid;
    }

    public void setFatherid(String fatherid) {
        this.fatherid = fatherid;
    }
}
