/*
 * Shows one fixed web page in a WebView, with a progress bar, an error overlay and a share button.
 * xUtils injects the views and binds the click handler. The WebViewClient keeps every link inside
 * the same WebView and shows the overlay on a 404 or a connection failure. The WebChromeClient
 * drives the progress bar and records the page title. Sharing sends that recorded title and the
 * WebView's current URL.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class YouHuaShuoFragment extends BaseFragment {
    /**
     * These fields are set by x.view().inject in onCreateView and are null until then.
     */
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_newpaper)
    private WebView webView;
    @ViewInject(R.id.webview_error_newspaper)
    private RelativeLayout error;
    /**
     * Stays empty until the page reports a title, so a share made before then sends an empty
     * title.
     */
    String Title="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youhuashuo_fragment, container, false);
        // Must run before webView, error or progressBar are used below.
        x.view().inject(this, view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Failed favicon and .js subresources are only logged. Any other 404, whether for
                // the main page or another resource such as an image, shows the overlay. Other
                // status codes, such as 500, show nothing.
                if (!request.isForMainFrame() && request.getUrl().
                        getPath().endsWith("/favicon.ico")) {
                    //favicon 请求错误
                    LogUtil.e("favicon.ico 请求错误"
                            + errorResponse.getStatusCode()
                            + errorResponse.getReasonPhrase());
                }
                //js 请求错误
                else if (!request.isForMainFrame() && request.getUrl().
                        getPath().endsWith(".js")) {
                    LogUtil.e("js 请求错误"
                            + errorResponse.getStatusCode()
                            + errorResponse.getReasonPhrase());
                } else if (errorResponse.getStatusCode() == 404) {
                    error.setVisibility(View.VISIBLE);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only connection, host-lookup and timeout errors show the overlay. Other error
                // codes leave the page as it is.
                if (errorCode == ERROR_CONNECT
                        || errorCode == ERROR_HOST_LOOKUP
                        || errorCode == ERROR_TIMEOUT) {
                    error.setVisibility(View.VISIBLE);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled before the first load so the page's scripts run.
        webSettings.setJavaScriptEnabled(true);
        // Loaded once each time the view is created. The clients set on either side of this line
        // handle its progress and errors.
        webView.loadUrl("http://portal.example/eportal/ui?pageId=1316944");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("onProgressChanged " + newProgress);
                // Progress 100 hides the bar. Any lower value shows it and sets that value, so a
                // new navigation shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Title=title;
            }
        });
        return view;
    }

    @Event(R.id.newspaper_share)
    private void onclick(View view) {
        // Bound by the @Event annotation at injection time. The id check repeats that binding.
        if (view.getId() == R.id.newspaper_share) {
            LogUtil.i("click share");
            // webView.getUrl() is the page currently shown, which may differ from the first URL
            // after in-page navigation.
            SharedUtil.showShares(true, null, Title,"有话说", webView.getUrl(), null,getActivity(),null);
        }
    }
}
