/*
 * A life-service board: its id, name and icon.
 */
package com.belvaren.modle;

/**
 * Plain holder with no checks; each field reads null until its setter runs, and each getter
 * returns exactly the stored String.
 */
public class LifeItemEntity {
    /**
     * fid is text, so compare ids with equals rather than ==.
     */
    private String fid;
    private String name;
    private String icon;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
