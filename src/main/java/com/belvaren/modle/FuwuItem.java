/*
 * A paper of the newspaper shelf: its name, front-page picture and the page it opens.
 */
package com.belvaren.modle;

public class FuwuItem {
    private String name;
    private String img;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
