/*
 * Runs the login screen, which offers two ways in: username and password, or a QQ, WeChat or Weibo
 * account through ShareSDK. The password path posts the credentials and routes on the response
 * code to finishing the screen, a forum-bind screen or a phone-bind fragment. The third-party path
 * clears any cached authorization and asks the SDK for user info. The SDK callbacks post messages
 * to the handler, which builds a ThirdLoginBean and, for QQ, first swaps in the unionid before
 * posting it to the server. THIRD_TYPE is set on each platform click and later read when the bind
 * screen is launched, and the single dialog field is shared by all requests.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.UcBindActivity;
import com.belvaren.ui.activity.UserBindActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.PhoneUtils;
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

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Relies on BaseFragment for activity, httpUtils and spu, which every network path here uses to
 * send requests and store the user and cookie.
 */
public class LoginFragment extends BaseFragment {

    @ViewInject(R.id.login_uname_id)
    private EditText  login_uname_id;
    @ViewInject(R.id.login_passwd_id)
    private EditText  login_passwd_id;
    @ViewInject(R.id.login_login_bt)
    private Button    login_login_bt;
    /**
     * Compared against "1" in handler message 1 to show or hide the third-party login row; while
     * it stays "" that message hides the row.
     */
    private String    isThirdLogin = "";
    @ViewInject(R.id.login_thirdlogin_Rl)
    private RelativeLayout login_thirdlogin_Rl;
    /**
     * Holds only the most recently created progress dialog, so disMissDialog can close just that
     * one.
     */
    private CustomProgressDialog dialog;
    /**
     * Takes "qq", "weixin" or "weibo" in thirdLogin(View) and is passed as the "thirdtype" extra
     * when the server reports an account that is not fully set up.
     */
    private String THIRD_TYPE;
    @ViewInject(R.id.login_forget_tv)
    private TextView login_forget_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        ViewUtils.inject(this, view);
        // One watcher is shared by both fields, so editing either one re-evaluates the pair.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Greys out and disables the button while either field is empty. For example, a
                // typed username with an empty password still leaves it unclickable.
                if (StringUtils.isEmpty(login_uname_id.getText().toString()) || StringUtils
                        .isEmpty(login_passwd_id.getText().toString())) {
                    login_login_bt.setBackgroundResource(R.color.loginbu_gray);
                    login_login_bt.setClickable(false);
                } else {
                    login_login_bt.setBackgroundResource(R.color.loginbu_orange);
                    login_login_bt.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Both listeners are added after ViewUtils.inject, because the injected fields are null
        // before that call.
        login_passwd_id.addTextChangedListener(textWatcher);
        login_uname_id.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds a new dialog on each call and overwrites the field, so two overlapping requests leave
     * only the second dialog reachable.
     */
    private void showDialog() {
        dialog = CustomProgressDialog.createDialog(activity, false);
        dialog.show();
    }

    /**
     * Is a no-op when no dialog has been created or it is already closed, so callbacks can call it
     * even on paths that never showed one.
     */
    private void disMissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // 普通登陆
    @OnClick(R.id.login_login_bt)
    private void login(View v) {
        // Checks connectivity first, so no dialog or request is started while offline.
        if (!MyCommonUtil.isNetworkConnected(activity)) {
            TUtils.toast("网络异常,请检查网络");
        } else {
            String uname = login_uname_id.getText().toString();
            final String pwd = login_passwd_id.getText().toString();
            // getText().toString() does not return null here, so the empty-string check is the
            // test that matters.
            if (uname == null || "".equals(uname)) {
                TUtils.toast("请填写手机号或用户名");
            } else if (pwd == null || "".equals(pwd)) {
                TUtils.toast("请填写密码");
            } else {
                showDialog();
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", uname);
                params.addBodyParameter("password", pwd);
                // The flag tells the server how to read "username": "1" when PhoneUtils accepts
                // the input as a phone number, otherwise "2".
                if (PhoneUtils.IsIponeNumber(uname)) {
                    params.addBodyParameter("flag", "1");
                } else {
                    params.addBodyParameter("flag", "2");
                }
                // The callbacks run later through xUtils. pwd is final because the 209 branch
                // passes it on to the phone-bind fragment.
                httpUtils
                        .send(HttpRequest.HttpMethod
                                        .POST,
                                "https://app.example/jhxtapi//api.php?s=/Userv2/userLogin",
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(
                                            HttpException arg0,
                                            String arg1) {
                                        LogUtils.i("login-failed");
                                        TUtils.toast("网络连接中断");
                                        disMissDialog();

                                    }

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> arg0) {
                                        LogUtils.e(
                                                "login-success-->");
                                        // Captures cookies from the shared HTTP client before the
                                        // body is parsed, so they are saved whatever code the
                                        // server returns.
                                        getCookie(
                                                (AbstractHttpClient) httpUtils
                                                        .getHttpClient());
                                        disMissDialog();
                                        JSONObject object = FjsonUtil
                                                .parseObject(arg0.result);
                                        if (object != null) {
                                            // Parses "data" into a UserBean before the code is
                                            // checked, because the 4005 and 209 branches also read
                                            // fields from it.
                                            UserBean user = FjsonUtil
                                                    .parseObject(object
                                                                    .getString("data"),
                                                            UserBean.class);
                                            // Marks the user as a password login ("1"), stores it,
                                            // and broadcasts the user action so listeners can
                                            // refresh. It then finishes both the base activity
                                            // reference and getActivity().
                                            if (200 == object.getIntValue("code")) {//登陆成功
                                                user.setLogintype("1");
                                                spu.setUser(user);
                                                TUtils.toast("登录成功");
                                                Intent intent = new Intent();
                                                intent.setAction("com.belvaren.cms.user");
                                                activity.sendBroadcast(intent);
                                                activity
                                                        .finish();
                                                getActivity()
                                                        .finish();
                                            } else if (4005
                                                    == object
                                                    .getIntValue("code")) {//未绑定讨论区
                                                // For 4005, shows the server message and hands the
                                                // user's ucenter id, uid, username and password to
                                                // UcBindActivity, then closes this screen.
                                                TUtils.toast(object
                                                        .getString("msg"));
                                                Intent intent = new Intent(
                                                        activity,
                                                        UcBindActivity.class);
                                                intent.putExtra("ucenterid", user
                                                        .getUcenterid());
                                                intent.putExtra("uid", user
                                                        .getUid());
                                                intent.putExtra("discuzName", user
                                                        .getUsername());
                                                intent.putExtra("password", user
                                                        .getPassword());
                                                activity
                                                        .startActivity(intent);
                                                activity
                                                        .finish();
                                            } else if (209 == object
                                                    .getIntValue(
                                                            "code")) {//未绑定手机号
                                                ((LoginActivity) activity)
                                                        .tothirdbindFm(
                                                                "0",
                                                                user.getUid(),
                                                                user.getMobile(), pwd);
                                            } else {
                                                // Any other code only shows the server's "msg" and
                                                // leaves the form in place for another try.
                                                TUtils.toast(object.getString("msg"));
                                            }
                                        }
                                    }
                                });
            }
        }

    }
    //设置登录cookie
    private void getCookie(AbstractHttpClient httpClient) {
        // Reads every cookie the shared client holds after the login response, not only those set
        // by this request.
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            String cookieDomain = cookie.getDomain();
            // Skips cookies with an empty name or value, so an empty store saves "".
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                // Separates entries with ";". Cookies a=1 on domain x and b=2 on domain y give
                // "a=1;domain=x;b=2;domain=y".
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
                sb.append("domain=");
                sb.append(cookieDomain);
            }

        }
        // Stores the joined string through spu so later code can reuse the login cookie.
        spu.setLoginCookie(sb.toString());
    }

    // 第三方登陆
    @OnClick({R.id.login_qq_iv, R.id.login_weibo_iv, R.id.login_weixin_iv})
    private void thirdLogin(View v) {
        LogUtils.i("QQ.NAME" + QQ.NAME + "  Wechat.NAME：" + Wechat.NAME + " " +
                " " +
                "SinaWeibo.NAME:" + SinaWeibo.NAME);
        // The switch covers the three annotated ids, each of which assigns a platform before the
        // listener is set.
        Platform platform = null;
        switch (v.getId()) {
            case R.id.login_qq_iv:
                THIRD_TYPE = "qq";
                platform = ShareSDK.getPlatform(QQ.NAME);
                // Dropping a still-valid cached authorization makes showUser ask the user to
                // authorize again instead of reusing the old account.
                if (platform.isValid()) {
                    LogUtils.i("remove");
                    platform.removeAccount(true);
                } else {
                    LogUtils.i("no--remove");

                }
                break;
            case R.id.login_weixin_iv:
                THIRD_TYPE = "weixin";
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (platform.isValid()) {
                    platform.removeAccount(true);
                }
                break;
            case R.id.login_weibo_iv:
                THIRD_TYPE = "weibo";
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (platform.isValid()) {
                    platform.removeAccount(true);
                }
                break;
        }
        // The listener does not touch views. It hands results to the handler as messages, so the
        // UI work happens on the handler's thread.
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                LogUtils.e("onError1-->" + arg2);
                LogUtils.e("onError2-->" + arg2.getMessage());
                LogUtils.e("onError3-->" + arg2.getLocalizedMessage());
                // Clears the account on error and on cancel, so the next attempt starts with no
                // cached authorization.
                arg0.removeAccount();
                handler.sendEmptyMessage(889);
            }

            @Override
            public void onComplete(final Platform plat, final int action,
                                   final HashMap<String, Object> res) {
                LogUtils.e("comllete--> ");
                // Forwards only completions of the user-info action, which is the action showUser
                // triggers. Any other completed action is ignored.
                if (Platform
                        .ACTION_USER_INFOR == action) {
                    Message msg = handler.obtainMessage();
                    msg.what = 888;
                    msg.obj = plat;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                LogUtils.e("onCancel ");
                arg0.removeAccount();
                handler.sendEmptyMessage(890);
            }
        });// 设置监听
        platform.SSOSetting(false); // 设置false表示使用SSO授权方式
        platform.showUser(null);// 授权并获取用户信息
    }

    @OnClick(R.id.login_forget_tv)
    private void forget(View v) {
        ((LoginActivity) activity).toFindbackpwdFm();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages 888, 889 and 890 come from the platform listener.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 toggles the third-party row from isThirdLogin.
                    if (isThirdLogin.equals("1")) {
                        login_thirdlogin_Rl
                                .setVisibility(View.VISIBLE);
                    } else {
                        login_thirdlogin_Rl
                                .setVisibility(View.GONE);
                    }
                    break;
                // Message 888 reads the token and profile that the SDK stored in the platform's
                // PlatformDb after authorization.
                case 888:
                    Platform plat = (Platform) msg.obj;
                    PlatformDb platDB = plat.getDb();// 获取数据库
                    String TOKEN = platDB.getToken(); // 获取授权token

                    String GENDER = platDB.getUserGender();

                    String PHOTO = platDB.getUserIcon(); // 获取用户头像

                    String USERID = platDB.getUserId(); // 获取用户uid
                    String NICK_NAME = platDB.getUserName(); // 获取用户名字

                    String NICK_NAME_PLATE = platDB
                            .getPlatformNname(); // 获取用户平台名字
                    LogUtils.i(" gender:" + GENDER + " usericon:" + PHOTO +
                            " userid:" + USERID + " username:" + NICK_NAME +
                            " userplatform:" + NICK_NAME_PLATE);
                    // The constructor arguments go in the order token, user id, gender, nickname,
                    // photo, platform name. Getters such as getToken and getUserid read them back
                    // later.
                    ThirdLoginBean tlb = new ThirdLoginBean(TOKEN,
                            USERID, GENDER,
                            NICK_NAME,
                            PHOTO, NICK_NAME_PLATE);
                    // Only when the platform name is "QQ" is the unionid fetched first. WeChat and
                    // Weibo go straight to the server with the SDK user id.
                    if ("QQ".equals(NICK_NAME_PLATE)) {
                        getUnionID(tlb);
                    } else {
                        thirdLogin(tlb);
                    }
                    break;
                case 889:
                    TUtils.toast("登陆失败");
                    break;
                case 890:
                    TUtils.toast("登录取消");
                    break;
                case 100:
                    Platform platformm = (Platform) msg
                            .obj;
                    break;
            }
        }
    };

    //获取QQ unionID
    public void getUnionID(final ThirdLoginBean tlb) {

        // Asks QQ's graph endpoint for the unionid, using the token that authorization returned.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + tlb
                .getToken(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                disMissDialog();
                LogUtils.i("result-->" + responseInfo.result);
                String result = responseInfo.result;
                // 返回格式为 callback( {...} );，截取括号内的JSON
                String result2=result.substring(result.indexOf('(')+1,result.indexOf(')'));
                LogUtils.i("result2-->" + result2);
                JSONObject obj = FjsonUtil.parseObject(result2);
                if (obj != null) {
                    String unionid = obj.getString("unionid");
                    LogUtils.i("unionid-->" + unionid);
                   //请求并更新
                    tlb.setUserid(unionid);
                    // Continues to the server login only when the body parsed. The bean's user id
                    // now holds the unionid, so the server sees the same id for this QQ user
                    // across the user's QQ apps.
                    thirdLogin(tlb);
                }

            }
        });
    }

    /**
     * Is reached from the handler for WeChat and Weibo, and from getUnionID for QQ. A network
     * failure only closes the dialog, with no message.
     */
    private void thirdLogin(final ThirdLoginBean tlb) {
        showDialog();
        RequestParams params = new RequestParams();
        // Sends the profile fields that message 888 read from the platform, and for QQ the
        // unionid.
        params.addBodyParameter("userid", tlb.getUserid());
        params.addBodyParameter("gender", tlb.getGender());
        params.addBodyParameter("nickname", tlb.getNickname());
        params.addBodyParameter("photo", tlb.getPhoto());
        params.addBodyParameter("third", tlb.getThird());
        LogUtils.i("userid--->" + tlb.getUserid());
        LogUtils.i("gender--->" + tlb.getGender());
        LogUtils.i("nickname--->" + tlb.getNickname());
        LogUtils.i("photo--->" + tlb.getPhoto());
        LogUtils.i("third--->" + tlb.getThird());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/jhxtapi//api.php?s=/Users/thirdLogintest", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        LogUtils.i("result-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            UserBean user = FjsonUtil.parseObject(obj.getString("data"), UserBean.class);
                            // Code 200 marks the user as a third-party login ("2"). The account
                            // status then decides between finishing and binding.
                            if (200 == obj.getIntValue("code")) {
                                user.setLogintype("2");
                                disMissDialog();
                                // Status "3" stores the user, broadcasts the same user action as a
                                // password login, and closes the screen.
                                if ("3".equals(user.getStatus())) {//登陆成功
                                    spu.setUser(user);
                                    Intent intent = new Intent();
                                    intent.setAction("com.belvaren.cms.user");
                                    activity
                                            .sendBroadcast(intent);
                                    activity
                                            .finish();
                                    getActivity()
                                            .finish();
                                } else {

                                    // Any other status opens UserBindActivity with type "Nohave",
                                    // the platform from THIRD_TYPE, and the server's avatar, uid
                                    // and ucenter id.
                                    Intent intent = new Intent(getActivity(),
                                            UserBindActivity.class);
                                    intent.putExtra("type", "Nohave");
                                    intent.putExtra("intenttype",
                                            "thirdlogin");
                                    intent.putExtra("thirdtype", THIRD_TYPE);
                                    intent.putExtra("image", user.getAvatar_path());
                                    intent.putExtra("uid", user.getUid());
                                    intent.putExtra("ucenterid", user.getUcenterid());
                                    // Uses request code 100 and leaves the login screen open, so
                                    // the flow returns here after binding.
                                    startActivityForResult(intent,
                                            100);
                                    AAnim.ActivityStartAnimation(activity);
                                }


                            } else {
                                // A non-200 code shows the server message. The dialog was already
                                // closed at the top of onSuccess.
                                TUtils.toast(obj.getString("msg"));
                            }
                        }
                    }
                });
    }

    /**
     * Registration and password recovery are both fragment switches done by the host, which must
     * be a LoginActivity for these casts.
     */
    @OnClick(R.id.login_register_with_phone_tv)
    private void register(View v) {
        ((LoginActivity) activity).toRegisterFm();
    }

    /**
     * Leaves through the activity's back handling rather than finishing directly, so the host
     * decides whether to pop a fragment or close.
     */
    @OnClick(R.id.nav_left_iv)
    private void back(View v) {
        activity.onBackPressed();
    }
}
