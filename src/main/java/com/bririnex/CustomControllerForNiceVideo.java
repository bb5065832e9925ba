/*
 * The app's control layer for NiceVideoPlayer: the cover picture with a play button, the title
 * and the video's length over it, and a spinner while the video loads. Tapping play (or
 * firstClickPlay) starts the video; tapping the playing video pauses it and a second tap goes
 * on. In a list it knows its row (setData) and, when the video ends, asks the list to scroll on
 * to the next row; on a detail screen (setisdetail(true)) it stops at the end.
 * It posts a ClickVideoEvent when the user starts a video and a NiceVideoPlayerEvent when a
 * video begins to play, so screens can keep only the clicked row playing.
 */
package com.bririnex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.custorm.VideoPlayCompletedListener;
import com.belvaren.modle.event.ClickVideoEvent;
import com.belvaren.modle.event.NiceVideoPlayerEvent;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.NiceVideoPlayerController;

import org.greenrobot.eventbus.EventBus;

public class CustomControllerForNiceVideo extends NiceVideoPlayerController implements View.OnClickListener {

    private final ImageView cover;
    private final ImageView playButton;
    private final ProgressBar loading;
    private final TextView title;
    private final TextView totalTime;

    private VideoPlayCompletedListener videoPlayCompletedListener;
    private boolean isdetail;
    private int position = -1;
    private String nid;
    private String rtype;
    private String tid;
    private String videoUrl;
    private String imageUrl;

    public CustomControllerForNiceVideo(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        totalTime = new TextView(context);
        totalTime.setTextColor(Color.WHITE);
        totalTime.setPadding(pad, pad, pad, pad);
        addView(totalTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(this);
    }

    public void setVideoPlayCompletedListener(VideoPlayCompletedListener listener) {
        this.videoPlayCompletedListener = listener;
    }

    public ImageView imageView() {
        return cover;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTotalTime(String time) {
        totalTime.setText(time);
    }

    public void setvideourl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setisdetail(boolean isdetail) {
        this.isdetail = isdetail;
    }

    public void setnid(String nid) {
        this.nid = nid;
    }

    /** The list row this controller plays: its position, and the news id, type and channel. */
    public void setData(int position, String nid, String rtype, String tid) {
        this.position = position;
        this.nid = nid;
        this.rtype = rtype;
        this.tid = tid;
    }

    /** Starts the video as a tap on the play button does. */
    public void firstClickPlay() {
        if (mNiceVideoPlayer.isIdle()) {
            ClickVideoEvent event = new ClickVideoEvent();
            event.setClickPosition(position);
            EventBus.getDefault().post(event);
            mNiceVideoPlayer.start();
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer.isIdle()) {
            firstClickPlay();
        } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
            mNiceVideoPlayer.pause();
        } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()
                || mNiceVideoPlayer.isCompleted() || mNiceVideoPlayer.isError()) {
            mNiceVideoPlayer.restart();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                playButton.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                cover.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                totalTime.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                NiceVideoPlayerEvent event = new NiceVideoPlayerEvent();
                event.setNiceVideoPlayer(mNiceVideoPlayer);
                event.setPosition(position);
                EventBus.getDefault().post(event);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_ERROR:
                loading.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                reset();
                if (!isdetail && videoPlayCompletedListener != null) {
                    videoPlayCompletedListener.smoothToNextItem(position + 1);
                }
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    @Override
    protected void reset() {
        cover.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        totalTime.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }
}
