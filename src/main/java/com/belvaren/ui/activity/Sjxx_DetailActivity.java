/*
 * Shows one 市民来信 letter. The list passes the letter's itemid as "id1", the query page its id as
 * "id2"; the letter's page is loaded by that id in a WebView.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

public class Sjxx_DetailActivity extends MBaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        String id = getIntent().getStringExtra("id1");
        if (id == null) {
            id = getIntent().getStringExtra("id2");
        }
        webView.loadUrl("https://news.example/lhsjxx/get/detail/" + id + ".html");
    }
}
