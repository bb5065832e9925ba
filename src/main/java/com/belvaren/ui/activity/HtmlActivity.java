/*
 * An H5 news item (rtype 3, or an H5 item of no known h5type): its page (newsurl) in a web view,
 * with back going through the page history first.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.belvaren.modle.NewsBean;
import com.valnevo.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HtmlActivity extends MBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview_id);
        findViewById(R.id.ad_detail_bak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        String url = pageUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The page to show: the news item's newsurl, or null without an item */
    protected String pageUrl() {
        NewsBean nb = (NewsBean) getIntent().getSerializableExtra("newbean");
        return nb == null ? null : nb.getNewsurl();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
