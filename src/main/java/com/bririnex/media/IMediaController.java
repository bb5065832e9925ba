package com.bririnex.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    /**
     * Set the view that acts as the anchor for the control view.
     * 设置视图充当控制视图锚
     * This can for example be a VideoView, or your Activity's main view.
     * 例如VideoView 或者是Activity's main view
     * @param view The view to which to anchor the controller when it is visible.
     * 视频展示的view
     */
    public abstract void setAnchorView(View view);

    /**
     * Set the MediaPlayerControl for the controller to interact with.
     * 
     * 
     * @param player
     * 控制器接口
     */
    public abstract void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Disable pause or seek buttons if the stream cannot be paused or seeked.
     * 暂停或者拖动
     */
    public abstract void setEnabled(boolean enabled);

    public abstract void show();

    public abstract void show(int timeout);
    public abstract void hide();
    public abstract boolean isShowing();

    public abstract void showOnce(View view);
}
