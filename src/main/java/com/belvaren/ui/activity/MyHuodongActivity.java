package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.HuDongConfiguration;
import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.VideoImpl;
import com.belvaren.utils.showwebview.JsHuDongInterface;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.common.util.LogUtil;

public class MyHuodongActivity extends MBaseActivityForH5HasSwiper {

    /**
     * Compared with "adv" in finish(), separately from the from field, to decide whether closing
     * returns to MainActivity.
     */
    private LinearLayout ad_detail_bak;
    private String fromWhere;
    private ImmersionBar mImmersionBar;
    private RelativeLayout newdetail_share;
    /**
     * When non-null, sharing from the original page uses this item's title, outline, link and
     * first image instead of the page's own values.
     */
    NewsBean bean;
    /**
     * The first URL the page opened with. Sharing compares it with the current URL, and
     * LoginQuitBR reloads it.
     */
    String url;
    TextView title;
    /**
     * Filled in asynchronously from the page's meta description after each page finishes loading,
     * so it stays null until the first script callback arrives.
     */
    String des;
    private LoginQuitBR br;
    CustormTextView close_tx;
    CustormTextView close_tx_invisibile;
    private MyWebChromeClient myWebChromeClient;
    private String from;
    WebView webView;
    /**
     * Set to true once the page navigates by a link and never reset, so a first-branch share
     * happens only before any in-page navigation.
     */
    boolean jump=false;
    private boolean noshare;

    /**
     * 重写的webViewClient 进行一些基本网页加载事宜
     *
     */
    class PageViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtil.e("shouldInterceptRequest:onPageStarted");
            super.onPageStarted(webView, url, bitmap);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("OverrideUrlLoading:"+url);
            // Returning false lets the WebView load the link itself; the override only records
            // that the user left the first page.
            jump=true;
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (webView.getTitle() != null)
            title.setText(webView.getTitle());
            updateUI(webView, true);
            // The hidden twin mirrors the close button: INVISIBLE keeps its space while the close
            // button shows, and GONE removes it otherwise.
            if (close_tx.getVisibility() == View.VISIBLE) {
                close_tx_invisibile.setVisibility(View.INVISIBLE);
            } else {
                close_tx_invisibile.setVisibility(View.GONE);
            }

            // Read the page's meta description (returned as a quoted JS string) for sharing
            webView.evaluateJavascript("javascript:document.getElementsByName('description')[0].content",new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The result arrives JSON-encoded, so the first and last characters are
                    // dropped; for example "\"Big sale\"" becomes Big sale. A page without the
                    // tag gives null, which leaves no description.
                    des = "null".equals(value) ? null : value.substring(1,value.length()-1);
                    LogUtil.e("evaluateJavascript" + value);
                }
            });
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtil.i("click share");
                if (!jump&&bean==null){
                    SharedUtil.showShares(true, null,
                            webView.getTitle(), des, webView.getUrl(), null,
                            activity, null);
                } else  if (bean!=null&&url.equals(webView.getUrl())){
                    String url=null;
                    // The cover image is the first entry of getImgs(); with no images, a null
                    // image is passed.
                    if(bean.getImgs()!=null&&bean.getImgs().length>0){
                        url = bean.getImgs()[0];
                    }
                    SharedUtil.showShares(true, null,
                            bean.getTitle(),bean.getOutline(), bean.getNewsurl(), url,
                            activity, bean.getNid());
                } else {
                    SharedUtil.showShares(true, null,
                            webView.getTitle(), des, webView.getUrl(), null,
                            activity, null);
                }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 2333 is forwarded, to deliver a file-chooser or similar result
            // back to the chrome client; other codes are ignored here.
            case 2333:
                myWebChromeClient.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The page at "url" (title "title", the item "newbean" when a list opened it) with the appJiaohu
     * bridge and this activity as MyApp; share hidden when "noshare"; sign-in and sign-out reload it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_huodong);
        br = new LoginQuitBR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvaren.cms.quit");
        filter.addAction("com.belvaren.cms.user");
        filter.addAction("com.belvaren.cms.quit.login");
        registerReceiver(br, filter);
        setBRPriority(10);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        fromWhere = intent.getStringExtra("gotoVote");
        noshare = intent.getBooleanExtra("noshare", false);
        bean = (NewsBean) intent.getSerializableExtra("newbean");
        ad_detail_bak = (LinearLayout) findViewById(R.id.ad_detail_bak);
        newdetail_share = (RelativeLayout) findViewById(R.id.newdetail_share);
        title = (TextView) findViewById(R.id.huodong_title);
        close_tx = (CustormTextView) findViewById(R.id.close_tx);
        close_tx_invisibile = (CustormTextView) findViewById(R.id.close_tx_invisibile);
        webView = (WebView) findViewById(R.id.webview_id);
        title.setText(intent.getStringExtra("title"));
        ad_detail_bak.setOnClickListener(v -> goback());
        close_tx.setOnClickListener(v -> finish());
        newdetail_share.setVisibility(noshare ? View.GONE : View.VISIBLE);
        newdetail_share.setOnClickListener(new ShareClickListener());
        HuDongConfiguration.init(webView, this);
        myWebChromeClient = new MyWebChromeClient(activity, new VideoImpl(activity, webView));
        webView.setWebChromeClient(myWebChromeClient);
        webView.setWebViewClient(new PageViewClient());
        webView.addJavascriptInterface(new JsHuDongInterface(activity), "appJiaohu");
        webView.addJavascriptInterface(this, "MyApp");
        webView.loadUrl(url);
    }

    /**
     * Exposed to page JavaScript, so the page can trigger the same back behaviour as the native
     * back action.
     */
    @JavascriptInterface
    public void h5GoBack() {
        runOnUiThread(() -> goback());
    }

    @Override
    protected void goback() {
        // Walks back through the WebView history first and closes the activity only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The from check comes first, so a push or browser launch reopens WelcomeActivity even
        // when fromWhere is also "adv".
        if ("push".equals(from) || "browser".equals(from)) {
            LogUtil.i("push " + " browser");
            Intent intent = new Intent();
            intent.setClass(MyHuodongActivity.this, WelcomeActivity.class);
            startActivity(intent);
        } else if ("adv".equals(fromWhere)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page is blanked before destroy() so scripts and media stop before the view is torn
        // down.
        webView.loadUrl("about:blank");
        if (br != null) {
            unregisterReceiver(br);
        }
        if (webView != null) {
            webView.destroy();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }


        unregistBR();
        // All web storage and cookies are wiped on every exit, so each new visit starts without
        // the previous session.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the activity's pause and resume to the WebView, so page timers and media
            // follow the activity's state.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a fullscreen video is showing, back only leaves fullscreen and consumes the
            // key; otherwise the base class handles it.
            if (myWebChromeClient != null && myWebChromeClient.getVideoImpl().isVideoState()) {
                myWebChromeClient.onHideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class LoginQuitBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each of the three account actions reloads the starting URL so the page reflects the
            // new login state; other actions are ignored.
            if (action.equals("com.belvaren.cms.user")) {
                webView.loadUrl(url);
            } else if (action.equals("com.belvaren.cms.quit")) {
                webView.loadUrl(url);
                LogUtil.i("setquit");
            } else if (action.equals("com.belvaren.cms.quit.login")) {
                webView.loadUrl(url);
                LogUtil.i("setquitlogin");
            }
        }

    }
}
