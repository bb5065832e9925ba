/*
 * Lets a signed-in user move the account to a new phone number in three network steps: request an
 * SMS code for the typed number, verify that code with the number, then submit the change for the
 * stored user's username. The HTTP callbacks don't change the views directly; they post integer
 * messages to the fragment's Handler. That Handler starts or resets the 120-second resend
 * countdown, starts the change request once verification passes, or clears the code field on a
 * wrong code. The Timer, the counter t and the timerrunning flag are shared by startTime,
 * resetTimer and the Handler, and one TextWatcher on both inputs reads timerrunning to decide
 * which controls are clickable.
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
import com.belvaren.modle.UserBean;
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

/**
 * 改变绑定的手机
 */

public class ChangeBindedPhoneFragment extends BaseFragment {

    @ViewInject(R.id.change_phone_num)
    private EditText change_phone_num;
    @ViewInject(R.id.chenge_phone_et_sms_id)
    private EditText chenge_phone_et_sms_id;
    @ViewInject(R.id.change_phone_bt_get)
    private TextView change_phone_bt_get;//获取验证码
    @ViewInject(R.id.change_phone_bu)
    private Button change_phone_bu;


    @ResInject(id = R.string.smsappkey, type = ResType.String)
    private String smsappkey;
    @ResInject(id = R.string.smsappsecret, type = ResType.String)
    private String smsappsecret;

    /**
     * phoneNumber holds the number the code was sent to; the verify and change steps instead use
     * newphonenum, read from the field again when submit is tapped.
     */
    private String phoneNumber;
    private int type;
    private String verify;
    private String newphonenum;
    /**
     * True from startTime until resetTimer; the TextWatcher reads it so typing in either field
     * can't make the get-code label clickable during a countdown.
     */
    private boolean timerrunning = false;
    /**
     * Seconds left on the resend countdown, lowered by one on each Timer tick and put back to 120
     * by resetTimer.
     */
    private int t = 120;
    private CustomProgressDialog dialog;
    private Timer timer;


