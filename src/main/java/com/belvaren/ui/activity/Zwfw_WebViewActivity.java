/*
 * Hosts one of four service web pages in the SDK WebView, chosen by the "tag" extra, which also
 * sets the title text. Any other or missing tag sets neither title nor page. The WebViewClient
 * keeps every link inside the view and shows the error layout for a 404 response or for host
 * lookup, connect and timeout failures. The chrome client drives the progress bar. The back key
 * and the title-bar back button both step through page history before leaving.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 政务服务webView
 */
public class Zwfw_WebViewActivity extends Activity {

    /**
     * Bound by ViewUtils.inject in onCreate; any use before that would see null.
     */
    @ViewInject(R.id.webview_zwfw)
    private WebView webView;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.zwfwwebview_error)
    private RelativeLayout error;
    @ViewInject(R.id.zwfw_tv_content)
    private TextView zwfw_tv_content;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwfw_webview);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        ViewUtils.inject(this);
        // The title font is loaded from the bundled asset path on every create.
        zwfw_tv_content.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FZCYSK.TTF"));
        String tag = getIntent().getStringExtra("tag");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every URL in this same view and returning true keeps all navigation
                // inside the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                //拦截网络错误
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    LogUtils.e("favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                } else if (!request.isForMainFrame() && request.getUrl().getPath().endsWith(".js")) {
                    LogUtils.e("js 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                } else if (errorResponse.getStatusCode() == 404) {
                    error.setVisibility(View.VISIBLE);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // 主机查找失败、连接失败、超时时显示错误页
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these three connection-level codes show the error layout; every other load
                // error leaves the page as it is.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    error.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes pages render at their own width and then
        // scale down to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // From Lollipop on, mixed content is off by default; allowing it lets http resources load
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Tags "1" to "3" each set a title and load an http page from the district site, and tag
        // "4" loads a hosted H5 page.
        if ("1".equals(tag)) {
            zwfw_tv_content.setText("办事大厅");
            webView.loadUrl("http://www.szgm.gov.cn/zxbs/");
        } else if ("2".equals(tag)) {
            zwfw_tv_content.setText("政务公开");
            webView.loadUrl("http://www.szgm.gov.cn/sjfb/");
        } else if ("3".equals(tag)) {
            zwfw_tv_content.setText("通知公告");
            webView.loadUrl("http://www.szgm.gov.cn/xxgk/");
        }else if ("4".equals(tag)) {
            zwfw_tv_content.setText("便民服务");
            webView.loadUrl("http://v1.newsapp.example/h5logintest/index.html");
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("onProgressChanged " + newProgress);

                // The bar is hidden only at exactly 100; every lower value shows it and sets its
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy so its resources are freed while the
            // activity still exists.
            webView.destroy();
        }
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back branches consume the key. With history the view goes back one page; otherwise
        // onBackPressed runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.zwfw_bak})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.zwfw_bak:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
