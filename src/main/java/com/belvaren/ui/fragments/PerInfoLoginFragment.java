/*
 * Binds a phone account to an existing login session. The user enters a phone number, requests an
 * SMS code, then submits the code with the phone number and a password. getSMS posts the number,
 * and its reply or failure becomes a handler message that starts or resets a 120-second countdown
 * on the get-code button. login checks the network and fields and posts the code for verification;
 * on success the handler calls sublimit, which posts App.bindid with the phone and password. A
 * successful bind stores the returned user, syncs three social bind flags, broadcasts a
 * user-change action and finishes the activity.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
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
import com.belvaren.ui.App;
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

public class PerInfoLoginFragment extends BaseFragment {

    @ViewInject(R.id.login_uname_id)
    private EditText login_uname_id;
    @ViewInject(R.id.login_passwd_id)
    private EditText login_passwd_id;
    @ViewInject(R.id.login_login_bt)
    private Button login_login_bt;
    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;
    @ViewInject(R.id.lgr_et_sms_id)
    private EditText lgr_et_sms_id;
    @ViewInject(R.id.lgr_bt_get)
    private TextView lgr_bt_get;
    /**
     * Drives the countdown. It is replaced on each startTime call and cancelled by resetTimer and
     * onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left, shown on lgr_bt_get; restored to 120 after each countdown ends.
     */
    private int t = 120;
    private String verify;


    private String uname;
    private String pwd;
    private CustomProgressDialog dialog;

    /**
     * The no-argument Handler binds to the creating thread's looper, here the main thread. The
     * Timer thread and network callbacks therefore route UI changes through these codes: 333 tick,
     * 444 code verified, 555 code rejected, 445 code sent, 446 wrong code, 447 send failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (333 == msg.what) {
                // Shows the value before decrementing, so the label runs from 120 down to 0. The
                // reset fires on the tick after 0 is shown, when t becomes -1, which is 121 ticks
                // in total.
                lgr_bt_get.setText(t + "秒");
                t = t - 1;
                if (t < 0) {
                    resetTimer();
                }
            } else if (444 == msg.what) {
                LogUtils.i("验证成功");
                sublimit();
            } else if (555 == msg.what) {
                lgr_et_sms_id.setText("");
            } else if (445 == msg.what) {
                TUtils.toast("验证码获取成功");
                startTime();
            } else if (446 == msg.what) {
                TUtils.toast("验证码错误");
                resetTimer();
            } else if (447 == msg.what) {
                // Re-enables the button first, because resetTimer does nothing when no countdown
                // has started yet.
                lgr_bt_get.setClickable(true);
                TUtils.toast("验证码获取失败");
                resetTimer();
            }
        }
    };

    private void resetTimer() {
        // A null timer means no countdown ever ran, so there is nothing to cancel or restore.
        if (timer != null) {
            timer.cancel();
            lgr_bt_get.setText("重新获取");
            lgr_bt_get.setBackgroundResource(R.drawable.login_bt_login_selector);
            // Unlocks the phone field that startTime disabled, so a new number can be entered
            // before retrying.
            login_uname_id.setEnabled(true);
            lgr_bt_get.setClickable(true);
            t = 120;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.perinfo_login_layout, container, false);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stitle_tv_content.setText("手机帐号绑定");
    }

    private void showDialog() {
        // Each call creates a new dialog, and dismissDialog only closes the latest one.
        dialog = CustomProgressDialog.createDialog(activity, false);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.login_login_bt)
    private void login(View v) {
        // Checks run in this order: network, SMS code, username, password. The first failure shows
        // a toast and stops.
        if (!MyCommonUtil.isNetworkConnected(activity)) {
            TUtils.toast("网络异常,请检查网络");
            return;
        }
        String sms = lgr_et_sms_id.getText().toString();
        if (sms == null || "".equals(sms)) {
            TUtils.toast("验证码不能为空!");
            return;
        }
        // Kept in fields because sublimit reads them later, after verification succeeds through
        // the handler.
        uname = login_uname_id.getText().toString();
        pwd = login_passwd_id.getText().toString();
        if (uname == null || "".equals(uname)) {
            TUtils.toast("请填写用户名");
            return;
        }
        if (pwd == null || "".equals(pwd)) {
            TUtils.toast("请填写密码");
            return;
        }
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("mobile_code", sms);
        params.addBodyParameter("mobile", uname);
        // Only the code and phone number are verified here; the password is sent later by
        // sublimit.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/Users/verification", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                LogUtils.i("check_sms_code" + responseInfo.result);
                JSONObject object;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                    TUtils.toast("数据解析失败");
                    return;
                }
                // A verified code goes to 444, which runs sublimit. Any other code goes to 555,
                // which clears the code field.
                if (200 == object.getIntValue("code")) {
                    handler.sendEmptyMessage(444);
                } else {
                    handler.sendEmptyMessage(555);
                }
            }
        });


    }

    public void sublimit() {
        // Defaults to an empty string when App.bindid is unset, so the request always carries the
        // parameter.
        String bindid = "";
        if (App.bindid != null) {
            bindid = App.bindid;
        }
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("bindid", bindid);
        params.addBodyParameter("mobile", uname);
        params.addBodyParameter("password", pwd);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/User/thirdBind", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("服务器未响应");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("bind-success-->" + responseInfo.result);
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                // An unparseable reply produces no feedback; only code 200 stores the user and
                // finishes.
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
                        // The user must be saved first, because InItSlidSwitch reads it back from
                        // spu.
                        spu.setUser(user);
                        InItSlidSwitch();
                        Intent intent = new Intent();
                        intent.setAction("com.belvaren.cms.user");
                        // Lets any receiver registered for this action learn that the user
                        // changed.
                        activity.sendBroadcast(intent);
                        TUtils.toast("绑定成功");
                        activity.finish();
                    } else {
                        TUtils.toast("注册失败");
                    }
                }
            }
        });
    }


    @OnClick(R.id.lgr_bt_get)
    private void getSMS(View v) {
        String ph = login_uname_id.getText().toString();
        // Requires exactly 11 characters, so an 11-digit number passes and a 10-digit one is
        // rejected.
        if (TextUtils.isEmpty(ph) || 11 != ph.length()) {
            TUtils.toast("请填写正确手机号");
            return;
        }
        // Disabled until a reply arrives, to block repeat sends; 447 re-enables it and 445 keeps
        // it disabled through the countdown.
        lgr_bt_get.setClickable(false);
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("mobile", ph);
        params.addBodyParameter("flag", "2");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/Users/sendsmsAZX", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                handler.sendEmptyMessage(447);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("verify-->" + responseInfo.result);
                JSONObject object;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(447);
                    return;
                }
                // Code 200 starts the countdown through 445. Code 201 means the number already has
                // an account and leaves the button disabled. Any other code goes to 447.
                switch (object.getIntValue("code")) {
                    case 200:
                        handler.sendEmptyMessage(445);
                        break;
                    case 201:
                        TUtils.toast("已有深圳论坛账号,可直接登录");
                        lgr_bt_get.setClickable(false);
                        break;
                    default:
                        handler.sendEmptyMessage(447);
                        break;
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        // Stops the timer thread so that it cannot post ticks after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void startTime() {
        // The phone field stays locked during the countdown so it keeps the number the code was
        // sent to; resetTimer unlocks it.
        login_uname_id.setEnabled(false);
        lgr_bt_get.setBackgroundResource(R.drawable.register_getsms_shape);
        lgr_bt_get.setClickable(false);
        // Cancels any earlier countdown so that two timers never decrement t at once.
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
        // The first tick fires immediately, then one every second.
        timer.schedule(tt, 0, 1000);
    }

    private void InItSlidSwitch() {
        // Each flag is true only when the matching info's isbind equals "1".
        UserBean user = spu.getUser();
        if ("1".equals(user.getQqinfo().getIsbind())) {
            spu.setQQData(true);
        } else {
            spu.setQQData(false);
        }
        if ("1".equals(user.getWbinfo().getIsbind())) {
            spu.setSinaData(true);
        } else {
            spu.setSinaData(false);
        }
        if ("1".equals(user.getWxinfo().getIsbind())) {
            spu.setWechatData(true);
        } else {
            spu.setWechatData(false);
        }
    }

    @OnClick(R.id.stitle_bt_back)
    private void goBack(View v) {
        // Finishes when a user is already stored; otherwise falls back to the activity's normal
        // back handling.
        if (spu.getUser() != null) {
            activity.finish();
        } else {
            activity.onBackPressed();
        }
    }
}
