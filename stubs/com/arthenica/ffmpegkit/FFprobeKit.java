// Stand-in for FFmpegKit (not served by the registry): there is no ffprobe here, so a probe finds no media information.
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    public static MediaInformationSession getMediaInformation(String path) {
        return new MediaInformationSession();
    }
}
