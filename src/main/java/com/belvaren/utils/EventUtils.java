/*
 * Tells the rest of the app (the push side listens) that the user has read or shared an
 * article, as broadcasts limited to this app's package.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.Intent;

public class EventUtils {

    public static final String ACTION_READ_ARTICLE = "com.belvaren.event.READ_ARTICLE";
    public static final String ACTION_SHARE_ARTICLE = "com.belvaren.event.SHARE_ARTICLE";

    public static void sendReadAtical(Context context) {
        send(context, ACTION_READ_ARTICLE);
    }

    public static void sendShareAtival(Context context) {
        send(context, ACTION_SHARE_ARTICLE);
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
