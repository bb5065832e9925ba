/*
 * Pairs a NiceVideoPlayer with an int position so a receiver gets both in one object; the player
 * is held by reference, not copied, and unset values read null and 0.
 */
package com.belvaren.modle.event;

import com.belvaren.utils.NiceVideoPlayer;

public class NiceVideoPlayerEvent {
    private NiceVideoPlayer niceVideoPlayer;
    private int position;

    public NiceVideoPlayer getNiceVideoPlayer() {
        return niceVideoPlayer;
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        this.niceVideoPlayer = niceVideoPlayer;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
