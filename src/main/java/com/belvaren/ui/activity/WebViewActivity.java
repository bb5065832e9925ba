/*
 * Shows the page named by the "url" extra in a Tencent X5 WebView and exposes this activity to the
 * page's JavaScript as "jzAppLive" through getUserInfo and gotoLogin. Links to the same host as
 * that URL stay in the view, and other links are handed to another app. A broadcast receiver
 * reloads the page on the login and logout actions, so the page can fetch the new user state
 * through getUserInfo. The receiver is registered in onCreate and unregistered in onDestroy.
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

import com.valnevo.R;
import com.belvaren.ui.App;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends MBaseActivityForH5HasSwiper {

	private WebView webView;
	private String url;
	private LoginQuitBR br;
	private LinearLayout ad_detail_bak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		br = new LoginQuitBR();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belvaren.cms.quit");
		intentFilter.addAction("com.belvaren.cms.user");
		intentFilter.addAction("com.belvaren.cms.quit.login");
		this.registerReceiver(br, intentFilter);
		this.setBRPriority(10);

		ad_detail_bak = (LinearLayout) findViewById(R.id.ad_detail_bak);

		webView = (WebView) findViewById(R.id.webview_id);

		ad_detail_bak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The on-screen back control steps back through web history first and closes the
				// screen only when there is no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		LogUtils.e("useragent:"+webSettings.getUserAgentString());
		// The marker ";jzapp/livepage" is appended to the default user agent that the view sends
		// with its requests.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ";jzapp/livepage");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		String appCachePath = App.getInstance().getAllDiskCacheDir();
		webSettings.setAppCachePath(appCachePath);
		// 自适应手机屏幕
		webSettings.setLoadWithOverviewMode(true);
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置可以缩放
		webSettings.setBuiltInZoomControls(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// Hosts are compared case-insensitively against the start URL. A same-host link is
				// loaded here, and anything else, including every link when the start URL has no
				// host, goes to another app. Returning true stops the WebView from loading the
				// link itself.
				String home = Uri.parse(url).getHost();
				if (home != null && home.equalsIgnoreCase(Uri.parse(newUrl).getHost())) {
					view.loadUrl(newUrl);
				} else {
					CommonUtils.openInOtherApp(WebViewActivity.this, Uri.parse(newUrl));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String finishedUrl) {
				super.onPageFinished(view, finishedUrl);
			}
		});
		// The field is set before loading because the link handler and the receiver read it later.
		url = getIntent().getStringExtra("url");
		// Only methods marked @JavascriptInterface are callable from the page under this name.
		webView.addJavascriptInterface(this, "jzAppLive");
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling closes this screen, MainActivity is started.
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public String getUserInfo() {
		// The reply is a JSON string with a string code: "200" with uid, username and avatar_path
		// when a user is logged in, otherwise "209" with an empty data array.
		String userinfo = "";
		if (spu.getUser() != null) {
			userinfo = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{" + "\"uid\":" + "\"" + spu.getUser().getUid() + "\","
					+ "\"username\":" + "\"" + spu.getUser().getUsername() + "\"," + "\"avatar_path\":" + "\""
					+ spu.getUser().getAvatar_path() + "\"}}";
			LogUtils.e(userinfo);
		} else {
			userinfo = "{\"code\":\"209\",\"msg\":\"暂无数据\",\"data\":[]}";
			LogUtils.e(userinfo);
		}
		return userinfo;
	}

	@JavascriptInterface
	public void gotoLogin() {
		TUtils.toast("请登录");
		// Opens the login screen, which the page can call when it needs a signed-in user.
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}

	/**
	 * All three actions reload the start URL, so the page sees the changed login state.
	 */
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
		// Unregisters the receiver registered in onCreate.
		if (br != null) {
			unregisterReceiver(br);
		}
		unregistBR();
	}
}
