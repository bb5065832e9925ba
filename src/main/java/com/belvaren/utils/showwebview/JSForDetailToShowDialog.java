/*
 * Bridge "ShowMianze" of the article pages: the page's disclaimer (免责声明) link calls
 * showDialog with the disclaimer text, shown in a dialog over the article.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JavascriptInterface;

public class JSForDetailToShowDialog {

    private final Activity activity;
    private final String title;

    public JSForDetailToShowDialog(Activity activity) {
        this(activity, "免责声明");
    }

    protected JSForDetailToShowDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @JavascriptInterface
    public void showDialog(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(text)
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
    }
}
