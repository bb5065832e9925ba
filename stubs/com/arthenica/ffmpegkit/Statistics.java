// Stand-in for FFmpegKit (not served by the registry): encoding progress; none is reported here.
package com.arthenica.ffmpegkit;

public class Statistics {

    private double time;

    /** Milliseconds of output written so far. */
    public double getTime() {
        return time;
    }
}
