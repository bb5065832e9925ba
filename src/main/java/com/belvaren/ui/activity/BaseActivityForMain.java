/*
 * A base activity that sets up an HTTP client, the preference helper, the fragment manager and a
 * receiver for the "jpushintent" action, and shows a push-message dialog. onCreate only builds the
 * receiver and its filter; nothing arrives until a subclass calls setBRPriority, which registers
 * it, and unregistBR must be called afterwards to remove it. When a broadcast arrives, JpushBR
 * hands the extras to showMessageDialog. showMessageDialog reads the alert text and extra JSON
 * and, for atype "1", builds a NewsBean and offers a button that either opens a writer profile
 * through getDyhBean or an activity picked by rtype. The dialogshow flag, set on show and cleared
 * on dismiss, keeps at most one such dialog on screen.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivityForMain extends AppCompatActivity {
	protected HttpUtils httpUtils;
	protected FragmentManager fm;
	protected SPUtil spu;
	private JpushBR jpushBR;
	/**
	 * Accepts only the "jpushintent" action; its priority starts at 1 and setBRPriority may change
	 * it.
	 */
	private IntentFilter jpushfilter;// 表示过滤消息
	/**
	 * True while a push dialog is visible; any broadcast that arrives meanwhile is dropped, not
	 * queued.
	 */
	private boolean dialogshow = false;

	/**
	 * Cubic ease-out curve f(t) = (t-1)^3 + 1: t=0 gives 0, t=0.5 gives 0.875, t=1 gives 1, so
	 * motion starts fast and settles slowly.
	 */
	private Interpolator interp = new Interpolator() {

		@Override
		public float getInterpolation(float t) {
			float f = t - 1f;
			return f * f * f + 1f;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		jpushBR = new JpushBR();
		spu = SPUtil.getInstance();
		httpUtils = new HttpUtils();
		fm = getSupportFragmentManager();
		jpushfilter = new IntentFilter();
		jpushfilter.addAction("jpushintent");
		jpushfilter.setPriority(1);
	}

	/*
	 * 同一个优先级的BroadcastReceiver，哪个先注册哪个就先获得消息。
	 */
	public void setBRPriority(int num) {
		jpushfilter.setPriority(num);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33, so the flagged overload is used only
		// there and the plain overload below it otherwise.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(jpushBR, jpushfilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(jpushBR, jpushfilter);
	}

	/**
	 * Must follow a setBRPriority call, since unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	public void unregistBR() {
		unregisterReceiver(jpushBR);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Receives the ordered push broadcast and stops it from reaching lower-priority receivers.
	 */
	public class JpushBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("jpushintent")) {
				// The broadcast is aborted even when the dialog is skipped, so a push that arrives
				// while a dialog is open is consumed and lost.
				abortBroadcast();
				if (!dialogshow) {
					showMessageDialog(intent.getExtras());
				}
			}
		}

	}

	/**
	 * The alert key gives the dialog title and the extra key gives a JSON string; a missing key
	 * leaves "". If the JSON does not parse, or atype is empty or not "1", nothing is shown.
	 */
	private void showMessageDialog(Bundle bundle) {
		String title = "";
		String extra = "";
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.ALERT")) {
				title = bundle.getString(key);
			} else {
				if (key.equals("cn.jpush.android.EXTRA")) {
					extra = bundle.getString(key);
				}
			}
		}
		LogUtils.i("extra-->" + extra);
		JSONObject object = FjsonUtil.parseObject(extra);
		if (object != null) {
			String type = object.getString("atype");
			if (!TextUtils.isEmpty(type)) {
				Intent myintent = new Intent();
				if (type.equals("1")) {

					final NewsBean nb = new NewsBean();
					// Fields from the "data" object are copied into the bean. json_url is stored
					// both as json_url and as newsurl, and the URL-based screens below read
					// newsurl.
					JSONObject nbobj = object.getJSONObject("data");
					nb.setNid(nbobj.getString("nid"));
					nb.setTitle(title);
					nb.setIsHeadLine(nbobj.getString("isHeadLine"));
					nb.setCelebrityid(nbobj.getString("celebrityid"));
					nb.setJson_url(nbobj.getString("json_url"));
					nb.setType(nbobj.getString("type"));
					nb.setRtype(nbobj.getString("rtype"));
					nb.setTid(nbobj.getString("tid"));
					nb.setNewsurl(nbobj.getString("json_url"));
					nb.setDid(nbobj.getString("did")); // 图集did
					nb.setH5type(nbobj.getString("h5type"));

					// The intent carries its extras now, but its target class is chosen only when
					// the confirm button is tapped.
					myintent.putExtra("newbean", nb);
					myintent.putExtra("from", "push");

					// The transparent theme wrapper lets the inflated custom layout supply all the
					// dialog's visuals.
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
							R.style.Theme_Transparent));
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.iosdialoglayout, null);
					builder.setView(layout);
					builder.setCancelable(true);
					TextView mMessage = (TextView) layout.findViewById(R.id.iosdialog_title);
					mMessage.setText(title);
					final AlertDialog dialog = builder.create();
					TextView mPositiveBtnText = (TextView) layout.findViewById(R.id.iosdialog_ok);
					mPositiveBtnText.setText("去看一下");
					final Intent finalMyintent = myintent;
					mPositiveBtnText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When isHeadLine is "1", the writer profile is fetched by celebrityid
							// instead, and the prepared intent is not started on this path.
							if (nb.getIsHeadLine() != null && nb.getIsHeadLine().equals("1")) {
								// 跳转详情页
								getDyhBean(nb.getCelebrityid());
								dialog.dismiss();
							} else {
								// Mapping by rtype: "1", "5" and "6" open
								// XF_NewsHtmlDetailActivity2; "2" adds did and opens
								// NewsAlbumActivity; "3" opens HtmlActivity; "4" opens
								// ZhuanTiActivityNew. Any other value, null included, opens
								// WebViewActivity with the URL.
								if ("1".equals(nb.getRtype())) {
									finalMyintent.setClass(BaseActivityForMain.this, XF_NewsHtmlDetailActivity2.class);
								} else if ("2".equals(nb.getRtype())) { // 图集
									finalMyintent.putExtra("did", nb.getDid());
									finalMyintent.setClass(BaseActivityForMain.this, NewsAlbumActivity.class);
								} else if ("3".equals(nb.getRtype())) { // html
									finalMyintent.setClass(BaseActivityForMain.this, HtmlActivity.class);
								} else if ("4".equals(nb.getRtype())) { // 专题
									finalMyintent.setClass(BaseActivityForMain.this, ZhuanTiActivityNew.class);
								} else if ("5".equals(nb.getRtype())) {
									finalMyintent.setClass(BaseActivityForMain.this, XF_NewsHtmlDetailActivity2.class);
								} else if ("6".equals(nb.getRtype())) {
									finalMyintent.setClass(BaseActivityForMain.this, XF_NewsHtmlDetailActivity2.class);
								} else if ("7".equals(nb.getRtype())) {// 直播
									// For rtype "7", only h5type "1" opens WebViewActivityForZhibo
									// with the URL. For example, h5type "0" falls through to
									// HtmlActivity.
									if ("1".equals(nb.getH5type())) {
										finalMyintent.putExtra("url", nb.getNewsurl());
										finalMyintent.setClass(BaseActivityForMain.this,
												WebViewActivityForZhibo.class);
									} else {
										finalMyintent.setClass(BaseActivityForMain.this, HtmlActivity.class);
									}
								} else { // H5
									finalMyintent.putExtra("url", nb.getNewsurl());
									finalMyintent.setClass(BaseActivityForMain.this, WebViewActivity.class);
								}
								dialog.dismiss();
								if (finalMyintent != null) {
									startActivity(finalMyintent);
								}
							}
						}
					});
					TextView mNegativeBtnText = (TextView) layout.findViewById(R.id.iosdialog_cancel);
					mNegativeBtnText.setText("知道了");
					mNegativeBtnText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// The dialog is cancelable, and cancel also ends in dismiss, so this listener
					// clears the flag on every exit: either button, back or an outside tap.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogshow = false;
						}

					});
					// Set before show, so a broadcast arriving during show already sees the dialog
					// as open.
					dialogshow = true;
					dialog.show();
				}

			}
		}
	}

	/**
	 * The id passed in is sent as the "uid" body field, together with the device UUID.
	 */
	private void getDyhBean(String did) {
		LogUtils.e("getDYHBean");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("uid", did);
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Writer/writerInfo",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("getDYHBean-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				// Only code 200 opens DingYueHaoDetailActivity with the parsed bean. Any other
				// code or an unparsable body does nothing, and only a transport failure shows the
				// toast.
				if (obj != null && obj.getIntValue("code") == 200) {
					DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
					Intent intent = new Intent();
					intent.putExtra("bean", bean);
					intent.setClass(BaseActivityForMain.this, DingYueHaoDetailActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("DYHBean get error");
				TUtils.toast("网络错误，请稍后重试");
			}
		});
	}

}
