/*
 * Binds a phone number to an existing account, identified by the "ucenterid" and "uid" arguments,
 * after SMS code verification. getVerifyCode posts the phone number to the SMS endpoint, and on
 * success the handler starts a one-second Timer countdown. register validates the inputs and posts
 * the code for checking; a success message makes the handler call submitregister, which posts the
 * bind request, stores the returned user, broadcasts and finishes the host activity. The Timer and
 * network callbacks only send message codes to the handler, which owns the countdown state t and
 * all the button and field changes it drives.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ThirdBindFragment extends BaseFragment {
    /**
     * Created by startTime and cancelled by resetTimer and onDestroy; its task only posts 333 to
     * the handler, so no view is touched from the timer thread.
     */
    private Timer timer;
    private CustomProgressDialog dialog;//进度条

    @ResInject(id = R.string.smsappkey, type = ResType.String)
    private String smsappkey;
    @ResInject(id = R.string.smsappsecret, type = ResType.String)
    private String smsappsecret;

    @ViewInject(R.id.lgr_et_phone_id)
    private EditText lgr_et_phone_id;
    @ViewInject(R.id.lgr_et_pwd_id)
    private EditText lgr_et_pwd_id;
    @ViewInject(R.id.lgr_et_sms_id)
    private EditText lgr_et_sms_id;
    @ViewInject(R.id.lgr_bt_register)
    private Button lgr_bt_register;
    @ViewInject(R.id.lgr_bt_get)
    private TextView lgr_bt_get;
    @ViewInject(R.id.lgr_et_name_id)
    private EditText lgr_et_name_id;
    @ViewInject(R.id.user_agreement_id)
    private TextView user_agreement_id;//用户协议
    /**
     * Captured in getVerifyCode and reused by register and submitregister, so the number that is
     * verified and bound is the one that requested the code, not whatever the field holds later.
     */
    private String phoneNumber;
    private String verify;
    /**
     * Set in register only after every check passes; submitregister sends discuzName.
     */
    private String pwd, ph, discuzName;

    /**
     * Seconds left in the countdown, shown on the get-code button; handleMessage decrements it and
     * resetTimer restores it to 120.
     */
    private int t = 120;

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructs the fragment; the numeric codes are sent by the timer task and the HTTP
     * callbacks below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows t and then decrements it: 120, 119, … 0 are shown, then t becomes -1
            // and resetTimer restores the button, so the countdown shows 121 values.
            if (333 == msg.what) {
                lgr_bt_get.setText(t + "秒");
                t--;
                if (t < 0) {
                    resetTimer();
                }
            } else if (444 == msg.what) {
                LogUtils.i("验证成功");
                // 444 is sent only when the verification endpoint returns code 200.
                submitregister();
            } else if (555 == msg.what) {
                lgr_et_sms_id.setText("");
            } else if (445 == msg.what) {
                TUtils.toast("验证码获取成功");
                // 445 follows a code-200 reply from the SMS endpoint and starts the countdown.
                startTime();
            } else if (446 == msg.what) {
                TUtils.toast("验证码错误");
                // 446 is a rejected code; resetting lets the user request a new one at once.
                resetTimer();
            } else if (447 == msg.what) {
                // 447 is an unparsable or null SMS response; the button was disabled while the
                // request was pending, so it is made clickable again here.
                lgr_bt_get.setClickable(true);
                TUtils.toast("验证码获取失败");
                resetTimer();
            }
        }
    };

    /**
     * onCreateView reads "phone", and submitregister reads "ucenterid" and "uid" from these
     * arguments.
     */
    public static ThirdBindFragment newInstance(String ucenterid, String uid, String phone, String password) {
        ThirdBindFragment thirdRegisterFragment = new ThirdBindFragment();
        Bundle argument = new Bundle();
        argument.putString("ucenterid", ucenterid);
        argument.putString("uid", uid);
        argument.putString("phone", phone);
        argument.putString("password", password);
        thirdRegisterFragment.setArguments(argument);
        return thirdRegisterFragment;
    }

    /**
     * Does nothing until startTime has created a timer; otherwise it stops the countdown, restores
     * the button text and background, unlocks the phone field and sets t back to 120.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            lgr_bt_get.setText("重新获取");
            lgr_bt_get.setBackgroundResource(R.drawable.login_bt_login_selector);
            lgr_et_phone_id.setEnabled(true);
            lgr_bt_get.setClickable(true);
            t = 120;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.third_bind_layout, container, false);
        // Injection must run before any annotated field is used, or those views are null.
        ViewUtils.inject(this, view);
        lgr_bt_register.setText("确定");
        user_agreement_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        String phone = getArguments().getString("phone");
        // A supplied phone number is shown and locked, so the user cannot send the code to a
        // different number.
        if (!TextUtils.isEmpty(phone)) {
            lgr_et_phone_id.setText(phone);
            lgr_et_phone_id.setEnabled(false);
        } else {
            lgr_et_phone_id.setHint("手机号");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick({R.id.user_agreement_id})
    private void toAgreementActivity(View view) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        // The "from" extra tells AgreementActivity which screen opened it.
        intent.putExtra("from", "reg");
        activity.startActivity(intent);
        AAnim.ActivityStartAnimation(activity);
    }

    @OnClick({R.id.lgr_bt_get})
    private void getVerifyCode(View view) {
        phoneNumber = lgr_et_phone_id.getText().toString();
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            // Only the length is checked, so exactly 11 characters of any kind passes.
            if (phoneNumber.length() != 11) {
                TUtils.toast("手机号位数不对!");
            } else {
                // Disabled so repeated taps do not send duplicate SMS requests; failure, a non-200
                // reply or message 447 re-enables it.
                lgr_bt_get.setClickable(false);
                RequestParams request = RequestParamsUtils.getParams();
                request.addBodyParameter("mobile", phoneNumber);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.news.example/jhxtapi//api.php?s=/Users/sendsmsAZX", request, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        lgr_bt_get.setClickable(true);
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("findpwdback-getcode->" + responseInfo.result);
                        JSONObject obj = null;
                        try {
                            // A parse exception and a null result both go to 447, which reports
                            // the failure and makes the button clickable.
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(447);
                            return;
                        }
                        if (obj == null) {
                            handler.sendEmptyMessage(447);
                            return;
                        }
                        // Only code 200 starts the countdown; any other code shows the server's
                        // "msg" and re-enables the button.
                        if (200 == obj.getIntValue("code")) {
                            handler.sendEmptyMessage(445);
                        } else {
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

    @OnClick({R.id.lgr_bt_register})
    private void register(View view) {
        // The network check comes first, so no field is validated while offline.
        if (!MyCommonUtil.isNetworkConnected(activity)) {
            TUtils.toast("网络异常！请检查网络");
        } else {
            String sms = lgr_et_sms_id.getText().toString();
            // Checks run in order: SMS code, forum name, then password; the first failing one
            // shows a toast and nothing is sent.
            if (sms != null && !"".equals(sms)) {
                discuzName = lgr_et_name_id.getText().toString();
                if (discuzName != null && !"".equals(discuzName)) {
                    String pwd1 = lgr_et_pwd_id.getText().toString();
                    if (pwd1 != null && !"".equals(pwd1)) {
                        // Accepted lengths are 6 to 12 inclusive: 5 characters is too short and 13
                        // too long.
                        if (pwd1.length() < 6) {
                            TUtils.toast("密码太短");
                        } else if (pwd1.length() > 12) {
                            TUtils.toast("密码太长");
                        } else {
                            pwd = pwd1;
                            ph = lgr_et_phone_id.getText().toString();
                            RequestParams request = RequestParamsUtils.getParams();
                            request.addBodyParameter("mobile_code", sms);
                            // Sends the number captured by getVerifyCode, not the current field
                            // text held in ph.
                            request.addBodyParameter("mobile", phoneNumber);
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.news.example/jhxtapi//api.php?s=/Users/verification", request, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    TUtils.toast("网络连接中断");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    LogUtils.i("check_sms_code" + responseInfo.result);
                                    JSONObject object = null;
                                    try {
                                        object = JSONObject.parseObject(responseInfo.result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        TUtils.toast("验证失败");
                                        return;
                                    }
                                    // The result is passed through the handler, so submitregister
                                    // or the countdown reset runs on the handler's thread.
                                    if (200 == object.getIntValue("code")) {
                                        handler.sendEmptyMessage(444);
                                    } else {
                                        handler.sendEmptyMessage(446);
                                    }

                                }
                            });
                        }
                    } else {
                        TUtils.toast("密码不能为空");
                    }
                } else {
                    TUtils.toast("请输入论坛名!");
                }
            } else {
                TUtils.toast("验证码不能为空!");
            }
        }
    }

    @OnClick(R.id.cancel)
    private void goBack(View view) {
        activity.finish();
    }


    /**
     * 验证成功之后，正式提交
     */
    private void submitregister() {
        // The dialog stays up until one of the two callbacks dismisses it.
        showDialog();
        String ucenterid = getArguments().getString("ucenterid");
        String uid = getArguments().getString("uid");
        RequestParams request = RequestParamsUtils.getParams();
        request.addBodyParameter("mobile", phoneNumber);
        request.addBodyParameter("ucenterid", ucenterid);
        // The forum name is sent only when non-null; the password is read again from the field
        // rather than from pwd.
        if (discuzName != null) request.addBodyParameter("discuzName", discuzName);
        request.addBodyParameter("password", lgr_et_pwd_id.getText().toString());
        request.addBodyParameter("uid", uid);
        LogUtils.e("success--" + ucenterid + "---" + uid + "---" + discuzName);


        httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.news.example/jhxtapi//api.php?s=/Users/thirdbindphone", request, new RequestCallBack<String>() {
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
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        // The "data" object becomes the stored user, marked with login type "2";
                        // the broadcast lets receivers registered for this action react to the new
                        // user, and the host is cast to LoginActivity, so hosting this fragment in
                        // any other activity throws ClassCastException here.
                        UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
                        user.setLogintype("2");
                        spu.setUser(user);
                        Intent intent = new Intent();
                        intent.setAction("com.belvaren.cms.user");
                        activity.sendBroadcast(intent);
                        TUtils.toast(object.getString("msg"));
                        ((LoginActivity) activity).finish();
                    } else {
                        TUtils.toast(object.getString("msg"));
                    }
                }
            }
        });
    }

    /**
     * Posts username and password; on code 200 it stores the user, and status "1" moves the
     * LoginActivity to its registration-finish step with "phone", status "2" broadcasts and
     * finishes the activity, and any other status only shows the toast.
     */
    private void login(String username, String pwd) {
        RequestParams rq = new RequestParams();
        rq.addBodyParameter("username", username);
        rq.addBodyParameter("password", pwd);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.news.example/jhxtapi//api.php?s=/Userv2/userLogin", rq, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("login-failed");
                TUtils.toast("网络连接中断");
                disMissDialog();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("login-success-->" + responseInfo.result);
                disMissDialog();
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
                        spu.setUser(user);
                        TUtils.toast("登录成功");
                        if ("1".equals(user.getStatus())) {
                            ((LoginActivity) activity).toRegistFinishFm("phone");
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
        // Cancelling stops the timer thread from posting ticks after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Locks the phone field and button for the countdown.
     */
    private void startTime() {
        lgr_et_phone_id.setEnabled(false);
        lgr_bt_get.setBackgroundResource(R.drawable.register_getsms_shape);
        lgr_bt_get.setClickable(false);
        // Any earlier timer is cancelled first so two tasks never tick the same t.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(333);
            }
        };
        // No initial delay and a 1000 ms period, so 120 appears at once and drops by one each
        // second.
        timer.schedule(tt, 0, 1000);
    }

    private void showDialog() {
        // Created once on first use and reused for later submissions.
        if (dialog == null)
            dialog = CustomProgressDialog.createDialog(activity, false);
        dialog.show();
    }

    private void disMissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
