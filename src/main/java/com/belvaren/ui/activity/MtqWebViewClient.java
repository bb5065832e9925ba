/*
 * The web view client for Mtq_WebViewActivity1. After each page loads it asks the owner to update
 * the close button. It keeps http and https navigation inside the web view and hands any other
 * scheme to the system. Favicon requests are answered from a bundled asset, HTTP errors on
 * sub-resource favicon and script requests are logged, and loading stops on any certificate error.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;

import org.xutils.common.util.LogUtil;

class MtqWebViewClient extends WebViewClient {

    final Mtq_WebViewActivity1 owner;

    MtqWebViewClient(Mtq_WebViewActivity1 owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //更新UI
        owner.updateUI(view, true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;

        // A non-web scheme such as "tel:123" goes to an ACTION_VIEW intent. Returning true stops
        // the web view from loading it. If no app handles the scheme, the exception is swallowed
        // and the link just does nothing.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // Otherwise allow the OS to handle it
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                owner.startActivity(intent);
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            }
            return true;//返回true，表示拦截自定义链接
        }

        // Web links load in the same web view, which keeps them inside the app's history.
        view.loadUrl(url);
        return true;
    }

    /**
     * 记录子资源 favicon.ico 与 js 的请求错误
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {

        // Only requests that are not for the main frame are sorted by path. Main-frame errors fall
        // to the last branch and are not logged.
        if (!request.isForMainFrame()
                && request.getUrl().getPath().endsWith("/favicon.ico")) {
            LogUtil.e("favicon.ico 请求错误" + errorResponse.getStatusCode()
                    + errorResponse.getReasonPhrase());
        } else if (!request.isForMainFrame()
                && request.getUrl().getPath().endsWith(".js")) {
            LogUtil.e("js 请求错误" + errorResponse.getStatusCode()
                    + errorResponse.getReasonPhrase());
        } else {
            errorResponse.getStatusCode();
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * 用本地的 favicon.ico 响应网页的图标请求
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // A lowercase "contains" match, so "/x/FAVICON.ICO?v=2" is also served from the asset as
        // image/png. If the asset cannot be opened, it returns null and the request goes to the
        // network.
        if (url.toLowerCase().contains("favicon.ico")) {
            try {
                return new WebResourceResponse("image/png", null, new BufferedInputStream
                        (owner.getAssets().open("favicon.ico")));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * https证书出错时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {

        // Cancelling the handler aborts the load, so pages with any certificate error never
        // display.
        handler.cancel();

    }

}
