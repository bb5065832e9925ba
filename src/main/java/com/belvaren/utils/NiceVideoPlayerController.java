/*
 * The control layer laid over a NiceVideoPlayer (cover, play button, progress, full-screen
 * button). The player tells it each change of play state and screen mode, and resets it when it
 * is released; list screens ask it which row it plays and which URL, the key under which the
 * play position is kept (NiceUtil).
 */
package com.belvaren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public NiceVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** Adapter position of the list row whose video this controller plays. */
    public abstract int getPosition();

    /** URL of the video this controller plays. */
    public abstract String getVideoUrl();

    /** One of NiceVideoPlayer.STATE_*. */
    protected abstract void onPlayStateChanged(int playState);

    /** NiceVideoPlayer.MODE_NORMAL or MODE_FULL_SCREEN. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the look before playing (cover and play button shown). */
    protected abstract void reset();
}
