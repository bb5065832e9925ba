/*
 * A live room opened from the live list. The room ("bean", a LiveItemBean, with its "roomId") names
 * no page address, so the page shows the room itself: picture, title, host and time text.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvaren.modle.LiveItemBean;
import com.valnevo.R;
import com.tencent.smtt.sdk.WebView;

public class ZhiboHtmlActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview_id);
        findViewById(R.id.ad_detail_bak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LiveItemBean bean = (LiveItemBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            setTitle(bean.getRoomTitle());
            String html = "<html><body>"
                    + (bean.getRoomPic() == null ? "" : "<img width=\"100%\" src=\"" + TextUtils.htmlEncode(bean.getRoomPic()) + "\"/>")
                    + "<h3>" + TextUtils.htmlEncode(String.valueOf(bean.getRoomTitle())) + "</h3>"
                    + "<p>" + TextUtils.htmlEncode(String.valueOf(bean.getUserName())) + " "
                    + TextUtils.htmlEncode(String.valueOf(bean.getTimeDescription())) + "</p></body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
