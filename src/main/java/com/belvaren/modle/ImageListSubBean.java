/*
 * One picture of an album and its caption.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * Serializable, so a picture and its caption travel with the album that holds them. The empty
 * constructor lets reflection-based mappers build it and fill the fields through the setters.
 */
public class ImageListSubBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subdesc;
    private String subphoto;

    public ImageListSubBean() {
    }

    /**
     * Caption comes first, then the picture; both are Strings, so swapping the arguments compiles
     * and silently mixes up the fields.
     */
    public ImageListSubBean(String subdesc, String subphoto) {
        this.subdesc = subdesc;
        this.subphoto = subphoto;
    }

    public String getSubdesc() {
        return subdesc;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }

    public String getSubphoto() {
        return subphoto;
    }

    public void setSubphoto(String subphoto) {
        this.subphoto = subphoto;
    }
}
