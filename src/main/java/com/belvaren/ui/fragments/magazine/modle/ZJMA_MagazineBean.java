/*
 * An issue of the magazine: its id, name and cover picture.
 */
package com.belvaren.ui.fragments.magazine.modle;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID of 1, so serialized copies stay readable as long as
 * the fields keep their names and types.
 */
public class ZJMA_MagazineBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * The cover picture of the issue. Its getter and setter keep the underscore spelling of the
     * field.
     */
    private String cover_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }
}
