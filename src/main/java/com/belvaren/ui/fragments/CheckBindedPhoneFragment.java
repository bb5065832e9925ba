/*
 * Runs the first step of changing a bound phone number. It shows the user's current mobile number
 * masked, asks the server to send an SMS code to that number as soon as the view is built, and
 * checks the code the user types. Countdown ticks, a successful code request and the result of the
 * code check all reach the UI as numbered messages to one shared Handler. That Handler shows
 * toasts, drives the resend countdown and, on a good check, moves the hosting ChangePhoneActivity
 * to its binding screen. The countdown state (t, timerrunning, timer) is shared by the Handler,
 * resetTimer, startTime and the text watcher.
 */
package com.belvaren.ui.fragments;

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

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.activity.ChangePhoneActivity;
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

public class CheckBindedPhoneFragment extends BaseFragment {

	@ViewInject(R.id.change_phone_bu)
	private Button change_phone_bu;

	@ViewInject(R.id.before_phone_num)
	private TextView before_phone_num;

	// 表示计时器是否在运行
	private boolean timerrunning = false;
	/**
	 * Seconds left before a new code may be requested. The Handler decrements it once per tick and
	 * resetTimer puts it back to 120.
	 */
	private int t = 120;

	/**
	 * Replaced by a new Timer on every startTime, because a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private Timer timer;

	private String verify;

	@ViewInject(R.id.change_phone_bt_get)
	private TextView change_phone_bt_get;

	private int type;

	private boolean isverify;
	private CustomProgressDialog dialog;

	//短信平台开发者id
	@ResInject(id = R.string.smsappkey, type = ResType.String)
	private String smsappkey;
	//短信平台开发者密码
	@ResInject(id = R.string.smsappsecret, type = ResType.String)
	private String smsappsecret;
	@ViewInject(R.id.chenge_phone_et_sms_id)
	private EditText chenge_phone_et_sms_id;
	/**
	 * Filled only by getYanzhengma from the logged-in user, and later read by findPwd.
	 */
	private String phoneNumber;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. Timer ticks and HTTP callbacks therefore reach the views on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The SMS request succeeded, so start the resend countdown.
				case 445:
					TUtils.toast("验证码获取成功");
					startTime();
					break;
				// One tick per second. With t starting at 120 the label shows 120 down to 0. After
				// showing 0, t becomes -1 and the button is restored, so the countdown covers 121
				// ticks.
				case 333:
					change_phone_bt_get.setText(t + "秒后重新发送");
					//维持gray颜色状态
					change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
					change_phone_bt_get.setClickable(false);
					t--;
					if (t < 0) {
						resetTimer();
					}
					break;
				// The code request returned a body that could not be parsed.
				case 446:
					TUtils.toast("验证码获取失败");
					resetTimer();
					break;
				// The server accepted the code (code 200 in Verify).
				case 444:
					verifyCorrect();
					break;
				// Any non-200 reply to the check lands here. The input is cleared and the resend
				// button is released even if the countdown was still running.
				case 555:
					TUtils.toast("验证码错误");
					chenge_phone_et_sms_id.setText("");
					//如果计时器还在运行，重置计时器状态
					resetTimer();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 重新计时
	 */
	private void resetTimer() {
		// Cleared first so the text watcher enables the resend button again on the next keystroke.
		timerrunning = false;
		if (timer != null) {
			timer.cancel();
		}
		change_phone_bt_get.setText("重新获取");
		//还原orange颜色状态
		change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_orange));
		change_phone_bt_get.setClickable(true);
		// Restores the full countdown for the next request.
		t = 120;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View ll = inflater.inflate(R.layout.check_binded_phone_fragment,
				container, false);

		ViewUtils.inject(this, ll);

		// Masks an 11-digit number by keeping the first three and last four digits, e.g.
		// 13812345678 becomes 138****5678. Characters after the eleventh are dropped, and shorter
		// or null values are shown unchanged.
		String maskedMobile = spu.getUser().getMobile();
		// 前三位 中间四位以* 代替后4位
		if (maskedMobile != null && maskedMobile.length() >= 11) {
			maskedMobile = maskedMobile.substring(0, 3) + "****" + maskedMobile.substring(7, 11);
		}
		before_phone_num.setText(maskedMobile);
		// 监听验证码输入
		TextWatcher textWatcher = new TextWatcher() {

			// The confirm button is enabled only while the code field is non-empty. The resend
			// button is re-synced with timerrunning because typing does not otherwise affect its
			// state.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				//验证码
				if (!TextUtils.isEmpty(chenge_phone_et_sms_id.getText()
						.toString())) {
					change_phone_bu
							.setBackgroundResource(R.color.loginbu_orange);
					change_phone_bu.setClickable(true);
				} else {
					change_phone_bu.setBackgroundResource(R.color.loginbu_gray);
					change_phone_bu.setClickable(false);
				}

				if (!timerrunning) {
					change_phone_bt_get
							.setTextColor(getResources().getColor(R.color.loginbu_orange));
					change_phone_bt_get.setClickable(true);
				} else {
					change_phone_bt_get
						.setTextColor(getResources().getColor(R.color.loginbu_gray));
					change_phone_bt_get.setClickable(false);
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
		chenge_phone_et_sms_id.addTextChangedListener(textWatcher);

		// Sends the SMS request immediately, so opening the screen costs one code request without
		// a tap.
		getYanzhengma();

		return ll;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 校验验证码的接口调用
	 *
	 * @param v
	 */

	@OnClick(R.id.change_phone_bu)
	private void Verify(View v) {

		//校验验证码
		final String code = chenge_phone_et_sms_id.getText().toString();

		// An empty field is rejected locally before any request is built.
		if (code == null || "".equals(code)) {
			TUtils.toast("请输入验证码！");
			return;
		}

		final RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("mobile_code", code);
		params.addBodyParameter("mobile", spu.getUser().getMobile());

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Users/verification",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("check_sms_code" + responseInfo.result);
						com.alibaba.fastjson.JSONObject obj;
						try {
							obj = JSONObject.parseObject(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
							TUtils.toast("验证失败，请重试");
							return;
						}

						// Only 200 counts as success. Every other code, including a missing one,
						// is routed to the wrong-code message.
						int code = obj.getIntValue("code");
						// 调用成功
						if (200 == code) {
							handler.sendEmptyMessage(444);
						} else {
							// 验证码错误
							handler.sendEmptyMessage(555);
						}
					}
				});

	}

	/**
	 * 验证验证码成功
	 */
	private void verifyCorrect() {
		// Assumes the host is a ChangePhoneActivity; any other host fails at this cast.
		TUtils.toast("验证成功");
		((ChangePhoneActivity) activity).toBindFm();
	}

	/**
	 * 启动倒计时
	 */
	private void startTime() {
		//设置不可点击
		change_phone_bt_get.setClickable(false);
		if (timer != null) {
			timer.cancel();
		}
		// A fresh Timer is needed because any earlier one was cancelled, either here or in
		// resetTimer.
		timer = new Timer();
		timerrunning = true;
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};

		// First tick at once, then every 1000 ms on the Timer's own thread. The tick only posts
		// message 333; the Handler updates the views.
		timer.schedule(tt, 0, 1000);
	}

	/**
	 * 回退事件
	 *
	 * @param v
	 */
	@OnClick(R.id.back)
	private void goback(View v) {
		activity.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Stops the ticks so no message 333 reaches the Handler after the views are gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	private void showDialog() {
		// The dialog is created once and reused by later calls; disMissDialog only hides it.
		if (dialog == null)
			dialog = CustomProgressDialog.createDialog(activity, false);
		dialog.show();
	}

	private void disMissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	//修改密码
	private void changePwd(String oldpwd, String newPwd) {
		showDialog();
		RequestParams requestParams = new RequestParams();
		// The account is identified by the user's nickname here, not by the mobile number.
		requestParams.addBodyParameter("username",
				spu.getUser().getNickname());
		requestParams.addBodyParameter("old_pwd", oldpwd);
		requestParams.addBodyParameter("new_pwd",
				newPwd);
		// Sent as "0" together with old_pwd.
		requestParams.addBodyParameter("ignore_oldpw", "0");
		LogUtils.e(spu.getUser().getNickname());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Userv2/ucenterChangePwd",
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disMissDialog();
						LogUtils.e("changePwd-->" + arg0.result);
						JSONObject obj = JSONObject.parseObject(arg0.result);
						int code = obj.getIntValue("code");
						if (200 == code) {
							TUtils.toast("密码修改成功，请重新登录");
							activity.finish();
						} else {
							TUtils.toast(obj.getString("msg"));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissDialog();
						TUtils.toast("网络连接中断");
					}
				});
	}

	//找回密码
	private void findPwd(String newPwd) {
		showDialog();
		final RequestParams params = RequestParamsUtils.getParams();
		// phoneNumber is null until getYanzhengma has run.
		params.addBodyParameter("username", phoneNumber);
		params.addBodyParameter("new_pwd", newPwd);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Userv2/resetPwd", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissDialog();
						TUtils.toast("网络连接中断");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disMissDialog();
						LogUtils.e("findpwdback-getcode->" + arg0.result);
						JSONObject obj = JSONObject.parseObject(arg0.result);
						int code = obj.getIntValue("code");
						if (200 == code) {

							TUtils.toast("修改密码成功");
							activity.finish();
						} else {
							TUtils.toast(obj.getString("msg"));
						}
					}
				});

	}

	/**
	 * 获取验证码接口调用
	 *
	 * @param v
	 */
	@OnClick(R.id.change_phone_bt_get)
	private void getVerifyCode(View v) {

		getYanzhengma();

	}

	//获取验证码
	private void getYanzhengma() {

		phoneNumber = spu.getUser().getMobile();

		// 验证手机号码
		if (phoneNumber == null||"".equals(phoneNumber)) {

			TUtils.toast("请登录重试");

			return;
		}
		if (phoneNumber.length() != 11) {

			TUtils.toast("手机号位数不对!");

			return;
		}

		// Disabled before the request so a second tap cannot send another SMS. On failure,
		// resetTimer re-enables the button; on success, the countdown keeps it disabled.
		change_phone_bt_get.setClickable(false);

		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("mobile", phoneNumber);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Users/sendsmsAZX",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						TUtils.toast("网络连接中断");
						// Restores the resend button, since no countdown was started.
						resetTimer();
					}

					@Override
					public void onSuccess(final ResponseInfo<String> arg0) {
						LogUtils.i("findpwdback-getcode->" + arg0.result);
						JSONObject obj;
						try {
							obj = JSONObject.parseObject(arg0.result);
						} catch (Exception e) {
							e.printStackTrace();

							handler.sendEmptyMessage(446);
							return;
						}
						int state = obj.getIntValue("code");
						// On success the countdown is started through the Handler. Any other code
						// shows the server's msg and frees the button.
						if (200 == state) {// 成功获取验证码
							handler.sendEmptyMessage(445);
						} else {
							TUtils.toast(obj.getString("msg"));
							resetTimer();
						}
					}
				});
	}


}
