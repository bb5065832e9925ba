/*
 * Screen transitions: a new screen slides in from the right, a closing one slides out to the
 * right (the previous one coming back from the left), a reply screen rises from the bottom and a forum screen fades in.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Context;

import com.valnevo.R;

public class AAnim {

    /** Call right after startActivity. */
    public static void ActivityStartAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** Call right after finish. */
    public static void ActivityFinish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public static void bottom2top(Activity activity) {
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.push_alpha_out);
    }

    public static void startScreen(Activity activity) {
        activity.overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
    }
}
