/*
 * Hosts a single fixed web page in a WebView with a loading progress bar, an error overlay and a
 * share action. Views come from xUtils injection, which also binds the share click. Every link the
 * page follows is loaded back into the same WebView. Failures the page reports can make the
 * overlay visible. Progress and title callbacks from the WebChromeClient update the bar and the
 * Title field that sharing uses.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhaoShangWangFragment extends BaseFragment {
    /**
     * These fields are filled by x.view().inject in onCreateView and are null before it runs.
     */
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_newpaper)
    private WebView webView;
    @ViewInject(R.id.webview_error_newspaper)
    private LinearLayout error;
    /**
     * Overwritten each time the page reports a title and passed to the share dialog. It is empty
     * until the first title arrives.
     */
    String Title="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhaoshangwang_fragment, container, false);
        // Injection has to happen first, because every statement below uses the injected views.
        x.view().inject(this, view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning true after loadUrl means the WebView itself handles every navigation.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Failed favicon and .js subresource requests are only logged. Every other failed
                // request with status 404 makes the overlay visible, while other status codes are
                // ignored.
                if (!request.isForMainFrame() && request.getUrl().
                        getPath().endsWith("/favicon.ico")) {
                    //favicon 请求错误
                    LogUtil.e("favicon.ico 请求错误"
                            +errorResponse.getStatusCode()
                            +errorResponse.getReasonPhrase());
                }
                //js 请求错误
                else if (!request.isForMainFrame() && request.getUrl().
                        getPath().endsWith(".js")) {
                    LogUtil.e("js 请求错误"
                            +errorResponse.getStatusCode()
                            +errorResponse.getReasonPhrase());
                }else if (errorResponse.getStatusCode() == 404) {
                    error.setVisibility(View.VISIBLE);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The overlay appears only for connect, host-lookup and timeout failures. Any
                // other error code leaves it hidden.
                if (errorCode == ERROR_CONNECT
                        || errorCode == ERROR_HOST_LOOKUP
                        || errorCode == ERROR_TIMEOUT) {
                    error.setVisibility(View.VISIBLE);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Enabled before loadUrl so scripts run on the first load.
        webSettings.setJavaScriptEnabled(true);
        // This fixed page loads once per view creation.
        webView.loadUrl("http://invest.example/h5");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("onProgressChanged "+newProgress);
                // Any value below 100 keeps the bar visible and updates it, and reaching 100 hides
                // it.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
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

    /**
     * The annotation binds this handler to the share view during injection.
     */
    @Event(R.id.newspaper_share)
    private void onclick(View view) {
        if (view.getId() == R.id.newspaper_share) {
            LogUtil.i("click share");
            // Shares the URL the WebView currently shows, together with the last title received.
            SharedUtil.showShares(true, null, Title,"招商网", webView.getUrl(), null,getActivity(),null);
        }
    }
}
