/*
 * Hosts the community forum page in a WebView and keeps the web login in step with the app
 * account. For a user with a sync-login address, that address is loaded first, and loadtimes
 * records the pending step so onPageFinished knows whether to follow up with the forum page;
 * otherwise the forum loads directly. startLogin repeats this sequence, and startQuit logs out
 * through the server and a returned logout address. The page can call into the app through three
 * registered JavaScript objects, and image uploads go through a photo picker whose result comes
 * back in onActivityResult.
 */
package com.belvaren.ui.fragments.forum2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.showwebview.JSForLunTanShare;
import com.belvaren.utils.showwebview.JSForLuntanDismissDialog;
import com.belvaren.utils.showwebview.JSIForLoginAndQuit;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 论坛布局界面
 */
public class Forum2Fragment extends BaseFragment {
    private static String forumurl = "https://community.example/plugin.php?app=android&id=iwechat:mindex#!/wsqindex";
    @ViewInject(R.id.fru_sv)
    private WebView           fru_sv;
    /**
     * Upload callback handed over by the page's file chooser; it is held until onActivityResult
     * answers it.
     */
    private ValueCallback <Uri> mUploadMessage;
    /**
     * Progress dialog shared with the page's dismisspdialog object; setJsInterface replaces it
     * with a new instance on each call.
     */
    private CustomProgressDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.frum2_fragment_layout, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings webSettings = fru_sv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        //            设置加载进来的页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
//            设置缓存大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // When online, old history and cached files are dropped so the page comes from the
        // network.
        if (MyCommonUtil.isNetworkConnected(activity)) {
            // 缓存的清除
            fru_sv.clearHistory();
            fru_sv.clearCache(true);

        } else {
            // 无网络时优先使用本地缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        setJsInterface();
        fru_sv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                CookieManager cookieManager = CookieManager.getInstance();

                String CookieStr = cookieManager.getCookie(s);
                LogUtils.e("Cookies present = " + (CookieStr != null));

                super.onPageFinished(webView, s);
                // 1 means the sync-login page has just finished, so the forum page follows and the
                // state moves to 2, after which loads need no follow-up. -2 means a logout address
                // finished, so the forum page follows and the state drops to -3. -1 and 2 need no
                // follow-up, and 0 and -3 match no case, so they likewise do nothing.
                switch (loadtimes) {
                    case -1:
                        break;
                    case 1:
                        fru_sv.loadUrl(forumurl);
                        loadtimes++;
                        break;
                    case -2:
                        fru_sv.loadUrl(forumurl);
                        loadtimes--;
                        break;
                    case 2:
                        break;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When CommonUtils.openOtherSite returns false, the link opens inside this
                // WebView; returning true in either case keeps the WebView from navigating on its
                // own.
                if (!CommonUtils.openOtherSite(activity, url, forumurl)) {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        fru_sv.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {

                TUtils.toast(message);

                // Cancelling the result and returning true replace the native alert dialog with
                // the toast, so the page's alert call returns at once.
                result.cancel();
                return true;
            }
        });

        // Cookies are removed before the first load, so the page sees only cookies set from here
        // on, such as those from the sync-login address.
        clearWebViewCache();
        if (spu.getUser() != null) {
            //这边判断是否能拿到cookie
            loadtimes = 0;
            // Index 1 of the sync-login array is the address loaded; with fewer than two entries
            // the forum loads directly. Setting 0 and then incrementing leaves loadtimes at 1, the
            // state in which onPageFinished next loads the forum page.
            if(spu.getUser().getSynclogin()!=null&&spu.getUser().getSynclogin().length>1){
                fru_sv.loadUrl(spu.getUser().getSynclogin()[1]);
                loadtimes++;
            }else{
                loadtimes = -1;
                fru_sv.loadUrl(forumurl);
            }
        } else {
            loadtimes = -1;
            fru_sv.loadUrl(forumurl);
        }
    }

