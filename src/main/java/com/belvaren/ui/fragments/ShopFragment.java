/*
 * Shows the shop web page inside a pull-to-refresh WebView, with a number progress bar tracking
 * each load. init runs once the activity exists. It configures the WebView, sends tel: links to
 * the dialer, and drives the progress bar from page progress. It also registers a LoginQuitBR for
 * the login-related actions defined in Rightfragment_zqzx. Both init and every broadcast pick the
 * page the same way: the shop URL with the user's token when a user is stored, the logout URL
 * otherwise. canGoback lets the host use the page history for back presses.
 */
package com.belvaren.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopFragment extends BaseFragment {
	private LoginQuitBR br;
	private boolean refresh = false;// 是否在刷新界面
	@ViewInject(R.id.shope_wv)
	private PullToRefreshWebView shope_wv;
	/**
	 * The URL already carries a query string, which is why the token is appended with "&" rather
	 * than "?".
	 */
	private static String shopUrl = "https://shop.example/app.php?m=groupbuy&a=index";
	private static String loginOut = "http://shop.example/app.php?m=user&a=logout";
	@ViewInject(R.id.shope_pb)
	private NumberProgressBar shope_pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.shopfragment_layout, container,
				false);
		ViewUtils.inject(this, mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init is called here rather than in onCreateView because it needs getActivity() to
		// register the receiver and to start the dialer.
		init();
	}

	public void init() {
		// The pull gesture is turned off here. The listener only defines what a refresh would do:
		// end at once when there is back history, otherwise reload shopUrl without a token.
		shope_wv.setMode(PullToRefreshBase.Mode.DISABLED);
		shope_wv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				LogUtils.i("refresh");
				if (shope_wv.getRefreshableView().canGoBack()) {
					shope_wv.onRefreshComplete();
				} else {
					shope_wv.getRefreshableView().loadUrl(shopUrl);
				}
			}
		});
		WebSettings webSettings = shope_wv.getRefreshableView().getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持Js
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(false);

		shope_wv.getRefreshableView().setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// tel: links go to the dialer through ACTION_DIAL, which only prefills the number;
				// every other URL loads in this same WebView. Returning true in both cases stops
				// the WebView's default handling.
				if (!TextUtils.isEmpty(url)&&url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					getActivity().startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// While the flag is set, a finished load clears history and cache, so back
				// navigation cannot return to pages loaded before the refresh.
				if (refresh) {
					refresh = false;
					shope_wv.getRefreshableView().clearHistory();
					shope_wv.getRefreshableView().clearCache(true);
				}
			}

		});
		shope_wv.getRefreshableView().setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				shope_pb.setVisibility(View.VISIBLE);
				LogUtils.i(newProgress+"");
				shope_pb.setProgress(newProgress);
				// Progress above 95 counts as finished: at 96 or 100 the bar hides and the pull
				// indicator ends, while 95 or below keeps the bar showing.
				if (newProgress > 95) {
					shope_wv.onRefreshComplete();
					shope_pb.setVisibility(View.GONE);
				}
			};

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// A JavaScript alert appears as a toast instead of a dialog. result.cancel()
				// releases the page's waiting alert call, and returning true suppresses the
				// default dialog.
				TUtils.toast(message);
				result.cancel();
				return true;
			}

		});
		// If init runs again, the earlier receiver is dropped first, so only one is registered at
		// a time.
		if (br != null)
			getActivity().unregisterReceiver(br);
		br = new LoginQuitBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Rightfragment_zqzx.ACTION_QUIT);
		filter.addAction(Rightfragment_zqzx.ACTION_USER);
		filter.addAction(Rightfragment_zqzx.ACTION_QUIT_LOGIN);
		filter.addAction(Rightfragment_zqzx.ACTION_CHANGE);
		getActivity().registerReceiver(br, filter);
		String tokenParam="";
		// For example, a token "abc" loads shopUrl followed by "&token=abc". With no user,
		// tokenParam stays empty and the logout page loads instead.
		if (spu.getUser() != null) {
			tokenParam = "&token=" +spu.getUser().getToken();
			shope_wv.getRefreshableView().loadUrl(shopUrl + tokenParam);
		}else{
			shope_wv.getRefreshableView().loadUrl(loginOut);
		}
		LogUtils.i("shop url-->" + shopUrl + tokenParam);
	}

	/**
	 * Returns true after stepping back one page in the WebView, and false when there is no
	 * history, leaving the back press for the caller.
	 */
	public boolean canGoback() {
		if (shope_wv.getRefreshableView().canGoBack()) {
			shope_wv.getRefreshableView().goBack();
			return true;
		}
		return false;
	}

	public class LoginQuitBR extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// All four actions are handled alike: the page reloads according to whichever user is
			// stored at that moment.
			if(spu.getUser()!=null){
				String tokenParam = "&token=" + spu.getUser().getToken();
				shope_wv.getRefreshableView().loadUrl(shopUrl + tokenParam);	
			}else{
				LogUtils.i("登录成功-->");
				shope_wv.getRefreshableView().loadUrl(loginOut);	
			}
			
		}

	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered only if init created one.
		if (br != null)
			getActivity().unregisterReceiver(br);
		super.onDestroy();
	}
}
