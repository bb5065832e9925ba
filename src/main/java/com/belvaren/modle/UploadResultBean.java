/*
 * The answer of a video file upload: result code, file id and video URL.
 */
package com.belvaren.modle;

public class UploadResultBean {
    private String result;
    private long fileId;
    private String videoUrl;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
