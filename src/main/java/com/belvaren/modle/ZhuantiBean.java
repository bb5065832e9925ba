/*
 * A topic (special report) page header: title, summary, picture and its columns.
 */
package com.belvaren.modle;

import java.util.List;

public class ZhuantiBean {
    private String title;
    private String desc;
    private String photo;
    /**
     * columns is null until setColumns is called, so iterate over it only after a null check.
     */
    private List<SubjectItemColumnsBean> columns;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The same list object passed to setColumns is returned, not a copy. Adding or removing items
     * through either reference changes the bean's contents.
     */
    public List<SubjectItemColumnsBean> getColumns() {
        return columns;
    }

    public void setColumns(List<SubjectItemColumnsBean> columns) {
        this.columns = columns;
    }
}
