/*
 * Sets the status-bar colour of one activity's window, from a colour value or a colour resource;
 * calls made before setStatusBarTintEnabled(true) change nothing and are not applied later.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours an activity's status bar. The colour is applied only once tinting is enabled.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        setStatusBarTintColor(activity.getResources().getColor(colorRes));
    }

    public void setStatusBarTintColor(int color) {
        if (!enabled) {
            return;
        }
        // setStatusBarColor only shows while the window draws the system bar backgrounds, so the
        // flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
