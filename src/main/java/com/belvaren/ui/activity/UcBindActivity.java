/*
 * Binds a phone number to an account whose identifiers arrive as launch intent extras, through
 * three POST requests in a fixed order. Requesting an SMS code stores phoneNumber and starts a
 * once-per-second countdown that locks the phone field and the resend button. Submitting the code
 * verifies it and, on success, sends the bind request. That request reuses the same stored number,
 * so a code must be requested before submitting. Network callbacks and timer ticks post integer
 * message codes to one Handler, which makes every UI change.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.UserBean;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class UcBindActivity extends MBaseActivity{

	@ViewInject(R.id.stitle_tv_content)
	private TextView  stitle_tv_content;
	@ViewInject(R.id.lgr_et_phone_id)
	private EditText lgr_et_phone_id;//获取手机
	@ViewInject(R.id.lgr_et_sms_id)
	private EditText lgr_et_sms_id;//获取验证码
	@ViewInject(R.id.lgr_bt_get)
	private TextView lgr_bt_get;	//获取验证码按钮
	@ViewInject(R.id.lgr_bt_register)
	private Button lgr_bt_register;	//注册按钮
	private String discuzName;
	private String  phoneNumber;
	private String  verify;
	/**
	 * Seconds left on the resend countdown. The handler shows the value and then decrements it, so
	 * the display runs from 120 down to 0, and the controls reset at -1. resetTimer sets it back
	 * to 120.
	 */
	private int t = 120;
	private CustomProgressDialog dialog;
	/**
	 * Locks the phone field and the resend button, then ticks the handler immediately and every
	 * second after.
	 */
	private void startTime() {
		lgr_et_phone_id.setEnabled(false);
		lgr_bt_get.setBackgroundResource(R.drawable.register_getsms_shape);
		lgr_bt_get.setClickable(false);
		// Cancels any earlier timer so two timers never tick together and count down twice as
		// fast.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's background thread, so the label change is posted
				// to the handler instead of touching views here.
				handler.sendEmptyMessage(333);
			}
		};
		timer.schedule(tt, 0, 1000);
	}

	private Timer timer;

	private void resetTimer() {
		// Does nothing if no countdown has ever started, so on that path the resend button stays
		// unclickable unless the caller restores it.
		if (timer != null) {
			timer.cancel();
			lgr_bt_get.setText("重新获取");
			lgr_bt_get.setBackgroundResource(R.drawable.login_bt_login_selector);
			lgr_et_phone_id.setEnabled(true);
			lgr_bt_get.setClickable(true);
			t = 120;
		}
	}

	/**
	 * Dispatch on message codes: 333 is a countdown tick, 444 a verified code leading to the bind
	 * request, 445 a delivered SMS that starts the countdown, 446 a rejected code, 447 an
	 * unparseable send response, and 555 clears the code field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (333 == msg.what) {
				lgr_bt_get.setText(t + "秒");
				t--;
				if (t < 0) {
					resetTimer();
				}
			} else if (444 == msg.what) {
				LogUtils.i("验证成功");
				submitregister();

			} else if (555 == msg.what) {
				lgr_et_sms_id.setText("");

			} else if (445 == msg.what) {
				TUtils.toast("验证码获取成功");
				startTime();
			}else if (446 == msg.what) {
				TUtils.toast("验证码错误");
				resetTimer();
			} else if (447 == msg.what) {
				// Restored here because resetTimer skips everything when no timer exists yet.
				lgr_bt_get.setClickable(true);
				TUtils.toast("验证码获取失败");
				resetTimer();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_bind);
		ViewUtils.inject(this);
		stitle_tv_content.setText("实名认证");
		
	}
	@OnClick(R.id.stitle_bt_back)
	private void goBack(View v){
		finish();
	}
	@OnClick(R.id.lgr_bt_get)
	private void getVerifyCode(View v){
		phoneNumber = lgr_et_phone_id.getText().toString();
		// The number must be non-empty and exactly 11 characters. Only the length is checked, not
		// the characters.
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			if (phoneNumber.length() != 11) {
				TUtils.toast("手机号位数不对!");
			} else {
				// Blocks double taps while the request is in flight. Each failure path below makes
				// the button clickable again.
				lgr_bt_get.setClickable(false);
				String path ="https://api.newsapp.example/jhxtapi//api.php?s=/Users/sendsmsAZX";
				RequestParams params = RequestParamsUtils.getParams();
				params.addBodyParameter("mobile", phoneNumber);
				httpUtils.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						lgr_bt_get.setClickable(true);
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("findpwdback-getcode->" + responseInfo.result);
						JSONObject obj;
						try {
							 obj = JSONObject.parseObject(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(447);
							return ;
						}
						// A missing "code" reads as 0, so it takes the non-200 branch and shows
						// the server's "msg".
						int code = obj.getIntValue("code");
						if (200 == code) {
							handler.sendEmptyMessage(445);
						}else{
							lgr_bt_get.setClickable(true);
							TUtils.toast(obj.getString("msg"));
						}
					}

				});
			}
		} else {
			TUtils.toast("请输入手机号！");
		}
	}
	
	@OnClick(R.id.lgr_bt_register)
	private void register(View v){
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常！请检查网络");
		} else {
			String sms = lgr_et_sms_id.getText().toString();
			if (sms != null && !"".equals(sms)) {//验证 验证码是否正确
				RequestParams params = RequestParamsUtils.getParams();
				params.addBodyParameter("mobile_code",sms);
				// Sends the number captured at the last code request, not the field's current
				// text. The field is disabled during the countdown.
				params.addBodyParameter("mobile",phoneNumber);
				String path ="https://api.newsapp.example/jhxtapi//api.php?s=/Users/verification";
				httpUtils.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>() {
                
					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("网络连接中断");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("check_sms_code"+responseInfo.result);
						JSONObject object ;
				    	try {
							object = JSONObject.parseObject(responseInfo.result);
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    		handler.sendEmptyMessage(446);
				    		return ;
				    	}
				    	int code = object.getIntValue("code");
				    	// Only code 200 continues to the bind request. Any other code, or an
				    	// unparseable body, is treated as a wrong code and resets the countdown.
				    	if (200 == code) {
				    		handler.sendEmptyMessage(444);
				    	}else{
				    		handler.sendEmptyMessage(446);
						}
					}
					
				});
			} else {
				TUtils.toast("验证码不能为空!");
			}
		}
	}
	//注册提交
	private void submitregister() {
		showDialog();
		// The account identifiers come from the launching intent. This local discuzName shadows
		// the field of the same name.
		String ucenterid = getIntent().getStringExtra("ucenterid");
		String uid = getIntent().getStringExtra("uid");
		String discuzName = getIntent().getStringExtra("discuzName");
		String password = getIntent().getStringExtra("password");
		RequestParams params = RequestParamsUtils.getParams();
		String path = "https://api.newsapp.example/jhxtapi//api.php?s=/Users/thirdbindphone";
		params.addBodyParameter("mobile",phoneNumber);
		params.addBodyParameter("ucenterid",ucenterid);
		// The name parameter is sent only when the intent supplied one.
		if(discuzName!=null)
		params.addBodyParameter("discuzName",discuzName);
		params.addBodyParameter("password",password);
		params.addBodyParameter("uid",uid);
		LogUtils.e("success"+phoneNumber+"--"+ucenterid+"--"+discuzName+"----"+uid);
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				TUtils.toast("服务器未响应");
				disMissDialog();
				lgr_bt_register.setEnabled(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("login-success-->" + responseInfo.result);
				lgr_bt_register.setEnabled(true);
				disMissDialog();
				JSONObject object = FjsonUtil.parseObject(responseInfo.result);
				// A body that fails to parse leaves the screen open with no message, after the
				// dialog has been dismissed.
				if(object!=null){
					int code = object.getIntValue("code");
					if(200==code){
						UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
						// Marks the stored user with login type "2" before saving it through spu.
						user.setLogintype("2");
						spu.setUser(user);
						Intent intent = new Intent();
						intent.setAction("com.belvaren.cms.user");
						// Broadcasts the user action so registered receivers can react to the
						// newly stored user, then closes this screen.
						activity.sendBroadcast(intent);
						TUtils.toast(object.getString("msg"));
						activity.finish();
					}else{
						TUtils.toast(object.getString("msg"));
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so no more ticks are posted to the handler after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
