/*
 * Shows the same forum thread without a title bar and takes a text-only reply with no picture.
 * onCreate POSTs tid to the view-thread endpoint. onClick checks login and the reply length before
 * calling postReply. postReply sends tid, the user's ucenter id and the message. It reports the
 * server's code in a toast and does not reload the page or clear the input.
 */
package com.belvaren.ui.fragments.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForumWebviewActivity2 extends MBaseActivity {
	@ViewInject(R.id.forum_detail_wv)
	WebView forum_detail_wv;
	@ViewInject(R.id.forum_detail_comm)
	TextView forum_detail_comm;
	@ViewInject(R.id.forum_detail_send)
	ImageView forum_detail_send;
	@ViewInject(R.id.forum_ll_back)
	LinearLayout forum_ll_back;
	@ViewInject(R.id.forum_title_content)
	TextView forum_title_content;

	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum_webview_layout2);
		ViewUtils.inject(this);
		// A missing "tid" extra leaves tid null, and the POST body becomes the literal text
		// tid=null.
		tid = getIntent().getStringExtra("tid");
		WebSettings webSettings = forum_detail_wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(App.getInstance().getAllDiskCacheDir());
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		forum_detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("url-->" + url);
				view.loadUrl(url);
				return true;
			}
		});
		// A local is enough here because nothing in this class reloads the thread.
		String postData = "tid=" + tid;
		forum_detail_wv.postUrl("http://forum.example/appapi/t_forum_viewthread.php", postData.getBytes());
	}

	@OnClick({ R.id.forum_detail_send, R.id.forum_ll_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forum_detail_send:
			// return leaves onClick before the trailing finish(), so this screen stays behind
			// LoginActivity.
			if (spu.getUser() == null) {
				TUtils.toast("请先登录");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			String content = forum_detail_comm.getText().toString();
			if (TextUtils.isEmpty(content)) {
				LogUtils.i("回复内容不能为空");
				TUtils.toast("回复内容不能为空");
				return;
			} else {
				// The limit is in bytes of the default UTF-8 charset: "hello" is 5 bytes and is
				// rejected, while four Chinese characters are 12 bytes and pass.
				if (content.getBytes().length < 10) {
					TUtils.toast("回复内容太短");
					return;
				}
			}
			postReply(content);
			break;
		case R.id.forum_ll_back:
			finish();
			break;
		}
		finish();
	}

	/**
	 * 回帖
	 * 
	 * @param content 回复内容
	 */
	private void postReply(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid);
		// postReply is only reached after onClick has checked that spu.getUser() is not null.
		params.addBodyParameter("uid", spu.getUser().getUcenterid());
		params.addBodyParameter("message", content);
		LogUtils.i("fid---->" + tid + "message----->" + content);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://forum.example/appapi/t_forum_replythread.php?action=reply", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("failed!");
						TUtils.toast("回帖失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("回帖结果-->" + responseInfo.result);
						try {
							JSONObject obj = JSONObject.parseObject(responseInfo.result);
							// Success shows only a toast; the WebView keeps the page it loaded
							// before the reply.
							if (20000 == obj.getIntValue("code")) {
								TUtils.toast("回帖成功");
							} else if (40000 == obj.getIntValue("code")) {
								TUtils.toast("用户未激活,请去官网激活");
							} else if (41012 == obj.getIntValue("code")
									|| 41016 == obj.getIntValue("code")) {
								TUtils.toast("没有权限");
							} else {
								// "" + turns a missing "msg" into the text "null" rather than
								// passing null to makeText.
								Toast.makeText(getApplicationContext(), "" + obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							TUtils.toast("回帖失败");
						}
					}
				});
	}
}
