/*
 * Strong-mode anti-hijack notice. When one of the app's screens pauses, delayNotify waits a moment;
 * if no screen of the app is created or resumed in that time (removeNotify cancels the wait), the
 * app has been covered by another one, and a toast tells the user that it went to the background.
 * One instance serves the whole app, whichever activity asks for it.
 */
package com.ng.antihijack;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AntiHiJack {
    private static final long DELAY = 500;
    private static AntiHiJack instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private Runnable pending;

    private AntiHiJack(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AntiHiJack getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AntiHiJack(context);
        }
        return instance;
    }

    public void delayNotify(Activity activity) {
        removeNotify();
        if (activity.isFinishing()) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                Toast.makeText(context, "应用已经切换到后台", Toast.LENGTH_SHORT).show();
            }
        };
        handler.postDelayed(pending, DELAY);
    }

    public void removeNotify() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
