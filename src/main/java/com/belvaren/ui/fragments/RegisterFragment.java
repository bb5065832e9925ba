/*
 * Runs phone registration in three network steps. getVerifyCode posts the phone number to request
 * an SMS code, and register posts the entered code for checking. A successful check leads to
 * submitregister, which posts name, phone and password and stores the returned user. Network
 * callbacks and the countdown timer post integer codes to the shared handler, which updates views,
 * starts or resets the countdown, or continues to submitregister. phoneNumber is captured only in
 * getVerifyCode and reused by both later requests, so a code request has to come before
 * registering.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.AgreementActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment {
	// 是否正在获取验证码
	private boolean timerrunning = false;
	/**
	 * Seconds left in the resend countdown; the handler decrements it once per tick and resetTimer
	 * puts it back to 120.
	 */
	private int t = 120;
	// 输入框，短信验证码
	@ViewInject(R.id.lgr_et_sms_id)
	private EditText lgr_et_sms_id;
	// 输入框，手机号
	@ViewInject(R.id.lgr_et_phone_id)
	private EditText lgr_et_phone_id;
	// 输入框，用户名或昵称
	@ViewInject(R.id.lgr_et_name_id)
	private EditText lgr_et_name_id;
	@ViewInject(R.id.lgr_et_pwd_id)
	private EditText lgr_et_pwd_id;
	// 手机号，用户名或昵称，
	private String phoneNumber, discuzName, pwd, ph;
	// 验证码
	private String verify;
	/**
	 * Created lazily by showDialog and reused for every registration submit.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Only one countdown timer exists at a time; startTime cancels the previous one before
	 * replacing it.
	 */
	private Timer timer;
	@ViewInject(R.id.user_agreement_id)
	private TextView user_agreement_id;
	/**
	 * Created with the fragment, so it runs on that thread's looper; TimerTask and callback code
	 * reach the views through it. 333 is a countdown tick, 444 a verified code, 555 clears the
	 * code field, 445 a sent code, 446 a rejected code and 447 a failed send.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The label shows t before decrementing: the first tick shows 120, and after the tick
			// showing 0, t becomes -1 and resetTimer ends the countdown, so 121 values appear
			// about one second apart.
			if (333 == msg.what) {
				lgr_bt_get.setText(t + "秒后重新发送");
				t--;
				if (t < 0) {
					resetTimer();
				}
			} else if (444 == msg.what) {
				// 验证成功
				LogUtils.i("验证成功");
				submitregister();
			} else if (555 == msg.what) {
				lgr_et_sms_id.setText("");
			} else if (445 == msg.what) {
				TUtils.toast("验证码获取成功");
				startTime();
			} else if (446 == msg.what) {
				TUtils.toast("验证码错误");
				resetTimer();
			} else if (447 == msg.what) {
				// Re-enabled here because resetTimer restores the button only when a timer exists,
				// which is not the case if the first send fails.
				lgr_bt_get.setClickable(true);
				TUtils.toast("验证码获取失败");
				resetTimer();
			}
		};
	};

	/**
	 * Always clears timerrunning, but restores the button, its color and the phone field only when
	 * startTime has created a timer.
	 */
	private void resetTimer() {
		timerrunning = false;
		if (timer != null) {
			timer.cancel();
			lgr_bt_get.setText("重新获取");
			lgr_bt_get.setTextColor(getResources().getColor(
					R.color.loginbu_orange));
			lgr_bt_get.setClickable(true);
			lgr_et_phone_id.setEnabled(true);
			t = 120;
		}

	}

	@ResInject(id = R.string.smsappkey, type = ResType.String)
	private String smsappkey;
	@ResInject(id = R.string.smsappsecret, type = ResType.String)
	private String smsappsecret;
	@ViewInject(R.id.lgr_bt_get)
	private TextView lgr_bt_get;
	@ViewInject(R.id.lgr_bt_register)
	private Button lgr_bt_register;
	@ViewInject(R.id.hasaccount_tologin)
	private TextView tologin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_rgister, container, false);
		ViewUtils.inject(this, view);
		// Underlines the agreement text; setFlags replaces the paint's other flags rather than
		// adding to them.
		user_agreement_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One watcher is shared by all four fields; it recomputes both buttons from every field's
		// current text and ignores the edited sequence s.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 验证码、昵称、手机号、密码都填写后才可注册
				if (TextUtils.isEmpty(lgr_et_name_id.getText().toString())
						|| TextUtils.isEmpty(lgr_et_phone_id.getText()
								.toString())
						|| TextUtils.isEmpty(lgr_et_sms_id.getText().toString())
						|| TextUtils.isEmpty(lgr_et_pwd_id.getText()
								.toString())) {
					// Registering stays gray and unclickable until name, phone, code and password
					// are all non-empty.
					lgr_bt_register.setBackgroundResource(R.color.loginbu_gray);
					lgr_bt_register.setClickable(false);
				} else {
					lgr_bt_register
							.setBackgroundResource(R.color.loginbu_orange);
					lgr_bt_register.setClickable(true);
				}
				// Requesting a code needs only name and phone; while timerrunning is true it stays
				// gray, so typing cannot re-enable it during a countdown.
				if (TextUtils.isEmpty(lgr_et_name_id.getText().toString())
						|| TextUtils.isEmpty(lgr_et_phone_id.getText()
								.toString())) {
					lgr_bt_get.setTextColor(getResources().getColor(
							R.color.loginbu_gray));
					lgr_bt_get.setClickable(false);
				} else {
					// 计时器运行中时获取验证码按钮为灰色且不可点击
					if (!timerrunning) {
						lgr_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_orange));
						lgr_bt_get.setClickable(true);
					} else {
						lgr_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_gray));
						lgr_bt_get.setClickable(false);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		lgr_et_name_id.addTextChangedListener(textWatcher);
		lgr_et_phone_id.addTextChangedListener(textWatcher);
		lgr_et_sms_id.addTextChangedListener(textWatcher);
		lgr_et_pwd_id.addTextChangedListener(textWatcher);
	}

	@OnClick(R.id.user_agreement_id)
	private void toAgreementActivity(View v) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		intent.putExtra("from", "reg");
		activity.startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}

	@OnClick(R.id.lgr_bt_get)
	private void getVerifyCode(View v) {
		// These values stay in fields; register and submitregister send this phoneNumber, not the
		// phone field's later text.
		phoneNumber = lgr_et_phone_id.getText().toString();
		discuzName = lgr_et_name_id.getText().toString();
		if (discuzName == null || "".equals(discuzName)) {
			TUtils.toast("请输入用户名或昵称！");
			return;
		}
		if (phoneNumber == null || "".equals(phoneNumber)) {
			TUtils.toast("请输入手机号！");
			return;
		}
		// Requires exactly 11 characters; a 10-digit entry is rejected here with no request sent.
		if (phoneNumber.length() != 11) {
			TUtils.toast("手机号位数不对!");
			return;
		} else {
			// Made unclickable before sending so repeated taps cannot fire duplicate requests; a
			// non-200 reply or message 447 makes it clickable again.
			lgr_bt_get.setClickable(false);
			RequestParams params = RequestParamsUtils.getParams();
			params.addBodyParameter("mobile", phoneNumber);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://news-api.example/jhxtapi//api.php?s=/Users/sendsmsAZX", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							TUtils.toast("网络连接中断");
							handler.sendEmptyMessage(447);

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.i("findpwdback-getcode->" + arg0.result);
							JSONObject obj = null;
							try {
								obj = JSONObject.parseObject(arg0.result);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(447);
								return;
							}
							// Code 200 posts 445, which starts the countdown; any other code shows
							// the server's msg and re-enables the button without touching the
							// timer.
							if (200 == obj.getIntValue("code")) {
								handler.sendEmptyMessage(445);
							} else {
								TUtils.toast(obj.getString("msg"));
								lgr_bt_get.setClickable(true);
							}

						}
					});
		}

	}

	@OnClick(R.id.lgr_bt_register)
	private void register(View v) {
		// Checks run in order: connectivity, non-empty code, then a password of 6 to 12 characters
		// inclusive, so 5 characters are rejected and 12 accepted.
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常！请检查网络");
			return;
		}
		final String sms = lgr_et_sms_id.getText().toString();
		if (sms == null || "".equals(sms)) {
			TUtils.toast("验证码不能为空!");
			return;
		}
		String pwd1 = lgr_et_pwd_id.getText().toString();
		if (pwd1 == null || "".equals(pwd1)) {
			TUtils.toast("密码不能为空");
			return;
		}
		if (pwd1.length() < 6) {
			TUtils.toast("密码长度不小于6位");
			return;
		}
		if (pwd1.length() > 12) {
			TUtils.toast("密码长度不大于12位");
			return;
		}
		// submitregister reads pwd, so it must be set before the verification reply arrives.
		pwd = pwd1;
		ph = lgr_et_phone_id.getText().toString();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("mobile_code", sms);
		params.addBodyParameter("mobile", phoneNumber);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-api.example/jhxtapi//api.php?s=/Users/verification", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						TUtils.toast("网络连接中断");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("check_sms_code" + arg0.result);
						JSONObject object = null;
						try {
							object = JSONObject.parseObject(arg0.result);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// 200 posts 444, which calls submitregister; any other code posts 446,
						// which shows an error and resets the countdown.
						if (200 == object.getIntValue("code")) {
							handler.sendEmptyMessage(444);
						} else {
							handler.sendEmptyMessage(446);
						}
					}
				});
	}

	@OnClick(R.id.hasaccount_tologin)
	private void gologin(View v) {
		((LoginActivity) activity).toLoginFm();
	}

	@OnClick(R.id.stitle_ll_back)
	private void goBack(View v) {
		// With a stored user, leaving means a full sign-out and closing the activity; without one
		// it is ordinary back navigation.
		if (spu.getUser() != null) {
			if (ShareSDK.getPlatformList() != null) {
				for (Platform pl : ShareSDK.getPlatformList()) {
					if (pl.isValid()) {
						pl.SSOSetting(true);
						pl.removeAccount(true);
					}
				}
			}
			spu.setUser(null);
			Intent intent = new Intent();
			intent.setAction("com.belvaren.cms.quit");
			activity.sendBroadcast(intent);
			activity.finish();
		} else {
			activity.onBackPressed();
		}

	}

	/***
	 * 提交注册请求
	 **/
	private void submitregister() {
		// The dialog stays up until either callback dismisses it. The name is re-read from its
		// field, while phone and password come from the values captured earlier.
		showDialog();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("discuzName", lgr_et_name_id.getText()
				.toString());
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("password", pwd);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-api.example/jhxtapi//api.php?s=/Userv2/userReg", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						TUtils.toast("服务器未响应");
						disMissDialog();
						lgr_bt_register.setEnabled(true);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("login-success-->" + arg0.result);
						lgr_bt_register.setEnabled(true);
						disMissDialog();
						// Nothing beyond dismissing the dialog happens when parsing yields null.
						JSONObject object = FjsonUtil.parseObject(arg0.result);
						if (object != null) {
							if (200 == object.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										object.getString("data"),
										UserBean.class);
								// The user is marked with login type "1" before being stored; the
								// broadcast notifies receivers of the user change, and then the
								// activity closes.
								user.setLogintype("1");
								spu.setUser(user);
								Intent intent = new Intent();
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);
								TUtils.toast("注册成功");
								activity.finish();
							} else {
								TUtils.toast(object.getString("msg"));
							}

						}
					}
				});
	}

	/**
	 * 登录请求
	 * 
	 * @param username
	 * @param pwd_
	 */
	private void login(String username, String pwd_) {
		// Builds fresh RequestParams rather than calling RequestParamsUtils.getParams, so only
		// username and password are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", pwd_);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-api.example/jhxtapi//api.php?s=/Userv2/userLogin", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("login-failed");
						TUtils.toast("网络连接中断");
						disMissDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("login-success-->" + arg0.result);
						disMissDialog();
						JSONObject object = FjsonUtil.parseObject(arg0.result);
						if (object != null) {
							if (200 == object.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										object.getString("data"),
										UserBean.class);
								// Routes by status: "1" switches LoginActivity to the finish
								// fragment with "phone", "2" broadcasts the user change and closes
								// the activity, and any other status stays on this screen.
								spu.setUser(user);
								TUtils.toast("登录成功");
								// 登陆成功返回时
								if ("1".equals(user.getStatus())) {
									((LoginActivity) activity)
											.toRegistFinishFm("phone");
								} else if ("2".equals(user.getStatus())) {
									Intent intent = new Intent();
									intent.setAction("com.belvaren.cms.user");
									activity.sendBroadcast(intent);
									getActivity().finish();
								}
							} else {
								TUtils.toast(object.getString("msg"));
							}

						}
					}
				});
	}

	@Override
	public void onDestroy() {
		// Stops the TimerTask so ticks are no longer posted to the handler after the fragment is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void startTime() {
		// Locks the phone field during the countdown so the number the code was sent to cannot be
		// edited.
		lgr_et_phone_id.setEnabled(false);
		lgr_bt_get.setClickable(false);
		lgr_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
		lgr_bt_get.setClickable(false);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Set before scheduling so the text watcher keeps the code button gray from the first tick
		// on.
		timerrunning = true;
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		// Zero delay with a 1000 ms period, so the first tick is immediate and the label starts at
		// 120.
		timer.schedule(tt, 0, 1000);
	}

	private void showDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(activity, false);
		}
		dialog.show();
	}

	private void disMissDialog() {
		// Does nothing when showDialog was never called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
