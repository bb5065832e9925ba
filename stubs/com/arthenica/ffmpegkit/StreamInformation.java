// Stand-in for FFmpegKit (not served by the registry): one stream of a probed file (a probe finds none here).
package com.arthenica.ffmpegkit;

public class StreamInformation {

    public String getStringProperty(String key) {
        return null;
    }

    public String getAverageFrameRate() {
        return null;
    }

    public Long getHeight() {
        return null;
    }
}
