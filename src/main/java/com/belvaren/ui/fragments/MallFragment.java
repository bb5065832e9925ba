/*
 * Hosts a WebView that loads a fixed mall page with JavaScript, DOM storage, app cache, a
 * user-agent suffix and a JavaScript bridge registered as appJiaohu. Links tapped in the page are
 * not followed in place but open in MyHuodongActivity. The page reloads whenever the fragment is
 * shown again or a child returns result code 100. Its cookies and web storage are wiped on
 * destroy. startQuit and sendQuitMessageToServer clear cookies and reload either the mall page or
 * a url the server returns.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.showwebview.JsHuDongInterface;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MallFragment extends BaseFragment {
    private static final int PHOTOCOUNT = 8;
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();

    @ViewInject(R.id.fru_sv)
    private WebView fru_sv;

    /**
     * Starts at 1; startQuit sets it to -1 and it becomes -2 once the logout request is sent.
     */
    private int loadtimes = 1;

    private String mallUrl = "https://act.newsapp.example/front/mall/index.html#/";

    /**
     * Filled from the host activity's "url" intent extra in onActivityCreated; the page loaded
     * there is mallUrl.
     */
    private String forumpageurl = "";
    private CustomProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mall_fragment_layout,
                container, false);
        x.view().inject(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings webSettings = fru_sv.getSettings();

        String ua = webSettings.getUserAgentString();
        // Appends a fixed suffix to the default user agent rather than replacing it, so the
        // original agent string is still sent.
        webSettings.setUserAgentString(ua + ";gmapp" + "/hdpage");
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 开启应用程序的缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes caps the application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        // Online, history and cache are cleared so the page is fetched fresh; offline, the cache
        // mode serves cached copies and only uses the network when nothing is cached.
        if (MyCommonUtil.isNetworkConnected(activity)) {
            fru_sv.clearHistory();
            fru_sv.clearCache(true);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        setJsInterface();
        forumpageurl = activity.getIntent().getStringExtra("url");
        fru_sv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("Cookies present = " + (CookieManager.getInstance().getCookie(url) != null));
                super.onPageFinished(view, url);
                if (loadtimes == -1) {
                    loadtimes = -2;
                    sendQuitMessageToServer();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true below keeps the WebView on the mall page: every navigation the
                // page starts is handed to MyHuodongActivity with the url and a fixed title.
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", "福利");
                intent.setClass(activity, MyHuodongActivity.class);
                startActivity(intent);
                return true;
            }
        });

        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(activity) {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // Returning true claims the alert as handled, so no dialog is shown for the page's
                // alert() calls.
                return true;
            }
        };
        myWebChromeClient.setSelectcount(PHOTOCOUNT);
        fru_sv.setWebChromeClient(myWebChromeClient);

        JsHuDongInterface jhdi = new JsHuDongInterface(activity);

        // appJiaohu 需要和js中使用的名称相同
        fru_sv.addJavascriptInterface(jhdi, "appJiaohu");
        // Loaded only after the clients and the bridge are set, so the first page load already has
        // them.
        fru_sv.loadUrl(mallUrl);
    }

    public void startLogin() {
        setJsInterface();
        showDialog();
    }


    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * loadtimes is set to -1 and cookies are cleared before the reload, so the mall url is
     * requested without the previous session's cookies.
     */
    public void startQuit() {
        showDialog();
        loadtimes = -1;
        clearWebViewCache();
        fru_sv.loadUrl(mallUrl);
    }

    private void sendQuitMessageToServer() {
        RequestParams params = new RequestParams();
        httpUtils.send(HttpMethod.POST, "https://app.newsapp.example/jhxtapi//api.php?s=/Userv2/userLoginOut", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(String arg0) {
                LogUtil.i("login-failed");
                TUtils.toast("网络连接中断");

            }

            @Override
            public void onSuccess(String jsondata) {
                LogUtil.e("login-success-->" + jsondata);
                LogUtil.e("login-success-->https://app.newsapp.example/jhxtapi//api.php?s=/Userv2/userLoginOut");

                JSONObject dataobj = FjsonUtil.parseObject(jsondata);

                if (null != dataobj) {
                    // A null parse skips this block; otherwise the first entry of "urllist" is
                    // loaded, and an empty or missing list loads nothing.
                    List<String> urllist = FjsonUtil.parseArray(dataobj.getString("urllist"), String.class);
                    if (urllist != null && !urllist.isEmpty()) {
                        LogUtil.e("" + urllist.get(0));
                        loadtimes = -2;
                        showDialog();
                        fru_sv.loadUrl(urllist.get(0));
                    }

                }
            }
        });
    }

    public void clearWebViewCache() {
        // The sync manager is created before CookieManager is used, then every cookie is removed.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    public boolean webBack() {
        // Returns true when it stepped back in history, so a caller can consume the back press;
        // false means there is no earlier page.
        if (fru_sv.canGoBack()) {
            fru_sv.goBack();// 返回前一个页面
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 triggers a reload; the null check covers a result arriving when the
        // injected view is absent.
        if (resultCode == 100) {
            if (fru_sv != null) {
                fru_sv.reload();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on every return from hidden to shown, so the page is fetched again each time the
        // fragment reappears.
        if (!hidden) {
            fru_sv.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing web storage and cookies here means the next instance starts without this
        // session's stored data.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookie();
    }

    private void setJsInterface() {

    }

    public void showDialog() {
    }
}
