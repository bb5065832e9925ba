// Stand-in for FFmpegKit (not served by the registry): there is no ffmpeg here, so every command ends at once, on a background thread, with a failure return code.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeAsync(command, completeCallback, null, null);
    }

    public static FFmpegSession executeAsync(String command, final FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession();
        new Thread(new Runnable() {
            @Override
            public void run() {
                completeCallback.apply(session);
            }
        }).start();
        return session;
    }
}
