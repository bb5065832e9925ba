// Stand-in for FFmpegKit (not served by the registry): only the type of an ffmpeg log line (none are made here).
package com.arthenica.ffmpegkit;

public class Log {
}
