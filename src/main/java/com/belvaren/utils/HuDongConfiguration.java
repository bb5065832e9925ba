package com.belvaren.utils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Sets up a WebView for the interactive (互动) H5 pages: JavaScript and DOM storage on, and the
 * ";gmapp/hdpage" user-agent mark by which those pages know they run inside the app and may call
 * the appJiaohu bridge (added by the caller). The mark is added once even if init runs again.
 */
public class HuDongConfiguration {

    private static final String UA_MARK = ";gmapp/hdpage";

    public static void init(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String ua = settings.getUserAgentString();
        if (ua == null) {
            ua = "";
        }
        if (!ua.contains(UA_MARK)) {
            settings.setUserAgentString(ua + UA_MARK);
        }
    }
}
