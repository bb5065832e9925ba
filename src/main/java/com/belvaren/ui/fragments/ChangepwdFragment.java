/*
 * Changes the signed-in user's password. A shared TextWatcher keeps submit clickable only while
 * the old, new and confirm fields all hold text; changePassword then validates locally and
 * changePwd posts the change. On a 200 reply it clears the stored user, signs out of every valid
 * ShareSDK platform, broadcasts a quit action and switches the host activity to its login
 * fragment.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.ui.activity.LoginActivity;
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

public class ChangepwdFragment extends BaseFragment {

    @ViewInject(R.id.change_pwd_old)
    private EditText change_pwd_old;
    @ViewInject(R.id.change_pwd_new)
    private EditText change_pwd_new;
    @ViewInject(R.id.change_pwd_new2)
    private EditText change_pwd_new2;
    @ViewInject(R.id.change_pwd_submit)
    private Button change_pwd_submit;
    private CustomProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.changepwdback_layout,container,false);
        ViewUtils.inject(this,view);

        TextWatcher accountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields must be non-empty for the button to become orange and
                // clickable.
                if (!TextUtils.isEmpty(change_pwd_old.getText().toString())
                        && !TextUtils.isEmpty(change_pwd_new.getText().toString())
                        && !TextUtils.isEmpty(change_pwd_new2.getText().toString())) {
                    change_pwd_submit.setBackgroundResource(R.color.loginbu_orange);
                    change_pwd_submit.setClickable(true);
                } else {
                    change_pwd_submit.setBackgroundResource(R.color.loginbu_gray);
                    change_pwd_submit.setClickable(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        change_pwd_old.addTextChangedListener(accountWatcher);
        change_pwd_new.addTextChangedListener(accountWatcher);
        change_pwd_new2.addTextChangedListener(accountWatcher);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
    }

    @OnClick(R.id.change_pwd_submit)
    private void Verify(View view) {
        changePassword();
    }

    /**
     * The checks run in order and only the first failing one is shown. For example, a 5-character
     * new password reports the minimum length even if the confirmation differs. Lengths 6 to 12
     * inclusive pass, and the confirmation must match exactly.
     */
    private void changePassword(){
        String oldPwd = change_pwd_old.getText().toString();
        String newPwd = change_pwd_new.getText().toString();
        String confirmPwd = change_pwd_new2.getText().toString();

        if (TextUtils.isEmpty(oldPwd)){
            TUtils.toast("请输入旧密码");
        }else if (TextUtils.isEmpty(newPwd)){
            TUtils.toast("请输入新密码");
        }else if (newPwd.length()<6){
            TUtils.toast("密码长度不少于6位");
        }else if (newPwd.length()>12 ){
            TUtils.toast("密码长度不大于12位");
        }else if (!newPwd.equals(confirmPwd)){
            TUtils.toast("两次密码不同，请重试");
        }else{
            changePwd(oldPwd,newPwd);
        }
    }


    @OnClick(R.id.goback)
    private void goback(View view){
        // Closing the host activity leaves this screen without sending anything.
        activity.finish();
    }


    @Override
    public void onDestroy() {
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
     * The "username" parameter is filled from the user's nickname. The dialog is dismissed first
     * in both callbacks, so it closes before any toast or navigation.
     */
    private void changePwd(String oldpwd,String newPwd){
        showDialog();
        RequestParams params=new RequestParams();
        params.addBodyParameter("username", spu.getUser().getNickname());
        params.addBodyParameter("old_pwd",oldpwd);
        params.addBodyParameter("new_pwd",newPwd);
        params.addBodyParameter("ignore_oldpw","0");
        LogUtils.e(spu.getUser().getNickname());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news-api.example/jhxtapi//api.php?s=/Userv2/ucenterChangePwd", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                disMissDialog();
                LogUtils.e("changePwd-->"+info.result);
                com.alibaba.fastjson.JSONObject obj=JSONObject.parseObject(info.result);
                if (200==obj.getIntValue("code")){
                    spu.setUser(null);
                    TUtils.toast("密码修改成功，请重新登录");

                    // Each valid third-party platform has SSO turned on and its stored account
                    // removed, so the third-party session ends along with the local user.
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
                    // Receivers registered for this action hear about the logout before the host,
                    // which must be a LoginActivity for the cast that follows, shows its login
                    // fragment.
                    activity.sendBroadcast(intent);
                    ((LoginActivity)activity).toLoginFm();
                }else{
                    // A non-200 reply shows the server's own msg text and leaves the stored user
                    // and the fields unchanged.
                    TUtils.toast(obj.getString("msg"));
                }
            }
        });
    }

}
