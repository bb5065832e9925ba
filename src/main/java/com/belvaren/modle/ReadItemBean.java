/*
 * The text of an item to be read aloud: its title and its plain content.
 */
package com.belvaren.modle;

public class ReadItemBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
