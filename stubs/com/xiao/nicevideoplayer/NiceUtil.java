// Stand-in for NiceVideoPlayer (not served by the registry): keeps each video's play position in SharedPreferences, keyed by URL.
package com.xiao.nicevideoplayer;

import android.content.Context;

public class NiceUtil {

    private static final String PREFS = "nice_video_player_play_position";

    public static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(url, position).apply();
    }

    /** The position kept for url, 0 when none. */
    public static long getSavedPlayPosition(Context context, String url) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
