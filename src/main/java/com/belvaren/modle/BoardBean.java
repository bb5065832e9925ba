/*
 * A board of the community forum: id (fid), name and icon.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * Serializable, so a board can go into an Intent or Bundle as a single extra; every field is null
 * until set.
 */
public class BoardBean implements Serializable {
    /**
     * A fixed id keeps copies serialized earlier readable after compatible field changes; changing
     * it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String fid;
    private String name;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
