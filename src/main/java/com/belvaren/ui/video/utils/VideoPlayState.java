/*
 * Stages of video playback, from stopped through preparing and loading to playing, paused or
 * finished.
 */
package com.belvaren.ui.video.utils;

/**
 * Description:<br>
 * 视频播放的各种状态,
 * STOP: 停止
 * PREPARE_LOAD: 准备加载视频
 * LOADING: 加载视频
 * PLAY: 播放视频
 * PAUSE: 暂停
 * FINISH: 播放完成
 */
public enum VideoPlayState {
    STOP,
    PREPARE_LOAD,
    LOADING,
    PLAY , PAUSE,
    FINISH
}
