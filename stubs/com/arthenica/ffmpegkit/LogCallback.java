// Stand-in for FFmpegKit (not served by the registry): receives ffmpeg log lines (there are none here).
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
