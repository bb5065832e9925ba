/*
 * Screen that either resets a password through SMS verification or changes a forum password,
 * chosen by the "type" argument. getVerifyCode sends the phone number and, on a 200 reply, starts
 * a once-a-second Timer countdown. Submit runs Verify, which checks the SMS code with the server;
 * on success changePassword validates the fields and calls changePwd (type 2) or findPwd (any
 * other type). Network callbacks and timer ticks talk to the UI only through the integer message
 * codes of the shared Handler. phoneNumber, set in getVerifyCode, is reused by Verify and findPwd,
 * and timerrunning lets the text watcher keep the send button locked during a countdown.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.FjsonUtil;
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

public class FindbackpwdFragment extends BaseFragment {
	@ViewInject(R.id.findback_phone)
	private EditText findback_phone;
	@ViewInject(R.id.fpb_bt_get)
	private TextView fpb_bt_get;
	@ViewInject(R.id.fpb_et_sms_id)
	private EditText fpb_et_sms_id;
	@ViewInject(R.id.fpb_et_pwd_id)
	private EditText fpb_et_pwd_id;
	@ViewInject(R.id.fpb_et_pwd_id2)
	private EditText fpb_et_pwd_id2;
	@ViewInject(R.id.fpb_bt_submmit)
	private Button fpb_bt_submmit;
	@ViewInject(R.id.findpwdback_root_ll)
	private LinearLayout findpwdback_root_ll;
	/**
	 * True from startTime until resetTimer; the text watcher reads it so typing cannot re-enable
	 * the send button mid-countdown.
	 */
	private boolean timerrunning = false;
	private Timer timer ;
	/**
	 * Seconds shown on the send button; it counts down once per tick and resetTimer sets it back
	 * to 120.
	 */
	private int countdown = 120;

	/**
	 * Captured when a code is requested, not when submitting, so later edits to the phone field do
	 * not reach Verify or findPwd; the field is disabled while the countdown runs.
	 */
	private String phoneNumber ;
	@ResInject(id = R.string.smsappkey, type = ResType.String)
	private String smsappkey;
	@ResInject(id = R.string.smsappsecret, type = ResType.String)
	private String smsappsecret;
	private String verify;
	private boolean isverify;

	/**
	 * 2 selects the forum-password change path; any other value, including the default 1, selects
	 * the reset path.
	 */
	private int type;
	private CustomProgressDialog dialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.findpwdback_layout, container,
				false);
		ViewUtils.inject(this, view);
		// A single watcher is shared by all four inputs, so any edit re-evaluates both buttons
		// against every field.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Submit turns gray and unclickable while any of the four fields is empty.
				if (TextUtils.isEmpty(findback_phone.getText().toString())
						|| TextUtils.isEmpty(fpb_et_sms_id.getText()
								.toString())
						|| TextUtils.isEmpty(fpb_et_pwd_id.getText()
								.toString())
						|| TextUtils.isEmpty(fpb_et_pwd_id2.getText()
								.toString())) {
					fpb_bt_submmit.setBackgroundResource(R.color.loginbu_gray);
					fpb_bt_submmit.setClickable(false);
				} else {
					fpb_bt_submmit.setBackgroundResource(R.color.loginbu_orange);
					fpb_bt_submmit.setClickable(true);

				}

				// The send button is only enabled when a phone number is present and no countdown
				// is running.
				if (!TextUtils.isEmpty(findback_phone.getText().toString())) {
					if(!timerrunning){
						fpb_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_orange));
						fpb_bt_get.setClickable(true);
					}else{
						fpb_bt_get.setTextColor(getResources().getColor(
								R.color.loginbu_gray));
						fpb_bt_get.setClickable(false);
					}
					
				} else {
					fpb_bt_get.setTextColor(getResources().getColor(
							R.color.loginbu_gray));
					fpb_bt_get.setClickable(false);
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

		findback_phone.addTextChangedListener(textWatcher);
		fpb_et_sms_id.addTextChangedListener(textWatcher);
		fpb_et_pwd_id.addTextChangedListener(textWatcher);
		fpb_et_pwd_id2.addTextChangedListener(textWatcher);
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here; the fragment has to be created with an arguments
		// bundle.
		type = getArguments().getInt("type", 1);
		// In mode 2 the first password box holds the old password and the second the new one;
		// otherwise both hold the new password twice.
		if(2 == type){
			fpb_et_pwd_id.setHint("输入论坛号旧密码");
			fpb_et_pwd_id2.setHint("输入论坛号新密码");
			LogUtils.e("mobile-->"+spu.getUser().getMobile());
		}
	}

	/**
	 * 判断验证码是否正确
	 * 
	 * @param v
	 */
	@OnClick(R.id.fpb_bt_submmit)
	private void Verify(View v) {
		// getText().toString() returns an empty string rather than null, so the emptiness test is
		// the check that matters.
		final String smsCode = fpb_et_sms_id.getText().toString();
		if (smsCode != null && !"".equals(smsCode)) {
			RequestParams params = RequestParamsUtils.getParams();
			params.addBodyParameter("mobile_code", smsCode);
			params.addBodyParameter("mobile", phoneNumber);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.newsapp.example/jhxtapi//api.php?s=/Users/verification", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							TUtils.toast("网络连接中断");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("check_sms_code"+responseInfo.result);
							JSONObject object;
							try {
								// A reply that is not JSON is caught here and only toasts, without
								// touching the timer.
								object = JSONObject.parseObject(responseInfo.result);
							} catch (Exception e) {
								e.printStackTrace();
								TUtils.toast("验证失败，请重试");
								return;
							}
							// The reply is posted to the Handler as 444 (correct) or 555 (wrong),
							// so the follow-up runs in handleMessage.
							if(200 == object.getIntValue("code")){
								handler.sendEmptyMessage(444);
							}else{handler.sendEmptyMessage(555);
							}
						}
					});
		} else {
			TUtils.toast("请输入验证码！");
		}
	}

	/**
	 * The password request is only sent after the server has accepted the SMS code.
	 */
	private void verifyCorrect() {
		TUtils.toast("验证成功");
		changePassword();
	}

	private void changePassword(){
		String oldPwd = fpb_et_pwd_id.getText().toString();
		String newPwd = fpb_et_pwd_id2.getText().toString();//第二个密码框
		// Change mode: the old password only has to be non-empty, and the new one must be 6 to 12
		// characters, so "abc12" is rejected as too short.
		if(type == 2){//修改论坛密码
			if (oldPwd != null && !"".equals(oldPwd)) {
				if (newPwd != null && !"".equals(newPwd)) {
					if (newPwd.length()<6) {
						TUtils.toast("密码不能太短");
					} else if (newPwd.length()>12) {
						TUtils.toast("密码不能太长");
					} else {
						changePwd(oldPwd,newPwd);
					}
				} else {
					TUtils.toast("请输入新密码");
				}
			} else {
				TUtils.toast("请输入旧密码");
			}
		}else { //重置密码
			// Reset mode: the length rule is applied to the first box, and the second box must
			// match it exactly. "abcdef" twice goes to findPwd, while a mismatch clears both
			// boxes.
			if (oldPwd != null && !"".equals(oldPwd)) {
				if (oldPwd.length()<6) {
					TUtils.toast("密码不能太短");
				} else if (oldPwd.length()>12) {
					TUtils.toast("密码不能太长");
				} else if (newPwd != null && !"".equals(newPwd)) {
					if(!oldPwd.equals(newPwd)){
						TUtils.toast("俩次密码不一致！");
						fpb_et_pwd_id.setText("");
						fpb_et_pwd_id2.setText("");
					}else{
						findPwd(newPwd);
					}
				} else {
					TUtils.toast("请输入确认密码");
				}
			} else {
				TUtils.toast("请输入密码");
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so timer ticks from the
	 * Timer thread are handled there rather than on the background thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// One tick: show the remaining seconds, keep the button locked, then decrement.
			case 333:
				fpb_bt_get.setText(countdown + "秒后重新发送");
				fpb_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
				fpb_bt_get.setClickable(false);
				countdown--;
				// Starting at 120 with a first tick at delay 0, the button shows 120 down to 0;
				// the tick that leaves countdown at -1 resets, so about 121 ticks run.
				if (countdown < 0) {
					resetTimer();
				}
				break;
			case 444://验证码校验通过
				verifyCorrect();
				break;
			case 445:
				TUtils.toast("验证码获取成功");
				startTime();
				break;
			case 446:
				TUtils.toast("验证码获取失败");
				resetTimer();
				break;
			// A rejected code clears the code box and stops the countdown, so a new code can be
			// requested at once.
			case 555:
				TUtils.toast("验证码错误");
				fpb_et_sms_id.setText("");
				resetTimer();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Locks the phone field so the number used by Verify cannot change while the code is pending.
	 */
	private void startTime() {
		findback_phone.setEnabled(false);
		fpb_bt_get.setClickable(false);
		// Any earlier timer is cancelled first, so two timers never post ticks at the same time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerrunning = true;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		// Delay 0 and period 1000 ms: the first tick fires immediately, then one follows each
		// second.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Shared exit for every countdown end: expiry, send failure, a wrong code or a non-200 send
	 * reply.
	 */
	private void resetTimer() {
		timerrunning = false;
		if (timer != null) {
			timer.cancel();
		}
		fpb_bt_get.setText("重新获取");
		fpb_bt_get.setTextColor(getResources()
				.getColor(R.color.loginbu_orange));
		fpb_bt_get.setClickable(true);
		findback_phone.setEnabled(true);
		countdown = 120;
	}

	@OnClick(R.id.lhs_tv_back_id)
	private void goback(View v) {
		activity.onBackPressed();
	}

	/**
	 * Cancelling the timer stops further ticks from being posted after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Creates the progress dialog lazily once and reuses it for each request.
	 */
	private void showDialog(){
		if(dialog == null){
			dialog = CustomProgressDialog.createDialog(activity, false);
		}
		dialog.show();
	}

	private void disMissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}

	/**
	 * Change-mode request. It identifies the account by the stored user's nickname, and the dialog
	 * is dismissed in both callbacks.
	 */
	private void changePwd(String oldpwd,String newPwd){
		showDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", spu.getUser().getNickname());
		params.addBodyParameter("old_pwd", oldpwd);
		params.addBodyParameter("new_pwd", newPwd);
		// "0" is sent as ignore_oldpw, so the server receives old_pwd together with the new
		// password.
		params.addBodyParameter("ignore_oldpw", "0");
		LogUtils.e(spu.getUser().getNickname()+"--changePwd");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.newsapp.example/jhxtapi//api.php?s=/Userv2/ucenterChangePwd", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						disMissDialog();
						LogUtils.e("changePwd-->"+responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj == null) {
							TUtils.toast("密码修改失败");
							return;
						}
						if(200 == obj.getIntValue("code")){
							TUtils.toast("密码修改成功，请重新登录");
							// Success clears the stored user, broadcasts the quit action and
							// returns to login. The host activity must be a LoginActivity, or the
							// cast throws.
							spu.setUser(null);
							activity.sendBroadcast(new Intent("com.belvaren.cms.quit"));
							((LoginActivity) activity).toLoginFm();
						}else{
							TUtils.toast(obj.getString("msg"));
						}
					}
				});
	}

	/**
	 * Reset-mode request. The phone number captured in getVerifyCode is sent as the username.
	 */
	private void findPwd(String newPwd){
		showDialog();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("username", phoneNumber);
		params.addBodyParameter("new_pwd", newPwd);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.newsapp.example/jhxtapi//api.php?s=/Userv2/resetPwd", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						disMissDialog();
						LogUtils.e("findpwdback-getcode->"+responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj == null) {
							TUtils.toast("修改密码失败");
							return;
						}
						// Success only toasts and finishes the host activity; any other code shows
						// the server's "msg".
						if(200 == obj.getIntValue("code")){
							TUtils.toast("修改密码成功");
							activity.finish();
						}else{TUtils.toast(obj.getString("msg"));
						}
					}
				});
	}

	@OnClick(R.id.fpb_bt_get)
	private void getVerifyCode(View v) {
		// Stored in the field before validation, so even a rejected number replaces the one used
		// by later steps.
		phoneNumber = findback_phone.getText().toString();
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			// Exactly 11 digits are required; 10 or 12 characters are rejected before any request
			// is sent.
			if (phoneNumber.length() != 11) {
				TUtils.toast("手机号位数不对!");
			} else {
				// The button is locked at once against repeat sends. It unlocks through resetTimer
				// on failure; on success it stays locked because startTime runs.
				fpb_bt_get.setClickable(false);

				RequestParams params = RequestParamsUtils.getParams();
				params.addBodyParameter("mobile", phoneNumber);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://api.newsapp.example/jhxtapi//api.php?s=/Users/sendsmsAZX", params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								TUtils.toast("网络连接中断");
								resetTimer();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtils.i("findpwdback-getcode->"+responseInfo.result);
								JSONObject obj;
								try {
									// An unparsable reply becomes message 446, which toasts and
									// resets the button.
									obj = JSONObject.parseObject(responseInfo.result);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(446);
									return;
								}
								// Only 200 starts the countdown through message 445; any other
								// code shows the server's "msg" and unlocks the button
								// immediately.
								if(200 == obj.getIntValue("code")){
									handler.sendEmptyMessage(445);
								}else{TUtils.toast(obj.getString("msg"));
									resetTimer();
								}
							}
						});
			}
		} else {
			TUtils.toast("请输入手机号！");
		}
	}
}
