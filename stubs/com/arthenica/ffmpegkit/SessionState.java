// Stand-in for FFmpegKit (not served by the registry): the state of a session.
package com.arthenica.ffmpegkit;

public enum SessionState {
    FAILED
}
