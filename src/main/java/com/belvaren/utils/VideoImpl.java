/*
 * Full-screen video for a web page. When the page's video asks for full screen, its view is laid
 * over the screen (or into the frame given with setFrameLayout), the page is hidden, the screen
 * turns to landscape and the status bar goes away; leaving full screen undoes each of these.
 * Made without an activity it does no full screen and says so to the page at once.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class VideoImpl {

    private Activity activity;
    private WebView webView;
    private FrameLayout frameLayout;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback callback;
    private int containerVisibility;

    public VideoImpl() {
    }

    public VideoImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** The frame that holds the full-screen video instead of the window's content frame. */
    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (activity == null || customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup container = frameLayout != null ? frameLayout
                : (ViewGroup) activity.getWindow().getDecorView();
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerVisibility = container.getVisibility();
        container.setVisibility(View.VISIBLE);
        customView = view;
        this.callback = callback;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) {
            parent.removeView(customView);
            parent.setVisibility(containerVisibility);
        }
        customView = null;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IX5WebChromeClient.CustomViewCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onCustomViewHidden();
        }
    }

    /** True while a video is shown full screen. */
    public boolean isVideoState() {
        return customView != null;
    }
}
