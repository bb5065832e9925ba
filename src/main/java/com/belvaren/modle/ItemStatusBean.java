/*
 * The status of one uploaded video: transcoding state, progress and final URL.
 */
package com.belvaren.modle;

public class ItemStatusBean {
    private int status;
    private int progress;
    private String videoUrl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
