/*
 * Pairs a did string with a dingyue boolean; the string starts null and the flag false until the
 * setters run.
 */
package com.belvaren.modle.event;

public class DingYueEvent {
    private String did;
    private boolean dingyue;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isDingyue() {
        return dingyue;
    }

    public void setDingyue(boolean dingyue) {
        this.dingyue = dingyue;
    }
}
