/*
 * A matrix account's page from the matrix lists: the "url" extra in HtmlActivity's web view under
 * the "title" extra.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;

public class XF_MatrixInfoActivity extends HtmlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }
}
