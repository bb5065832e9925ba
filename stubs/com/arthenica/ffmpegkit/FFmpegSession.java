// Stand-in for FFmpegKit (not served by the registry): a session that failed because ffmpeg is not available.
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    public ReturnCode getReturnCode() {
        return new ReturnCode(1);
    }

    public String getOutput() {
        return "";
    }

    public SessionState getState() {
        return SessionState.FAILED;
    }

    public String getFailStackTrace() {
        return "ffmpeg is not available";
    }
}
