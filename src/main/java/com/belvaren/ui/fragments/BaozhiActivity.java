/*
 * One newspaper from the paper grid: the paper's page ("npurl") in HtmlActivity's web view, titled
 * with its name ("title").
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;

import com.belvaren.ui.activity.HtmlActivity;

public class BaozhiActivity extends HtmlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("npurl");
    }
}
