/*
 * Shows one forum thread as a web page, loaded into a WebView by the tid passed in the Intent,
 * with a button for writing a comment. init sets the title and the WebView client, and then
 * getDataFromSever loads the page and records the uid of the user logged in at that moment.
 * onClick sends a logged-out user to LoginActivity; otherwise it passes tid together with that
 * recorded uid to LifeReleaseCommentActivity.
 */
package com.belvaren.ui.fragments.life;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 生活item具体内容
 */
public class LifeItemContentWebviewActivity extends MBaseActivity {

    private String tid;
    private String subject;
    /**
     * Set once in getDataFromSever: it is empty when nobody is logged in as the page loads, and it
     * is what onClick forwards to the comment screen.
     */
    private String uid;
    @ViewInject(R.id.life_content_webview)
    private WebView life_content_webview;
    private RelativeLayout mRelativeLayout;
    @ViewInject(R.id.lifeitemweb_title)
    private TextView alc_title;
    @ViewInject(R.id.newsdetails_title_pl)
    private LinearLayout newsdetails_title_pl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifeitemwebview_layout);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        subject = intent.getStringExtra("subject");
        LogUtils.i("tid-->"+tid+" subject-->"+subject);
        init();
    }

    private void init() {
        alc_title.setText(subject);
        // JavaScript is turned on so that scripts in the thread page can run.
        life_content_webview.getSettings().setJavaScriptEnabled(true);
        life_content_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is made visible only once a page has finished loading.
                life_content_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description,
                        failingUrl);

            }
        });
        getDataFromSever();
    }

    private void getDataFromSever() {
        // uid is reset first, so a logged-out user ends up with an empty string rather than an
        // earlier value.
        uid="";
        if (spu.getUser() != null) {
            uid = spu.getUser().getUid();
        }
        // The thread is requested by appending tid to the query string.
        String url = "http://forum.portal.example/appapi/t_forum_viewthread.php?tid="+tid;
        life_content_webview.loadUrl(url);
    }

    @OnClick({R.id.lifeitemweb_back,R.id.newsdetails_title_pl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lifeitemweb_back:
                onBackPressed();
                break;
            case R.id.newsdetails_title_pl:
                // The login state is checked again at click time instead of relying on the uid
                // recorded while the page loaded.
                if (spu.getUser() == null) {
                    Intent in = new Intent();
                    in.setClass(LifeItemContentWebviewActivity.this,
                            LoginActivity.class);
                    startActivity(in);
                    AAnim.ActivityFinish(LifeItemContentWebviewActivity.this);
                } else {
                    Intent in = new Intent();
                    Bundle bu = new Bundle();
                    bu.putString("tid", tid);
                    // This sends the uid recorded while the page loaded, not one read at the
                    // moment of the click.
                    bu.putString("uid", uid);
                    in.putExtras(bu);
                    in.setClass(LifeItemContentWebviewActivity.this,
                            LifeReleaseCommentActivity.class);
                    startActivity(in);
                    AAnim.ActivityStartAnimation(LifeItemContentWebviewActivity.this);
                }
                break;
            default:
                break;
        }

    }

}
