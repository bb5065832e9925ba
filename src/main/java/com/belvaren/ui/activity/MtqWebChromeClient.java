/*
 * Follows page load progress on the owner's progressBar: it hides the bar at 100 and otherwise
 * shows it with the current value.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.view.View;

import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.VideoImpl;
import com.tencent.smtt.sdk.WebView;

class MtqWebChromeClient extends MyWebChromeClient {
    final Mtq_WebViewActivity1 owner;

    MtqWebChromeClient(Mtq_WebViewActivity1 owner, Activity activity, VideoImpl videoImpl) {
        super(activity, videoImpl);
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        System.out.println("onProgressChanged " + newProgress);
        // For example, 45 shows the bar at 45, and 100 hides it until the next load reports less
        // than 100.
        if (newProgress == 100) {
            owner.progressBar.setVisibility(View.GONE);
        } else {
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.progressBar.setProgress(newProgress);
        }
    }
}