    private void setJsInterface() {
        // Each call creates a new dialog and registers fresh objects under the three names the
        // page script uses, so the dismisspdialog object holds the same dialog that showDialog and
        // disMissDialog work on.
        JSForLunTanShare jsForLunTanShare = new JSForLunTanShare(activity);
        JSIForLoginAndQuit jsinterface = new JSIForLoginAndQuit(activity);
        dialog = CustomProgressDialog.createDialog(activity,false);
        JSForLuntanDismissDialog jsdismiss = new JSForLuntanDismissDialog(dialog);
        fru_sv.addJavascriptInterface(jsdismiss, "dismisspdialog");
        fru_sv.addJavascriptInterface(jsinterface, "loginorquit");
        fru_sv.addJavascriptInterface(jsForLunTanShare, "shareforforum");
    }

    /**
     * Starts at 1, but onActivityCreated sets it again before any page load.
     */
    private int loadtimes = 1;

    /**
     * Same sequence as onActivityCreated, but the progress dialog is shown first and index 0 of
     * the sync-login array is logged.
     */
    public void startLogin() {
        setJsInterface();
        showDialog();
        if (spu.getUser() != null) {
            //  这边 判断 有没有拿到 cookies
            loadtimes = 0;
            //拿到同步登录地址就先加载它，否则直接加载论坛
            if(spu.getUser().getSynclogin()!=null&&spu.getUser().getSynclogin().length>1){
                LogUtils.e("cookieurl:"+spu.getUser().getSynclogin()[0]);
                fru_sv.loadUrl(spu.getUser().getSynclogin()[1]);
                loadtimes++;
            }else{
                loadtimes = -1;
                fru_sv.loadUrl(forumurl);
            }
        } else {
            loadtimes = -1;
            fru_sv.loadUrl(forumurl);
        }
    }

    public void showDialog() {
        // Created here only if setJsInterface has not already made one.
        if (dialog == null)
            dialog = CustomProgressDialog.createDialog(activity,false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * loadtimes is set to -1 and cookies are removed at once, without waiting for the server
     * reply; a reply that carries logout addresses later moves it to -2.
     */
    public void startQuit() {
        setJsInterface();
        showDialog();
        sendQuitMessageToServer();
        loadtimes = -1;
        clearWebViewCache();
    }

    private void sendQuitMessageToServer() {
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Userv2/userLoginOut", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("login-success-->" + responseInfo.result);
                LogUtils.e("login-success-->https://api.example/jhxtapi//api.php?s=/Userv2/userLoginOut");
                disMissDialog();
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                if (object != null) {
                    // Only the first address in urllist is loaded, and with -2 set its completion
                    // makes onPageFinished load the forum page again. A missing or empty list
                    // leaves the dialog closed and the page as it is.
                    List<String> quitarray = FjsonUtil.parseArray(object.getString("urllist"), String.class);
                    if (quitarray != null && !quitarray.isEmpty()) {
                        LogUtils.e(quitarray.get(0) + "");
                        loadtimes = -2;
                        showDialog();
                        fru_sv.loadUrl(quitarray.get(0));
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("login-failed");
                disMissDialog();
                TUtils.toast("网络连接中断");
            }
        });
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback <Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtils.e("onShowFileChooser");
            // Only the openFileChooser overloads send the page to the photo picker; this callback
            // logs and keeps the default behaviour.
            return super.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
        }

        /**
         * The three overloads cover different chooser signatures, and each one stores the callback
         * and opens the picker.
         */
        @Override
        public void openFileChooser(ValueCallback <Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback <Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback <Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }
    }

    public void clearWebViewCache() {
        //清除 Cookie
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    private void choosePicture() {
        // Picks one photo, with camera and GIFs allowed and no preview; the result comes back to
        // this fragment's onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(activity, this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the single picked path is passed on as a Uri and the callback is cleared; a
        // cancel or any other request code answers null instead.
        if (mUploadMessage != null) {
            Uri result;
            if (resultCode == activity.RESULT_OK  && requestCode == PhotoPicker.REQUEST_CODE) {
                List <String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                //选中的第一张图片
                result = Uri.parse(photos.get(0));
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(null);
            }
        }
    }
}
