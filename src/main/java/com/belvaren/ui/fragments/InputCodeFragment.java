/*
 * Shows the invite-code screen. When the view is built, it asks the server whether this user or
 * device has already accepted an invitation, and either fills in the inviter's name and time or
 * shows the entry pane. The OK button posts the typed code, and a 200 reply switches to the
 * accepted pane with the returned details. The other link only sends a CodeActivity.SHOW
 * broadcast. Both requests carry the uid when the inherited spu has a user, plus the id from
 * DeviceUtils.getMyUUID, and their xUtils callbacks update the views directly.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.ui.activity.CodeActivity;
import com.belvaren.utils.DeviceUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class InputCodeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Read and trimmed only when the OK button is clicked; its text goes to the server as
     * invitcode.
     */
    private EditText et_code;
    private Button btn_ok;

    private TextView tv_invite;
    private TextView tv_name;
    private TextView tv_time;

    /**
     * ll_invite holds the accepted state (name and time) and ll_uninvite holds the entry form;
     * each server reply that changes visibility sets one to VISIBLE and the other to GONE.
     */
    private LinearLayout ll_invite;
    private LinearLayout ll_uninvite;

    public static InputCodeFragment newInstance() {
        return new InputCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_code, null);
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_ok = (Button) view.findViewById(R.id.ok_code);
        tv_invite=(TextView)view.findViewById(R.id.to_invite);
        tv_name=(TextView) view.findViewById(R.id.tv_name);
        tv_time=(TextView) view.findViewById(R.id.tv_time);
        ll_invite=(LinearLayout)view.findViewById(R.id.invite_ll);
        ll_uninvite=(LinearLayout)view.findViewById(R.id.uninvite_ll);
        btn_ok.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        // Runs each time the view is created, so the panes show their inflated visibility until
        // the state reply arrives.
        getInviteState();
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ok_code:
                String etcode = et_code.getText().toString().trim();
                // A blank or all-whitespace entry only shows a toast, so no request is sent for
                // it.
                if (etcode.equals("")) {
                    TUtils.toast("请输入邀请码");
                }else{
                    getInvite(etcode);

                }
                break;
            case R.id.to_invite:
                Intent intent=new Intent();
                intent.setAction(CodeActivity.SHOW);
                // The broadcast carries only the CodeActivity.SHOW action and no extras, so what
                // happens next is up to its receiver.
                activity.sendBroadcast(intent);
                break;

        }
    }
    /**
     * Posts the entered code with uid, device and siteid "1". A failure shows a toast, a 200 reply
     * swaps to the accepted pane, and any other code shows an invalid-code toast.
     */
    private void getInvite(String code) {
        RequestParams params = new RequestParams();
        // Without a stored user the request carries no uid, so the server sees only the code,
        // device and site.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }

        params.addBodyParameter("invitcode", code);
        params.addBodyParameter("device", DeviceUtils.getMyUUID(activity));
        LogUtils.e("device---"+ DeviceUtils.getMyUUID(activity));
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=Users/sendinvitedcode", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("login-success-->" + arg0.result);
                        JSONObject object = FjsonUtil.parseObject(arg0.result);
                        if (object != null) {
                            // getIntValue also converts a string code, so both 200 and "200" match
                            // here; a missing code reads as 0 and goes to the else branch.
                            if(200 == object.getIntValue("code")){
                                ll_uninvite.setVisibility(View.GONE);
                                ll_invite.setVisibility(View.VISIBLE);
                                LogUtils.e("success---"+object.getString("data"));
                                JSONObject data = object.getJSONObject("data");
                                tv_time.setText(data.getString("create_time"));
                                tv_name.setText("已经接受"+data.getString("username")+"的邀请");
                                LogUtils.e("已经接受"+data.getString("username")+"的邀请");
                            }else{
                                // If the body does not parse to an object, neither branch runs and
                                // the user sees nothing.
                                TUtils.toast("无效验证码");
                            }

                        }
                    }
                });
    }

    /**
     * Asks whether an invitation was already accepted. It only toggles or fills views when the
     * reply's code is "200"; other codes leave the screen as inflated.
     */
    private void getInviteState() {

        RequestParams params = new RequestParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", DeviceUtils.getMyUUID(activity));
        LogUtils.e("device---"+ DeviceUtils.getMyUUID(activity));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=Users/isvitited", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i("login-failed");
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("login-success-->" + arg0.result);
                        JSONObject object = FjsonUtil.parseObject(arg0.result);
                        if (object != null) {
                            // getString turns a numeric code into text, so 200 and "200" both
                            // match.
                            if ("200".equals(object.getString("code"))) {
                                LogUtils.e("success---" + object.getString("data"));
                                JSONObject data = object.getJSONObject("data");

                                // Flag "1" fills the accepted details from the invit_ keys but
                                // leaves both panes' visibility as inflated; any other flag shows
                                // the entry pane.
                                if (data.getString("flag").equals("1")) {
                                    if (spu.getUser() != null) {
                                        // Puts the user's own invite code on the in-memory user
                                        // returned by spu; with no user it is dropped.
                                        spu.getUser().setMy_invitcode(data.getString("my_invitcode"));
                                    }
                                    tv_time.setText(data.getString("invit_time"));
                                    tv_name.setText("已经接受" + data.getString("invit_username") + "的邀请");
                                } else {
                                    ll_uninvite.setVisibility(View.VISIBLE);
                                    ll_invite.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                });
    }
}
