/*
 * A preset avatar the user may pick: its id, picture URL and whether it is the
 * selected one (isSelect "1").
 */
package com.belvaren.modle;

public class AvatarBean {
    private String id;
    private String url;
    private String isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