    private boolean isverify;
    /**
     * Set in onDestroy; startTime checks it so a late success message can't start a new Timer
     * after the fragment is gone.
     */
    private boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.change_binded_phone_fragment,container,false);
        ViewUtils.inject(this,view);

        timer =new Timer();

        TextWatcher accountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is clickable only when both the number and the code are non-empty.
                if (!TextUtils.isEmpty(change_phone_num.getText().toString())
                        && !TextUtils.isEmpty(chenge_phone_et_sms_id.getText().toString())) {
                    change_phone_bu.setBackgroundResource(R.color.loginbu_orange);
                    change_phone_bu.setClickable(true);
                } else {
                    change_phone_bu.setBackgroundResource(R.color.loginbu_gray);
                    change_phone_bu.setClickable(false);
                }
                // The get-code label is clickable only with a non-empty number and no running
                // countdown; an empty number always greys it out.
                if (!TextUtils.isEmpty(change_phone_num.getText().toString())){
                    if (!timerrunning){
                        change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_orange));
                        change_phone_bt_get.setClickable(true);
                    }else{
                        change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
                        change_phone_bt_get.setClickable(false);
                    }
                }else{
                    change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
                    change_phone_bt_get.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The same watcher is on both fields, so editing either one re-evaluates both the submit
        // button and the get-code label.
        change_phone_num.addTextChangedListener(accountWatcher);
        chenge_phone_et_sms_id.addTextChangedListener(accountWatcher);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
    }

    /**
     * Only the code is checked for emptiness here; the number is sent as typed. Network failure
     * only toasts, and an unparsable reply toasts and returns without touching the countdown.
     */
    @OnClick(R.id.change_phone_bu)
    private void Verify(View view) {

        String authCode = chenge_phone_et_sms_id.getText().toString();
        newphonenum = change_phone_num.getText().toString();

        if (TextUtils.isEmpty(authCode)) {
            TUtils.toast("请输入验证码！");
        } else {

            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("mobile_code", authCode);
            params.addBodyParameter("mobile", newphonenum);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-api.example/jhxtapi//api.php?s=/Users/verification", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    TUtils.toast("网络连接中断");
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    LogUtils.i("check_sms_code" + info.result);
                    com.alibaba.fastjson.JSONObject obj;
                    try {
                        obj = JSONObject.parseObject(info.result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TUtils.toast("验证失败");
                        return;
                    }
                    // getIntValue yields 0 when "code" is missing, so such a reply takes the 555
                    // wrong-code path.
                    if (200 == obj.getIntValue("code")) {
                        handler.sendEmptyMessage(444);
                    }else{
                        handler.sendEmptyMessage(555);
                    }
                }
            });
        }
    }

    /**
     * Runs from the 444 message after the code was accepted. The progress dialog shown here is
     * dismissed on every callback branch; only a 200 reply updates the user and closes the host
     * activity, otherwise the server's msg is shown.
     */
    private void verifyCorrect(){
        TUtils.toast("验证成功");
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("username", spu.getUser().getUsername());
        params.addBodyParameter("mobile", newphonenum);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-api.example/jhxtapi//api.php?s=/Userv2/ucenterChangeMobile", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("网络连接中断");
                disMissDialog();
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtils.i("change_phone_num--->" + info.result);
                com.alibaba.fastjson.JSONObject obj;
                try {
                    obj = JSONObject.parseObject(info.result);
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissDialog();
                    TUtils.toast("修改失败");
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    disMissDialog();
                    // The new mobile is taken from the "data" object in the server reply, not from
                    // newphonenum, and the user is then written back through setUser.
                    spu.getUser().setMobile(JSONObject.parseObject(obj.getString("data"),UserBean.class).getMobile());
                    spu.setUser(spu.getUser());
                    TUtils.toast("修改成功");
                    activity.finish();
                }else{
                    disMissDialog();
                    TUtils.toast(obj.getString("msg"));
                }
            }
        });
    }


    /**
     * 启动定时器
     */
    private void startTime() {
        if (destroyed) {
            return;
        }
        // The number field stays locked while the countdown runs, so the number can't be edited
        // before the code is verified.
        change_phone_num.setEnabled(false);
        change_phone_bt_get.setClickable(false);

        // Cancelling the old Timer first keeps two timers from ticking at once, which would lower
        // t twice a second.
        if (null != this.timer) {
            timer.cancel();
        }
        // A cancelled Timer can't schedule new tasks, so each countdown needs a fresh instance.
        timer = new Timer();
        timerrunning = true;
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message and the
                // label is changed in handleMessage.
                handler.sendEmptyMessage(333);
            }
        };
        // A zero delay makes the first label appear immediately, then one tick per second.
        timer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * Called when the countdown passes zero, when the code request fails and when the code is
     * wrong; it makes the label clickable again, unlocks the number field and restores t to 120.
     */
    private void resetTimer() {
        change_phone_bt_get.setText("重新获取");
        change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_orange));
        change_phone_bt_get.setClickable(true);
        change_phone_num.setEnabled(true);
        timerrunning = false;
        if (null != timer) {
            timer.cancel();
        }
        t = 120;
    }


    /**
     * 333 is a countdown tick, 445 and 446 are the code-request results, and 444 and 555 are the
     * verification results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    // The label shows t before it is lowered: the first tick shows 120 and leaves
                    // t at 119.
                    change_phone_bt_get.setText(t + "秒后重新发送");
                    change_phone_bt_get.setTextColor(getResources().getColor(R.color.loginbu_gray));
                    change_phone_bt_get.setClickable(false);
                    t--;
                    // On the tick that shows 0, t becomes -1 and the countdown resets, so 121
                    // ticks show 120 down to 0.
                    if (t < 0) {
                        resetTimer();
                    }
                    break;
                case 445:
                    TUtils.toast("验证码获取成功");
                    startTime();
                    break;
                case 446:
                    TUtils.toast("验证码获取失败");
                    resetTimer();
                    break;
                 case 444:
                     verifyCorrect();
                     break;
                case 555:
                    TUtils.toast("验证码错误");
                    // A wrong code clears the code field and ends the countdown, so a new code can
                    // be requested at once.
                    chenge_phone_et_sms_id.setText("");
                    resetTimer();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        destroyed = true;
        // Cancelling here stops further 333 messages from being posted after the fragment is
        // destroyed.
        if (null != timer){
            timer.cancel();
        }
        super.onDestroy();
    }

    private void showDialog(){
        // The dialog is created on first use and reused afterwards.
        if (dialog==null){
            dialog=CustomProgressDialog.createDialog(activity,false);
        }
        dialog.show();
    }
    private void disMissDialog(){
        if (dialog!=null){
            dialog.dismiss();
        }
    }


    /**
     * 获取手机验证码
     */
    @OnClick(R.id.change_phone_bt_get)
    private void getVerifyCode(View view) {
        // Only the length is checked, so any 11-character entry passes. The label is made
        // unclickable before sending so repeated taps don't send duplicate requests; a network
        // failure makes it clickable again, a 200 reply posts 445 (toast and countdown), and a
        // non-200 or unparsable reply posts 446 (toast and reset).
        phoneNumber = change_phone_num.getText().toString();
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            if (phoneNumber.length() != 11) {
                TUtils.toast("手机号位数不对!");
            } else {
                change_phone_bt_get.setClickable(false);
                RequestParams params = RequestParamsUtils.getParams();
                params.addBodyParameter("mobile",phoneNumber);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-api.example/jhxtapi//api.php?s=/Users/sendsmsAZX", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("网络连接中断");
                        change_phone_bt_get.setClickable(true);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.i("findpwdback-getcode->" + info.result);
                        com.alibaba.fastjson.JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(info.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(446);
                            return;
                        }
                        if (200 == obj.getIntValue("code")){
                            handler.sendEmptyMessage(445);
                        }else{
                            handler.sendEmptyMessage(446);
                        }
                    }
                });
            }
        } else {
            TUtils.toast("请输入手机号！");
        }

    }


}
