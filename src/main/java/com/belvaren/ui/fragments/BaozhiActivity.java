/*
 * One newspaper from the paper grid: the paper's page ("npurl") in a web view, titled with its
 * name ("title"); back goes through the page history.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.belvaren.ui.activity.MBaseActivity;
import com.valnevo.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaozhiActivity extends MBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview_id);
        findViewById(R.id.ad_detail_bak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("npurl"));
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
