// Stand-in for the Quabevik ad SDK's full-screen ad (the SDK is not to be had): there is no ad
// service, so every request answers "no ad": the listener gets onFailedFullAd, never onReadyFullAd.
package com.quabevik.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class QuabevikFullAd {
    /** The failure type passed to onFailedFullAd: no ad to show. */
    public static final int NO_AD = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullAdListener listener;

    public QuabevikFullAd(Activity activity, String adSpaceId) {
    }

    public void setFullAdListener(FullAdListener l) {
        listener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedFullAd(NO_AD);
                }
            }
        });
    }

    public void show(ViewGroup parent) {
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
