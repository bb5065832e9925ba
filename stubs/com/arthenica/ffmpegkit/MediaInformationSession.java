// Stand-in for FFmpegKit (not served by the registry): the session of a probe that read nothing.
package com.arthenica.ffmpegkit;

public class MediaInformationSession {

    public MediaInformation getMediaInformation() {
        return new MediaInformation();
    }
}
