/*
 * An article of a magazine issue: its id and title.
 */
package com.belvaren.ui.fragments.magazine.modle;

public class ZJMA_MagazineArticleBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
