/*
 * Web view used with VideoEnabledWebChromeClient, whose page videos can go full screen inside
 * the activity.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
