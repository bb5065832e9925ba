/*
 * A media account's live page (读特) from the media strips of the feed: the account's page
 * (newsurl of the MTQBean in "bean") in a web view, with back going through the page history.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.belvaren.modle.MTQBean;
import com.valnevo.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HtmlActivityForZhibo extends MBaseActivity {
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
        webView.setWebViewClient(new WebViewClient());
        MTQBean bean = (MTQBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            webView.loadUrl(bean.getNewsurl());
        }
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
