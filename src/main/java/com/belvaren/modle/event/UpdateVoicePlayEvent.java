/*
 * Tells the lists that read-aloud started (play) or stopped for the item nid at
 * position of the list tid.
 */
package com.belvaren.modle.event;

public class UpdateVoicePlayEvent {
    private boolean play;
    private String nid;
    private String tid;
    private String position;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
