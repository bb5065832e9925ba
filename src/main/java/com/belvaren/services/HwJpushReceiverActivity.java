/*
 * Opens the screen a tapped push notification points to, then closes itself. onCreate first runs
 * the SDK setup when App reports it was not done in this process. handleOpenClick then reads the
 * notification payload from the intent and reports the open to JPush. It routes on the extras'
 * atype and rtype to a detail, album, live, vote or web activity. Headline items instead go
 * through getDyhBean, which posts to the server and opens the author page from the reply. The
 * routing branches end by calling finish(), either at once or from the network callback.
 */
package com.belvaren.services;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.MediaLoader;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NotificationsUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;
import com.ng.antihijack.AntiActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.BuildConfig;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 接收华为推送等 点击的事件
 */
public class HwJpushReceiverActivity extends BaseActivity {

    private static final String TAG = "OpenClickActivity";
    /**
     * One HttpUtils per activity instance; getDyhBean is the one user.
     */
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();

    /**
     * Keys read from the notification JSON: the message id, the byte naming the channel that
     * delivered it, and the title and extras strings that carry the routing data.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When App has not initialised the SDKs in this process, this activity performs the setup
        // itself before routing. Otherwise the whole block is skipped.
        if (!App.getInstance().isInitInApp()) {
            x.Ext.init(App.getInstance());
            x.Ext.setDebug(BuildConfig.DEBUG); // 输出debug日志
            Beta.autoInit = false;//自动初始化开关true表示初始化时自动检查升级false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法
            Beta.enableNotification = true;//设置是否显示消息通知
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            SpeechUtility.createUtility(HwJpushReceiverActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
            AntiActivity.AntiInit(App.getInstance(), getApplicationContext());
            JCollectionAuth.setAuth(this, true);
            MobSDK.init(this);
            ShareSDK.removeCookieOnAuthorize(true);//授权时清除cookie
            MobSDK.submitPolicyGrantResult(true, null);//提交隐私协议授权结果
            // Registers MediaLoader as the image loader for the Album picker.
            Album.initialize(AlbumConfig.newBuilder(getApplicationContext())
                    .setAlbumLoader(new MediaLoader())
                    .build());
            JVerificationInterface.setDebugMode(false);
            // The initialisation result is only logged; nothing waits on it.
            JVerificationInterface.init(getApplicationContext(), new RequestCallback<String>() {
                @Override
                public void onResult(int code, String result) {
                    LogUtil.d("极光认证初始化code--》" + code + "--->msg:" + result);
                }
            });
            // Pre-login with a 5000 ms timeout. The result only sets App's preloginSuccess flag:
            // true for code 7000, false for any other code.
            JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
                @Override
                public void onResult(int code, String msg, JSONObject jsonObject) {
                    if (code == 7000) {
                        App.getInstance().setPreloginSuccess(true);
                    } else {
                        App.getInstance().setPreloginSuccess(false);
                    }
                }
            });
            // The push alias is bound to the stored user's uid only when a user is logged in; the
            // callback just logs the response code, alias and tags.
            if (spu.getUser() != null) {
                JPushInterface.setAlias(getApplicationContext(), spu.getUser().getUid(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        LogUtil.i("arg0-->" + responseCode + " arg1-->" + alias);
                        if (tags != null) {
                            for (String s : tags) {
                                LogUtil.i("arg2->" + s);
                            }
                        }

                    }
                });
            }
            JPushInterface.init(App.getInstance());
        }
        // Routing runs on every creation, whether or not the setup block ran.
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        // A vendor-channel tap arrives as the intent's data URI, whose string form is parsed as
        // JSON. The JMessageExtra extra is consulted only when the URI gives nothing.
        String message = null;
        if (getIntent().getData() != null) {
            //厂商通道点击时的数据
            message = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(message)) {
            if (getIntent().getExtras() != null) {
                //极光 JMessageExtra 中的数据
                message = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.w(TAG, "msg content is " + message);
        // No payload from either source means there is nothing to open, so the activity closes.
        if (TextUtils.isEmpty(message)) {
            finish();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optString gives an empty string for a missing key, so absent fields never throw at
            // this step.
            String extras = jsonObject.optString(KEY_EXTRAS);
            String title = jsonObject.optString(KEY_TITLE);
            // optInt gives 0 when rom_type is missing, and the cast to byte keeps only the low 8
            // bits of the value.
            JPushInterface.reportNotificationOpened(this, jsonObject.optString(KEY_MSGID), (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK));
            com.alibaba.fastjson.JSONObject fjson = FjsonUtil.parseObject(extras);
            if (fjson == null) {
                finish();
                return;
            }
            // Only atype "1", a news item, is routed. An empty atype or any other value closes the
            // screen.
            String atype = fjson.getString("atype");
            if (TextUtils.isEmpty(atype)) {
                finish();
                return;
            }
            if ("1".equals(atype)) {
                Intent intent = new Intent();
                NewsBean bean = new NewsBean();
                // Every NewsBean field comes from the extras' data object. json_url fills both
                // json_url and newsurl, and newsurl is what the web-based targets receive as url.
                com.alibaba.fastjson.JSONObject datajson = fjson.getJSONObject("data");
                bean.setNid(datajson.getString("nid"));
                bean.setTitle(title);
                bean.setRtype(datajson.getString("rtype"));
                bean.setIsHeadLine(datajson.getString("isHeadLine"));
                bean.setCelebrityid(datajson.getString("celebrityid"));
                bean.setJson_url(datajson.getString("json_url"));
                bean.setType(datajson.getString("type"));
                bean.setTid(datajson.getString("tid"));
                bean.setNewsurl(datajson.getString("json_url"));
                bean.setDid(datajson.getString("did"));
                bean.setH5type(datajson.getString("h5type"));
                intent.putExtra("newbean", bean);
                // These extras are set before the target is chosen, so they travel with whichever
                // activity is started below.
                intent.putExtra("from", "push");
                intent.putExtra("Baidu_mtj_push_call", true);
                intent.putExtra("Baidu_mtj_push_msg", title);
                // Headline items skip the rtype routing: getDyhBean loads the author by
                // celebrityid and finishes this activity from its callback. Because of the early
                // return, the screen stays open until that request completes.
                if (bean.getIsHeadLine() != null && "1".equals(bean.getIsHeadLine())) {
                    getDyhBean(bean.getCelebrityid());
                    return;

                }
                // rtype picks the target: 1, 5 and 6 open XF_NewsHtmlDetailActivity2; 2 opens the
                // album with did; 3 opens HtmlActivity; 4 opens ZhuanTiActivityNew; 7 opens a live
                // item split by h5type. Anything else, including a missing rtype, opens
                // WebViewActivity with the url.
                if ("1".equals(bean.getRtype())) {
                    intent.setClass(this, XF_NewsHtmlDetailActivity2.class);
                } else if ("2".equals(bean.getRtype())) {
                    //图集，带did
                    intent.putExtra("did", bean.getDid());
                    intent.setClass(this, NewsAlbumActivity.class);
                } else if ("3".equals(bean.getRtype())) {
                    intent.setClass(this, HtmlActivity.class);
                } else if ("4".equals(bean.getRtype())) {
                    intent.setClass(this, ZhuanTiActivityNew.class);
                } else if ("5".equals(bean.getRtype())) {
                    //网络 新闻
                    intent.setClass(this, XF_NewsHtmlDetailActivity2.class);
                } else if ("6".equals(bean.getRtype())) {
                    //图集新闻
                    intent.setClass(this, XF_NewsHtmlDetailActivity2.class);
                } else if ("7".equals(bean.getRtype())) {
                    //直播
                    if ("1".equals(bean.getH5type())) {
                        intent.putExtra("url", bean.getNewsurl());
                        intent.setClass(this, WebViewActivityForZhibo.class);
                    } else if ("2".equals(bean.getH5type())) {
                        // gotoVote=push is added before the login check, so LoginActivity and
                        // VoteActivity both receive it.
                        intent.putExtra("gotoVote", "push");
                        if (spu.getUser() == null) {
                            intent.setClass(this, LoginActivity.class);
                        } else {
                            //直播间投票
                            intent.putExtra("url", bean.getNewsurl());
                            intent.putExtra("fromAct", "others");//来自action以外的地方
                            intent.setClass(this, VoteActivity.class);
                        }
                    } else if ("3".equals(bean.getH5type())) {
                        //全民拍点赞投票
                        intent.putExtra("url", bean.getNewsurl());
                        intent.setClass(this, MyHuodongActivity.class);
                    } else {
                        intent.setClass(this, HtmlActivity.class);
                    }
                } else {
                    intent.putExtra("url", bean.getNewsurl());
                    intent.setClass(this, WebViewActivity.class);
                }
                // After launching, INTEGRATION records the visit twice: as an app open, and as a
                // push open along with whether notifications are enabled. finish() then removes
                // this activity from the back stack.
                startActivity(intent);
                INTEGRATION.getInstance().openApp("push");
                Boolean isNotificationEnabled = NotificationsUtils.isNotificationEnabled(this);
                INTEGRATION.getInstance().openPush("push", isNotificationEnabled);
                finish();
            } else {
                finish();
            }
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }
    }


    private void getDyhBean(String uid) {
        LogUtil.e("getDYHBean");
        RequestParams params = new RequestParams("https://api.portal.example/jhxtapi//api.php?s=/Writer/writerInfo");
        params.addBodyParameter("uid", uid);
        RxPermissions rxPermission = new RxPermissions(this);
        // isGranted only checks the permission without prompting, so the device id is attached
        // only when READ_PHONE_STATE was granted earlier.
        boolean permiss = rxPermission
                .isGranted(Manifest.permission.READ_PHONE_STATE);
        if (permiss) {
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(HwJpushReceiverActivity.this));
        }
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("getDYHBean-->" + s);
                com.alibaba.fastjson.JSONObject fjson = FjsonUtil.parseObject(s);
                // Only a parsed reply with integer code 200 opens DingYueHaoDetailActivity, with
                // the data object as a DingYueHaoBean. A null parse or any other code shows a
                // server-error toast. Every outcome, including onFailure, finishes this activity,
                // which the early return in handleOpenClick relies on.
                if (fjson != null && fjson.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(fjson.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(HwJpushReceiverActivity.this, DingYueHaoDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    INTEGRATION.getInstance().openApp("push");
                    Boolean isNotificationEnabled = NotificationsUtils.isNotificationEnabled(HwJpushReceiverActivity.this);
                    INTEGRATION.getInstance().openPush("push", isNotificationEnabled);
                    HwJpushReceiverActivity.this.finish();
                } else {
                    TUtils.toast("服务器错误");
                    HwJpushReceiverActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.e("DYHBean get error");
                HwJpushReceiverActivity.this.finish();
            }

        });
    }

    /**
     * Maps the channel byte from rom_type to a vendor name for codes 1 to 4 and 8. Every other
     * value, for example 0 or 5, falls to default and returns "jpush".
     */
    private String getPushSDKName(byte whichPushSDK) {
        // 每个厂商的pushSDK名称不同
        String sdkName = "jpush";

        switch (whichPushSDK) {
            // 厂商push
            case 1:
                sdkName = "xiaomi";
                break;
            case 2:
                sdkName = "huawei";
                break;
            case 3:
                sdkName = "meizu";
                break;
            case 4:
                sdkName = "oppo";
                break;
            case 8:
                sdkName = "fcm";
                break;
            // 极光push
            default:
                break;
        }

        return sdkName;
    }
}
