/*
 * Bridge "ShowJianjie" of the article pages: the page's introduction (简介) link calls showDialog
 * with the introduction text (of the author or the column), shown in a dialog over the article.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JavascriptInterface;

public class JSForDetailToShowDialog1 {

    private final Activity activity;

    public JSForDetailToShowDialog1(Activity activity) {
        this.activity = activity;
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
                        .setTitle("简介")
                        .setMessage(text)
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
    }
}
