// Stand-in for FFmpegKit (not served by the registry): media information with nothing known: empty values and no streams.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class MediaInformation {

    public String getDuration() {
        return "";
    }

    public String getSize() {
        return "";
    }

    public String getBitrate() {
        return "";
    }

    public List<StreamInformation> getStreams() {
        return new ArrayList<>();
    }
}
