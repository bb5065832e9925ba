/*
 * Short toasts on the application context. Callers may be on any thread, so the toast is shown
 * from the main thread.
 */
package com.belvaren.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvaren.ui.App;

public class TUtils {

    /** Shows msg for a short time; an empty or null msg shows nothing. */
    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /** Shows msg for about duration milliseconds: the long toast above 2000, else the short one. */
    public static void toast(String msg, int duration) {
        show(msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final int length) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), msg, length).show();
            }
        });
    }
}
