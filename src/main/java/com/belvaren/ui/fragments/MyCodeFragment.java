/*
 * Shows the signed-in user's invite code with a share button, or a login prompt for guests, by
 * switching between the login_ll and unlogin_ll layouts. onActivityCreated chooses the layout from
 * whether spu holds a user, and a request started in onCreateView reapplies the same rule when the
 * server reports flag "1". The share action builds an invite link from the user's uid and code and
 * hands it to SharedUtil.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DeviceUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class MyCodeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_code;
    private TextView tv_code,go_login;
    private Button btn_share;
    /**
     * Invite code copied from the stored user in onCreateView; it stays null if no user was stored
     * at that moment.
     */
    private String code;
    public static String URL = "http://android.myapp.com/myapp/detail.htm?apkName=com.valnevo";
    private LinearLayout login_ll,unlogin_ll;
    public static MyCodeFragment newInstance() {
        return new MyCodeFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout_ attributes on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_my_code,null);
        iv_code = (ImageView) view.findViewById(R.id.iv__my_code);
        tv_code = (TextView) view.findViewById(R.id.tv_my_code);
        btn_share = (Button) view.findViewById(R.id.share_my_code);
        go_login  = (TextView) view.findViewById(R.id.go_login);
        iv_code = (ImageView) view.findViewById(R.id.iv__my_code);

        login_ll  = (LinearLayout) view.findViewById(R.id.login_ll);
        unlogin_ll = (LinearLayout) view.findViewById(R.id.unlogin_ll);

        btn_share.setOnClickListener(this);
        go_login.setOnClickListener(this);
        // The request starts before the views are shown; its reply can arrive after
        // onActivityCreated, and both apply the same visibility rule.
        getInviteState();
        if (null!=spu.getUser()){
            code = spu.getUser().getMy_invitcode();
            tv_code.setText(code);
        }

        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Guests see only unlogin_ll; a stored user sees login_ll, with the code label refreshed
        // from that user.
        if (spu.getUser() == null) {
            login_ll.setVisibility(View.GONE);
            unlogin_ll.setVisibility(View.VISIBLE);

        } else {
            login_ll.setVisibility(View.VISIBLE);
            unlogin_ll.setVisibility(View.GONE);
            tv_code.setText(spu.getUser().getMy_invitcode());
            LogUtils.e("invitcode---" + spu.getUser().getMy_invitcode());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the login screen with the shared start animation and finishes the host
            // activity, so Back does not return to this screen.
            case R.id.go_login:
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                AAnim.ActivityStartAnimation(activity);
                activity.finish();
                break;
            case R.id.share_my_code:
                // The share expects a stored user, since getUid is called without a check; both
                // the message and the link embed code, and a null code is written into them as the
                // text "null".
                SharedUtil.showSharesDownLOad(false,null, "邀请码【"+code+"】。下载@深圳,从这里爱上深圳","http://share.news.example/shenzhen_jhxt/index.php?s=/Public/invitedcode/uid/"+spu.getUser().getUid()+"/siteid/1/invitcode/"+code,null,activity);
                LogUtils.e("1111111--"+"http://share.news.example/shenzhen_jhxt/index.php?s=/Public/invitedcode/uid/"+spu.getUser().getUid()+"/siteid/1/invitcode/"+code);
                break;

        }
    }
    /*
     * 获取邀请状态，并据此切换登录/未登录布局
     */
    private void getInviteState() {
        // Built from an empty RequestParams, so only the uid (when a user is stored) and the
        // device id are sent.
        RequestParams params = new RequestParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());// 当前用户id
        }
        params.addBodyParameter("device", DeviceUtils.getMyUUID(activity)); // 设备id
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.news.example/jhxtapi//api.php?s=Users/isvitited",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("login-failed");
                   // Any network failure shows a "connection interrupted" toast.
                   TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("login-success-->" + responseInfo.result);

                        JSONObject object = FjsonUtil.parseObject(responseInfo.result);

                        if (object != null) {
                            // Only a reply with code 200 is processed; any other code leaves the
                            // layouts as onActivityCreated set them.
                            if (200 == object.getIntValue("code")) {
                                LogUtils.e("success---" + object.getString("data"));
                                JSONObject object1 = object.getJSONObject("data");

                                LogUtils.e("success---" + object1.getString("my_invitcode"));



                                // The reply must contain data.flag, because equals is called on it
                                // directly; with flag "1" the login rule is applied again, and
                                // with any other value the layouts stay unchanged.
                                if (object1.getString("flag").equals("1")){
                                    if (spu.getUser() == null) {
                                        login_ll.setVisibility(View.GONE);
                                        unlogin_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        login_ll.setVisibility(View.VISIBLE);
                                        unlogin_ll.setVisibility(View.GONE);
                                    }
                                }


                            }
                        }
                    }
                });
    }

}
