/*
 * A community of a street: id, name, avatar and the banner channel (tid) it uses.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * Serializable with serialVersionUID 1L, so it can be written as part of SqTabBean's community
 * list.
 */
public class StreetBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All four fields are Strings with no checks; an unset field reads null, and ids are compared
     * with equals.
     */
    private String id;
    private String tid;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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
