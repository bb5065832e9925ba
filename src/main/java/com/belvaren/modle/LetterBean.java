/*
 * A citizen letter of the list: ids, title, picture, kind ("1" without picture)
 * and the time it was sent.
 */
package com.belvaren.modle;

/**
 * Plain holder of String fields that are null until set; it is not Serializable.
 */
public class LetterBean {
    /**
     * Two separate ids are kept, id and itemid, and neither is derived from the other here.
     */
    private String id;
    private String itemid;
    private String title;
    private String imgurl;
    /**
     * A String flag: compare as "1".equals(getType()), which also copes with a null value.
     */
    private String type;
    /**
     * The send time is stored as text, so this class fixes no format for it.
     */
    private String submittime1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubmittime1() {
        return submittime1;
    }

    public void setSubmittime1(String submittime1) {
        this.submittime1 = submittime1;
    }
}
