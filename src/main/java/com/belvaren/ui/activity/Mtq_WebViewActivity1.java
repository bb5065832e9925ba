/*
 * A web page screen that loads either the URL in the "urlfromcode" extra (else the newsurl of the
 * MTQBean in "bean", as the feed's media and street rows give it) or the HTML string in
 * "data", with "url" as the history URL. It turns off swipe touch on the layout, hides the share,
 * more and font buttons, and configures the web view with JavaScript enabled and caching off.
 * MtqWebViewClient updates the close button after each page loads, and MtqWebChromeClient drives
 * progressBar. goback steps back through page history before closing.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.MTQBean;
import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.VideoImpl;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Mtq_WebViewActivity1 extends MBaseActivityForH5HasSwiper{
    private HttpUtils httpUtils;

    @ViewInject(R.id.webview_zwfw)
    private WebView webView;
    @ViewInject(R.id.zwfw_tv_content)
    private TextView zwfw_tv_content;
    @ViewInject(R.id.zwfwwebview_error)
    private RelativeLayout error;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    private boolean isExist = false;
    private MyWebChromeClient myWebChromeClient;

    //基本属性
    private ImmersionBar mImmersionBar;
    private String tag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwfw_webview);
        x.view().inject(this);
        layout.setTouchAble(false);

        spu = new SPUtil(this);
        httpUtils = new HttpUtils();
        // 20 second timeout for the page-existence GET that checkNewsExists sends.
        httpUtils.configTimeout(20000);
        MtqWebChromeClient chromeClient = new MtqWebChromeClient(this,this, new VideoImpl());
        myWebChromeClient = chromeClient;

        Intent intent = getIntent();
        MTQBean bean = (MTQBean) intent.getSerializableExtra("bean");
        String url = bean == null ? intent.getStringExtra("urlfromcode") : bean.getNewsurl();
        tag = getIntent().getStringExtra("tag");

        String data = intent.getStringExtra("data");
        String historyUrl = intent.getStringExtra("url");

        LogUtil.e("zwfw-url-->" + url);

        // With no "data" extra, the URL goes through checkNewsExists first, which loads it once the
        // page is found. Otherwise the HTML string is rendered directly.
        if (data == null) {
            if (checkNewsExists(url)) {
                webView.loadUrl(url);
            }
        } else {
            if (historyUrl != null) {
                // The last argument of loadDataWithBaseURL is the history URL, so "url" is what
                // the page history records for this HTML.
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", historyUrl);
            } else {
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        }
        webView.setWebViewClient(new MtqWebViewClient(this));
        //注意的是，在这个页面会出现一个用户分享的问题。因此，可以先隐藏分享按钮
        findViewById(R.id.newdetail_share).setVisibility(View.GONE);

        //隐藏额外的代码部分
        findViewById(R.id.news_detail_more).setVisibility(View.GONE);
        findViewById(R.id.new_detail_fontsize).setVisibility(View.GONE);
        collectAnim();
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");//解决网页乱码问题
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Pages are always fetched fresh instead of from cache, and JavaScript may open windows by
        // itself.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);// 设置JavaScript可以使用。
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webSetting.setAppCacheEnabled(true); // 开启 Application Caches 功能

        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view after super.onDestroy releases its renderer. The null check
        // covers the case where injection did not set it.
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
    @Override
    protected void onPause() {
        // Pausing the web view alongside the activity stops its timers and media while the screen
        // is hidden.
        super.onPause();
        if (webView != null) {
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
    /**
     * 返回 goes back in the page (goback). Share shares the MTQBean passed in as the "bean" extra: its nickname becomes the title, newsurl
     * the link and avatar_path the image. If the extra is absent, all three stay null.
     */
    @Event({R.id.newdetail_share, R.id.zwfw_bak})
    private void onclick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.zwfw_bak:
                goback();
                break;
            case R.id.newdetail_share:
                //根据传入的 bean 构造分享内容
                String imageurl = null;
                String webUrl = null;
                String description = null;
                String newstitle = null;
                MTQBean bean=(MTQBean)getIntent().getSerializableExtra("bean");
                if(bean!=null){
                    newstitle = bean.getNickname();
                    webUrl = bean.getNewsurl();
                    imageurl  =bean.getAvatar_path();
                }
                StringBuffer cMsg = new StringBuffer();
                cMsg.append("&share=1");
                SharedUtil.showShares(true, null, "" + newstitle, description, webUrl, imageurl, Mtq_WebViewActivity1.this, null);
                break;
        }
    }

    //模拟对新闻存在性的判断
    public boolean checkNewsExists(String url) {
        httpUtils.send(HttpMethod.GET, url, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        isExist = true;
                        webView.loadUrl(url);
                        System.out.println("date333333333333333333333" + isExist);
                    }

                    @Override
                    public void onFailure(String msg) {
                        isExist = false;
                        System.out.println("date444444444444444444444");

                    }
                });
        return isExist;
    }
    //重写window回调，处理回调回来的值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only results with request code 2333 to myWebChromeClient. Other results are
        // dropped because super is not called.
        if (requestCode == 2333) {
            myWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    //网页能后退时先后退，否则关闭页面
    @Override
    protected void goback() {
        // Back first pops the web view's own history. The screen closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            LogUtil.e("can go back");
        } else {
            finish();
        }
    }
}
