package com.belvaren.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads frames from one local video. isBad tells whether the file could be opened as a video at
 * all; release frees the reader when the screen is done with it.
 */
public class ExtractVideoInfoUtil {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean bad;

    public ExtractVideoInfoUtil(String path) {
        try {
            retriever.setDataSource(path);
            bad = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null;
        } catch (Exception e) {
            bad = true;
        }
    }

    public boolean isBad() {
        return bad;
    }

    /** The frame nearest to timeMs milliseconds into the video, or null. */
    public Bitmap extractFrame(long timeMs) {
        try {
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        FileUtils.release(retriever);
    }
}
