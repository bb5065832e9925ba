/*
 * Screen modes for video playback: full screen, portrait half screen, or a very small window.
 */
package com.belvaren.ui.video.utils;

/**
 * Description:<br>
 * 播放终端屏幕的状态, 可以是,全屏,半屏, 小窗口播放
 */
public enum PlayScreenState {
    FULL_SCREEN,
    NORMAL, //竖向的半屏播放视频
    SMALL // 播放视频的窗口变得非常非常小
}
