/*
 * Runs a callback on the main thread after a delay, for screens that show a message and then
 * close.
 */
package com.belvaren.ui.video.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerTip {

    public interface HandlerCallback {
        void postDelayed();
    }

    private static HandlerTip instance;

    public static synchronized HandlerTip getInstance() {
        if (instance == null) {
            instance = new HandlerTip();
        }
        return instance;
    }

    public void postDelayed(long delayMillis, final HandlerCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.postDelayed();
            }
        }, delayMillis);
    }
}
