/*
 * Shows a web page inside a WebView, using the URL and NewsBean passed in the launching intent.
 * onCreate registers a receiver for three login and logout broadcasts, and each of them reloads
 * the same URL. It also sets up a back button that walks the page history before closing, and a
 * share button that reads the bean when tapped. Page script reaches this activity under the name
 * "jzAppLive" to get the current user as JSON, a fixed agent tag, or the login screen. Links on
 * the start URL's host load in place, and all other links go to another app.
 */
package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivityForZhibo extends MBaseActivityForH5HasSwiper {
	private RelativeLayout newdetail_share;
	private LinearLayout ad_detail_bak;
	private WebView webView;
	private String url;
	private NewsBean bean;
	/**
	 * Kept as a field so onDestroy unregisters the same receiver instance that onCreate
	 * registered.
	 */
	private LoginQuitBR br;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview_for_zhibo);

		
		// 注册广播
		br = new LoginQuitBR();
		// Any of these three actions reloads the start URL, so the page starts again and can query
		// getUserInfo for the new login state.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belvaren.cms.quit");
		filter.addAction("com.belvaren.cms.user");
		filter.addAction("com.belvaren.cms.quit.login");
		registerReceiver(br, filter);
		setBRPriority(10);

		ad_detail_bak = (LinearLayout) findViewById(R.id.news_detail_bak);
		newdetail_share = (RelativeLayout) findViewById(R.id.newdetail_share);
		webView = (WebView) findViewById(R.id.webview_id);
		ad_detail_bak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back steps through the WebView's own history first, and the activity finishes
				// only when there is no earlier page.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});

		newdetail_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.i("click share");
				// imgurl stays null when the bean has no images or an empty array; otherwise the
				// first image is shared.
				String imgurl = null;
				if (bean.getImgs() != null && bean.getImgs().length > 0) {
					imgurl = bean.getImgs()[0];
				}
				SharedUtil.showShares(true, null, bean.getTitle(), null, bean.getNewsurl(), imgurl, activity, bean.getNid());
			}
		});

		WebSettings webSettings = webView.getSettings();
		String UA = webSettings.getUserAgentString();
		LogUtils.e("useragent:"+UA);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
        
		// Online uses normal HTTP caching; offline prefers any cached copy, even a stale one, and
		// goes to the network only when nothing is cached.
		if (MyCommonUtil.isNetworkConnected(activity)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {

			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared ignoring case, so a start host "live.host" matches a link to
				// "LIVE.HOST", which loads here. A different host, or a start URL with no host,
				// sends the link to another app. Returning true in both cases stops the WebView
				// from navigating by itself.
				String home = Uri.parse(WebViewActivityForZhibo.this.url).getHost();
				if (home != null && home.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					CommonUtils.openInOtherApp(WebViewActivityForZhibo.this, Uri.parse(url));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
		});

		// The URL is read after the client is set, which works because the client reads the url
		// field only when a link is clicked.
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		bean = (NewsBean) intent.getSerializableExtra("newbean");
		
		// Registered before loadUrl so the first page already sees getUserInfo, getUserAgent and
		// gotoLogin on the jzAppLive object.
		webView.addJavascriptInterface(this, "jzAppLive");

		webView.loadUrl(url);
		

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	//返回当前登录用户的信息
	@JavascriptInterface
    public String getUserInfo() {
    	// A logged-in user gives code "200" with uid (as a string), username and avatar_path in a
    	// data object. No user gives code "209" with an empty data array.
    	String userInfo="";
    	if(spu.getUser() != null){
    		LogUtils.e("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{" + "\"uid\""+":"+"\""+ String.valueOf(spu.getUser().getUid())+"\","+ "\"username\""+":"+"\"" + spu.getUser().getUsername()+"\"," + "\"avatar_path\""+":"+"\""
        			+ spu.getUser().getAvatar_path() +"\"}"+ "}");
    		userInfo = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{" + "\"uid\""+":"+"\""+ String.valueOf(spu.getUser().getUid())+"\","+ "\"username\""+":"+"\"" + spu.getUser().getUsername()+"\"," + "\"avatar_path\""+":"+"\""
        			+ spu.getUser().getAvatar_path() +"\"}"+ "}";
    	}else{
    		LogUtils.e("{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}");
    		userInfo = "{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}";
    	}
    	return userInfo;
    } 
	@JavascriptInterface
	public String getUserAgent() {
		// Returns a constant tag and does not read the WebView's real user agent string.
		return "jzapp/livepage";
	}
	@JavascriptInterface
	public void gotoLogin(){
		// Opens LoginActivity on top of this page, which stays in the back stack; the login
		// broadcasts later reload it.
		TUtils.toast("请登录");
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}


	public class LoginQuitBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.belvaren.cms.user")) {
				webView.loadUrl(url);
			} else if (action.equals("com.belvaren.cms.quit")) {
				webView.loadUrl(url);
				LogUtils.i("setquit");
			} else if (action.equals("com.belvaren.cms.quit.login")) {
				webView.loadUrl(url);
				LogUtils.i("setquitlogin");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null-checked so that a failure before registration does not lead to unregistering a
		// receiver that was never registered.
		if (br != null) {
			unregisterReceiver(br);
		}
		unregistBR();
	}
}
