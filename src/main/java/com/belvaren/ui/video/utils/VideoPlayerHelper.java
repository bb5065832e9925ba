/*
 * Plays one video at a time inside a given layout (the cover area of the video screen): play
 * moves the single VideoView into that layout over its content and starts the URL at a position
 * in milliseconds; stop ends playback and takes the view out again.
 */
package com.belvaren.ui.video.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

public class VideoPlayerHelper {

    private static VideoPlayerHelper instance;
    private VideoView videoView;

    public static synchronized VideoPlayerHelper getInstance() {
        if (instance == null) {
            instance = new VideoPlayerHelper();
        }
        return instance;
    }

    public void play(ViewGroup container, String url, final int position) {
        stop();
        videoView = new VideoView(container.getContext());
        container.addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (position > 0) {
                    mp.seekTo(position);
                }
                mp.start();
            }
        });
        videoView.setVideoURI(Uri.parse(url));
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            videoView = null;
        }
    }
}
