/*
 * A photo album: its id, title and pictures with their captions.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an album also writes its list and every element in it, which works because
 * ImageListSubBean is Serializable too. The list stays null until set.
 */
public class ImgListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pid;
    private String title;
    private List<ImageListSubBean> subphoto;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller alter this album; it
     * may be null.
     */
    public List<ImageListSubBean> getSubphoto() {
        return subphoto;
    }

    public void setSubphoto(List<ImageListSubBean> subphoto) {
        this.subphoto = subphoto;
    }
}
