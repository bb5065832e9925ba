/*
 * Carries a play flag and a tid string, which stay false and null until a sender fills them
 * through the setters.
 */
package com.belvaren.modle.event;

/**
 * 停止广告视频播放Event
 */
public class StopAdVideoEvent {
    private boolean play;
    private String tid;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
