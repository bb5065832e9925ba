/*
 * A forum group of the left-hand list.
 */
package com.belvaren.modle;

public class ForumListItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
