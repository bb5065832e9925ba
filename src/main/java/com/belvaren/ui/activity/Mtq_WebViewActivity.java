/*
 * The media group's web page opened from MeiTiQunFragment; it reads the same extras ("urlfromcode",
 * "data", "url", "tag") as Mtq_WebViewActivity1 and shows them the same way. A tile gives only its
 * "tag" (1 to 8), which names the tile's page, as Zwfw_WebViewActivity's tags name theirs.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;

public class Mtq_WebViewActivity extends Mtq_WebViewActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String tag = getIntent().getStringExtra("tag");
        if (tag != null && getIntent().getStringExtra("urlfromcode") == null) {
            getIntent().putExtra("urlfromcode", "https://web.example/mtq/" + tag + ".html");
        }
        super.onCreate(savedInstanceState);
    }
}
