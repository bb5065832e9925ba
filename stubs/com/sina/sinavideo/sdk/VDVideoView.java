// Stand-in for the Sina video SDK (not served by the registry): a player view over Android's VideoView that plays the videos of a play list by URL.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;

public class VDVideoView extends FrameLayout {

    private final VideoView videoView;
    private VDVideoListInfo listInfo;

    public VDVideoView(Context context) {
        this(context, null);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVDVideoViewContainer(ViewGroup container) {
    }

    public void setFrameADListener(VDVideoExtListeners.OnVDVideoFrameADListener listener) {
    }

    public void setPlaylistListener(VDVideoExtListeners.OnVDVideoPlaylistListener listener) {
    }

    public void open(Context context, VDVideoListInfo listInfo) {
        this.listInfo = listInfo;
    }

    public VDVideoListInfo getListInfo() {
        return listInfo;
    }

    public void play(int index) {
        play(index, 0);
    }

    /** Plays video index of the list from position (milliseconds). */
    public void play(int index, long position) {
        listInfo.mIndex = index;
        videoView.setVideoURI(Uri.parse(listInfo.getCurrInfo().mPlayUrl));
        videoView.seekTo((int) position);
        videoView.start();
    }

    /** Remembers where playback reached, so play(index, position) can go on from there. */
    public void onPause() {
        listInfo.getCurrInfo().mVideoPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onStop() {
        videoView.pause();
    }

    public void release(boolean isOnlyReleaseSurface) {
        videoView.stopPlayback();
    }

    public boolean onVDKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void setIsFullScreen(boolean fullScreen) {
    }
}
