/*
 * Asks the list of channel cid to reload.
 */
package com.belvaren.modle;

public class RefreshDataEvent {
    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
