// Stand-in for FFmpegKit (not served by the registry): receives encoding progress (there is none here).
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
