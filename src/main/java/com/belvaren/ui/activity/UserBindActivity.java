/*
 * Lets a user finish a phone or third-party login by binding it to an account. The account is
 * either an existing one, checked by username and password, or a new one, built from a name, a
 * mobile number, an SMS code and a password. getMyIntent reads the launch extras, picks flag "1"
 * or "2" and chooses which input rows show. A shared text watcher enables the submit and get-code
 * buttons as the fields fill. A Timer thread and the network callbacks post numbered messages to
 * the handler, which runs the resend countdown, reports SMS results and, once a code is verified,
 * calls UserBind to post the bind request.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方登陆绑定手机
 */
public class UserBindActivity extends MBaseActivity {
	@ViewInject(R.id.lgr_et_phone_id)
	private EditText lgr_et_phone_id;// 用户名
	@ViewInject(R.id.bind_et_sms_id)
	private EditText bind_et_sms_id;
	@ViewInject(R.id.bind_et_phone_id)
	private EditText bind_et_phone_id;
	@ViewInject(R.id.bind_et_pwd_id)
	private EditText bind_et_pwd_id;
	@ViewInject(R.id.lgr_et_pwd_id)
	private EditText lgr_et_pwd_id;// 绑定现有账号时输入的密码
	@ViewInject(R.id.lgr_bt_register)
	private Button lgr_bt_register;
	@ViewInject(R.id.bind_bt_get)
	private TextView bind_bt_get;
	@ViewInject(R.id.iv_user)
	private CircleImageView iv_user;
	@ViewInject(R.id.iv_third_type)
	private ImageView iv_third_type;
	@ViewInject(R.id.rl_third)
	private RelativeLayout rl_third;
	@ViewInject(R.id.ll_code)
	private RelativeLayout ll_code;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.ll_pw)
	private LinearLayout ll_pw;
	@ViewInject(R.id.pwd_view)
	private View pwd_view;
	@ViewInject(R.id.ll_et_pwd_id)
	private LinearLayout ll_et_pwd_id;

	/**
	 * Holds one countdown at a time; startTime cancels any earlier timer before replacing it, so
	 * ticks never double up.
	 */
	private Timer timer;
	private String type, uid, thirdtype, image;
	/**
	 * "1" binds to an existing account with username and password, "2" creates a new one;
	 * getMyIntent sets it and UserBind sends it to the server as "flag".
	 */
	private String flag = "1";
	/**
	 * checkData or Click refill username and password from the fields before each bind request,
	 * while ucenterid comes from the launch intent.
	 */
	private String username = "", ucenterid = "", password = "";
	/**
	 * Lets the text watcher keep the get-code button gray and unclickable during a countdown, even
	 * once both required fields are filled.
	 */
	private boolean timerrunning = false;

	/**
	 * Seconds left, shown and then decremented on each tick. The display runs 120 down to 0, and
	 * the tick after "0" makes t -1 and resets, so one countdown is 121 ticks.
	 */
	private int t = 120;
	private String intenttype;
	private String pwd;
	private String verify;
	private String ph;
	/**
	 * Timer ticks arrive on a background thread, so they reach the views only through this
	 * handler, created with the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 333 is the per-second tick. For example, at t=0 the button shows "0秒后重新发送", t
			// becomes -1 and resetTimer restores the button.
			if (333 == msg.what) {
				bind_bt_get.setText(t + "秒后重新发送");
				t--;
				if (t < 0) {
					resetTimer();
				}

			} else if (444 == msg.what) {// 验证成功
				LogUtils.i("验证成功");
				UserBind(flag);
			} else if (555 == msg.what) {
				bind_et_sms_id.setText("");
			}

			else if (445 == msg.what) {// 验证码获取成功
				TUtils.toast("验证码获取成功");
				startTime();
			} else if (446 == msg.what) {// 验证码错误
				TUtils.toast("验证码错误");
				disMissDialog();
				resetTimer();
			} else if (447 == msg.what) {// 获取失败
				bind_bt_get.setClickable(true);
				TUtils.toast("验证码获取失败");
				resetTimer();
			}

		}

	};

	/**
	 * 开启计时器
	 */
	private void startTime() {
		// Locks the username field and the get-code button for the countdown. A zero delay makes
		// the first tick show 120 at once.
		timerrunning = true;
		lgr_et_phone_id.setEnabled(false);
		bind_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
		bind_bt_get.setClickable(false);
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		timer.schedule(tt, 0, 1000);
	}

	/**
	 * 重置计时器
	 */
	private void resetTimer() {
		// The button, field and counter are restored only when a timer exists; otherwise only the
		// running flag is cleared.
		timerrunning = false;
		if (null != timer) {
			timer.cancel();
			bind_bt_get.setText("重新获取");
			bind_bt_get.setTextColor(getResources().getColor(
					R.color.loginbu_orange));
			lgr_et_phone_id.setEnabled(true);
			bind_bt_get.setClickable(true);
			t = 120;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued messages, so no tick touches views after the activity
		// is gone.
		if (timer != null)
			timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userbind);
		// Must run after setContentView so the annotated fields can find their views, and before
		// getMyIntent, which uses them.
		ViewUtils.inject(this);
		getMyIntent();
		// One watcher is shared by four fields and re-reads all of them on each change, so the
		// order of edits does not matter.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the color changes here: the submit button turns orange when all four fields
				// have text, but its clickability is never changed.
				if (TextUtils.isEmpty(lgr_et_phone_id.getText().toString())
						|| TextUtils.isEmpty(bind_et_phone_id.getText().toString())
						|| TextUtils.isEmpty(bind_et_sms_id.getText().toString())
						|| TextUtils.isEmpty(lgr_et_pwd_id.getText().toString())) {
					lgr_bt_register.setBackgroundResource(R.color.loginbu_gray);
				} else {
					lgr_bt_register
							.setBackgroundResource(R.color.loginbu_orange);
				}
				// A code can be requested only when both the username and the phone fields have
				// text, and only while no countdown runs.
				if (TextUtils.isEmpty(lgr_et_phone_id.getText().toString())
						|| TextUtils.isEmpty(bind_et_phone_id.getText().toString())) {
					bind_bt_get.setTextColor(getResources().getColor(
							R.color.loginbu_gray));
					bind_bt_get.setClickable(false);
				} else {
					if (!timerrunning) {
						bind_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_orange));
						bind_bt_get.setClickable(true);
					} else {
						bind_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_gray));
						bind_bt_get.setClickable(false);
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
		bind_et_phone_id.addTextChangedListener(textWatcher);
		lgr_et_phone_id.addTextChangedListener(textWatcher);
		bind_et_sms_id.addTextChangedListener(textWatcher);
		lgr_et_pwd_id.addTextChangedListener(textWatcher);

	}

	/**
	 * 读取传入参数并设置界面
	 */
	private void getMyIntent() {
		Intent intent = getIntent();
		// type picks "have" or "Nohave"; intenttype "phone" or any other value selects the layout
		// within "Nohave".
		type = intent.getStringExtra("type");
		intenttype = intent.getStringExtra("intenttype");
		uid = intent.getStringExtra("uid");
		thirdtype = intent.getStringExtra("thirdtype");
		ucenterid = intent.getStringExtra("ucenterid");
		image = intent.getStringExtra("image");

		// Existing account: the password field is shown and flag stays "1".
		if ("have".equals(type)) {// 绑定现有账号
			flag = "1";

			lgr_et_phone_id.setHint("用户名");
			lgr_bt_register.setText("绑定");
			lgr_et_pwd_id.setVisibility(View.VISIBLE);

		} else if ("Nohave".equals(type)) {// 新注册账号
			// Phone entry: only the username row stays visible, and Click sends it straight to
			// checkData and UserBind without SMS verification.
			if ("phone".equals(intenttype)) {
				flag = "2";
				lgr_et_phone_id.setHint("用户名/昵称");
				lgr_bt_register.setText("完成");
				lgr_et_pwd_id.setVisibility(View.GONE);
				lgr_et_pwd_id.setVisibility(View.GONE);
				ll_phone.setVisibility(View.GONE);
				ll_code.setVisibility(View.GONE);
				ll_pw.setVisibility(View.GONE);
			} else {
				// Any other intenttype counts as third-party. The avatar and platform icon are
				// shown, and thirdtype must be non-null because equals is called on it: "qq" and
				// "weixin" get their icons, and anything else gets the weibo icon.
				rl_third.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(image,
						iv_user,
						DisplayOptionFactory
								.getOption(DisplayOptionFactory.OptionTp.Logo));
				if (thirdtype.equals("qq")) {
					iv_third_type.setImageResource(R.drawable.iqq);
				} else if (thirdtype.equals("weixin")) {
					iv_third_type.setImageResource(R.drawable.weixin);
				} else {
					iv_third_type.setImageResource(R.drawable.weibo);
				}
				flag = "2";
				lgr_et_phone_id.setHint("用户名/昵称");
				ll_et_pwd_id.setVisibility(View.GONE);
				lgr_bt_register.setText("完成");
				lgr_et_pwd_id.setVisibility(View.GONE);
				ll_phone.setVisibility(View.VISIBLE);
				ll_code.setVisibility(View.VISIBLE);
				ll_pw.setVisibility(View.VISIBLE);

			}
		}

	}

	@OnClick(R.id.bind_bt_get)
	private void GetCode(View view) {
		ph = bind_et_phone_id.getText().toString();
		if (ph == null || "".equals(ph)) {
			TUtils.toast("请输入手机号！");
			return;
		} else {
			if (ph.length() != 11) {
				TUtils.toast("手机号位数不对!");
				return;
			}
			bind_bt_get.setClickable(false);
			RequestParams params = RequestParamsUtils.getParams();
			params.addBodyParameter("mobile", ph);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.example/jhxtapi//api.php?s=/Users/sendsmsAZX",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String message) {
							TUtils.toast("网络连接中断");
							bind_bt_get.setClickable(true);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							LogUtils.i("findpwdback-getcode->"
									+ responseInfo.result);
							JSONObject obj = null;

							try {
								obj = JSONObject.parseObject(responseInfo.result);
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.i("findpwdback-getcode->"
										+ e.getMessage());
								handler.sendEmptyMessage(447);
								return;
							}

							// Code 200 starts the countdown through message 445; any other code
							// shows the server's msg and lets the user try again.
							if (200 == obj.getIntValue("code")) {
								handler.sendEmptyMessage(445);
							} else {
								TUtils.toast(obj.getString("msg"));
								bind_bt_get.setClickable(true);
							}
						}
					});
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.stitle_ll_back, R.id.lgr_bt_register })
	private void Click(View view) {
		// Both values are read before the switch, although only the register branch uses them.
		pwd = bind_et_pwd_id.getText().toString().trim();
		String sms = bind_et_sms_id.getText().toString();
		switch (view.getId()) {
		case R.id.stitle_ll_back:
			finish();
			break;
		case R.id.lgr_bt_register:
			// Phone entries are checked and bound directly, without SMS verification.
			if ("phone".equals(intenttype)) {
				if (checkData(flag)) {
					UserBind(flag);
				}
				return;
			}
			if ("1".equals(flag)) {
				if (checkData(flag)) {
					UserBind(flag);
				}
				return;
			}
			// Checked locally first: network, a non-empty SMS code and a trimmed password of 6 to
			// 12 characters. For example, "abc12" (5 characters) is rejected, while "abc123"
			// passes.
			if ("2".equals(flag)) {// 第三方绑定到新账号
				username = lgr_et_phone_id.getText().toString();
				if (!MyCommonUtil.isNetworkConnected(activity)) {
					TUtils.toast("网络异常！请检查网络");
					return;
				}
				if (TextUtils.isEmpty(sms)) {
					TUtils.toast("验证码不能为空!");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					TUtils.toast("密码不能为空");
					return;
				} else {
					if (pwd.length() < 6) {
						TUtils.toast("密码太短");
						return;
					}
					if (pwd.length() > 12) {
						TUtils.toast("密码太长");
						return;
					}

				}
				// The dialog is closed by the failure callbacks below, by message 446, or by
				// UserBind's callbacks after message 444.
				showDialog();
				ph = lgr_et_phone_id.getText().toString();
				RequestParams params = RequestParamsUtils.getParams();
				params.addBodyParameter("mobile_code", sms);
				params.addBodyParameter("mobile",
						bind_et_phone_id.getText().toString());

				LogUtils.e("mobile_code");
				LogUtils.e("mobile:" + bind_et_phone_id.getText().toString());

				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://api.example/jhxtapi//api.php?s=/Users/verification", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String message) {
								TUtils.toast("网络连接中断");
								disMissDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtils.i("check_sms_code"
										+ responseInfo.result);
								JSONObject object;
								try {
									object = JSONObject.parseObject(responseInfo.result);
								} catch (Exception e) {
									e.printStackTrace();
									disMissDialog();
									TUtils.toast("验证失败");
									return;
								}
								// 200 leads to UserBind through message 444; any other code resets
								// the countdown through 446.
								if (200 == object.getIntValue("code")) {
									handler.sendEmptyMessage(444);

								} else {
									handler.sendEmptyMessage(446);

								}
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 检查数据
	 * 
	 * @return
	 */
	private boolean checkData(String mflag) {
		// As a side effect, this refreshes username and password, which UserBind then sends. Any
		// flag other than "1" or "2" returns false, and flag "2" checks only the username.
		username = lgr_et_phone_id.getText().toString();
		password = lgr_et_pwd_id.getText().toString();
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常,请检查网络");
			return false;
		} else if ("1".equals(mflag)) {
			if (StringUtils.isEmpty(username)) {
				TUtils.toast("用户名不能为空");
				return false;
			} else if (StringUtils.isEmpty(password)) {
				TUtils.toast("密码不能为空");
				return false;
			}
		} else if ("2".equals(mflag)) {
			if (StringUtils.isEmpty(username)) {
				LogUtils.i("username-->" + username);
				LogUtils.i("username-->" + lgr_et_phone_id.getText().toString());
				TUtils.toast("用户名不能为空");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 调用接口
	 * 
	 * @param
	 *            mflag
	 */

	private void UserBind(String mflag) {
		// uid, discuzName and flag are always sent. For intenttype "thirdlogin", mobile, pwd and
		// ucenterid are added and the endpoint switches to thirdbindphone.
		RequestParams params = new RequestParams();
		String url = "https://api.example/jhxtapi//api.php?s=/Users/phoneBindDiscuztest";
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("discuzName", username);
		params.addBodyParameter("flag", mflag);
		if("thirdlogin".equals(intenttype)){
			params.addBodyParameter("mobile", bind_et_phone_id.getText().toString());
			params.addBodyParameter("password", pwd);
			params.addBodyParameter("ucenterid",ucenterid);
			url = "https://api.example/jhxtapi//api.php?s=/Users/thirdbindphone";
		}

		// Only an existing-account bind sends the account password.
		if ("1".equals(mflag)) {
			params.addBodyParameter("discuzPassword", password);
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				url, params, new RequestCallBack<String>() {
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
						if (arg0 != null) {
							JSONObject object = FjsonUtil.parseObject(arg0.result);
							if (object != null) {
								// On success the data is parsed into a UserBean, marked logintype
								// "2", saved through spu and announced by broadcast. The activity
								// then returns result 100 to its caller and finishes.
								if (200 == object.getIntValue("code")) {
									UserBean user=FjsonUtil.parseObject(object.getString("data"), UserBean.class);
									user.setLogintype("2");									
									spu.setUser(user);
									Intent intent = new Intent();
									intent.setAction("com.belvaren.cms.user");
									activity.sendBroadcast(intent);
									activity.setResult(100);
									activity.finish();
									TUtils.toast("登录成功");
								} else if (209 == object.getIntValue("code")) {
									JSONObject obj = object.getJSONObject("data");
									Intent intent = new Intent(activity,LoginActivity.class);
									intent.putExtra("ucenterid",obj.getString("ucenterid"));
									intent.putExtra("inttype","bind");
									intent.putExtra("discuzName",username);
									intent.putExtra("password",password);
									activity.startActivity(intent);									
									AAnim.ActivityStartAnimation(UserBindActivity.this.activity);
								} else {
									// For any other code, the username field is enabled again and
									// the server's msg is shown.
									lgr_et_phone_id.setEnabled(true);
									TUtils.toast(object.getString("msg"));
								}
							}
						}
					}
				});

	}

}
