/*
 * Base screen for other activities. onCreate builds shared helpers (fragment manager, HTTP client,
 * SPUtil instance) and a filter for the "jpushintent" action, but registers no receiver. registBR
 * or setBRPriority must run after onCreate to start listening, and unregistBR stops it. On a
 * matching broadcast the receiver aborts it and, unless a push dialog is already open, parses the
 * push extras into a confirm dialog. Confirming either opens a detail screen chosen by the
 * payload's rtype, or, for headline items, first fetches a writer profile over HTTP and opens
 * that.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.valnevo.R;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    protected FragmentManager fm;
    protected HttpUtils httpUtils;
    protected SPUtil spu;
    /**
     * Receiver and filter are both created in onCreate, but they stay inactive until registBR or
     * setBRPriority registers them.
     */
    private JpushBR jpushBR;
    private IntentFilter jpushfilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses have to call super.onCreate
        // before setting their layout, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
        jpushBR = new JpushBR();
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        fm = getSupportFragmentManager();
        jpushfilter = new IntentFilter();
        jpushfilter.addAction("jpushintent");
        // Priority orders receivers of an ordered broadcast; higher values receive it first, which
        // matters because the receiver aborts what it takes.
        jpushfilter.setPriority(1);
    }

    /** 白色状态栏、深色字 */
    protected void initStatusBarWhite() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
    }

    /**
     * Changes the priority and registers in one step, so it stands in for registBR; the new
     * priority only affects this registration, not one already made.
     */
    public void setBRPriority(int num) {
        jpushfilter.setPriority(num);
        registBR();

    }

    public void registBR() {
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(jpushBR, jpushfilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(jpushBR, jpushfilter);
    }

    public void unregistBR() {
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // pair each call with an earlier registration.
        unregisterReceiver(jpushBR);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Cubic ease-out curve f(t) = (t-1)^3 + 1: t = 0 gives 0, t = 0.5 gives 1 - 0.125 = 0.875, t =
     * 1 gives 1, so motion starts fast and slows near the end.
     */
    private Interpolator interp = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

    /**
     * True while a push dialog is on screen; set just before show and cleared by the dismiss
     * listener, so at most one such dialog is open at a time.
     */
    private boolean dialogshow = false;

    public class JpushBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jpushintent")) {
                // The broadcast is aborted before the dialog check, so a push arriving while a
                // dialog is open is neither shown here nor passed on to lower-priority receivers.
                abortBroadcast();
                if (!dialogshow) {
                    showMessageDialog(intent.getExtras());
                }
            }
        }
    }

    private void showMessageDialog(Bundle extras) {
        String title = "";
        String extra = "";
        // Missing alert or extra keys leave title and extra as they were initialised; other keys
        // are ignored.
        for (String key : extras.keySet()) {
            if (key.equals("cn.jpush.android.ALERT")) {
                title = extras.getString(key);
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                extra = extras.getString(key);
            }
        }
        LogUtils.i("extra-->" + extra);
        JSONObject object = FjsonUtil.parseObject(extra);
        // A null parse result ends the method with no dialog.
        if (null != object) {
            String type = object.getString("atype");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            final Intent myintent = new Intent();
            // Only atype "1" builds a dialog; any other non-empty type returns without showing
            // anything.
            if (type.equals("1")) {//新闻详情
                final NewsBean nb = new NewsBean();
                JSONObject nbobj = object.getJSONObject("data");
                nb.setNid(nbobj.getString("nid"));
                nb.setTitle(title);
                nb.setIsHeadLine(nbobj.getString("isHeadLine"));
                nb.setCelebrityid(nbobj.getString("celebrityid"));
                nb.setJson_url(nbobj.getString("json_url"));
                nb.setType(nbobj.getString("type"));
                nb.setRtype(nbobj.getString("rtype"));
                nb.setTid(nbobj.getString("tid"));
                // json_url is stored in both json_url and newsurl; newsurl is the value later
                // passed as "url" to the web view screens.
                nb.setNewsurl(nbobj.getString("json_url"));
                nb.setDid(nbobj.getString("did"));
                nb.setH5type(nbobj.getString("h5type"));
                // The intent is final and filled now with the bean, but its target class is chosen
                // only when the user confirms.
                myintent.putExtra("newbean", nb);
                myintent.putExtra("from", "push");

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.Theme_Transparent));

                //得到自定义的dialog
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.iosdialoglayout, null);

                builder.setView(layout);
                builder.setCancelable(true);


                TextView mMessage = (TextView) layout.findViewById(R.id.iosdialog_title);
                mMessage.setText(title);
                // The dialog is created before the buttons are wired because both click listeners
                // and the dismiss logic capture it.
                final AlertDialog dialog = builder.create();


                TextView mPositiveBtnText = (TextView) layout
                        .findViewById(R.id.iosdialog_ok);
                mPositiveBtnText.setText("去看一下");

                mPositiveBtnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Headline items skip myintent: the dialog closes and getDyhBean fetches
                        // the writer profile using celebrityid.
                        if (nb.getIsHeadLine() != null
                                && nb.getIsHeadLine().equals("1")) {
                            dialog.dismiss();
                            getDyhBean(nb.getCelebrityid());
                        } else {
                            // rtype picks the screen: "1", "5" and "6" open
                            // XF_NewsHtmlDetailActivity2; "2" opens NewsAlbumActivity with did;
                            // "3" and "4" open HtmlActivity and ZhuanTiActivityNew; "7" depends on
                            // h5type; anything else, including null, opens WebViewActivity with
                            // url. Example: rtype "7" with h5type "0" lands on HtmlActivity.
                            if ("1".equals(nb.getRtype())) {
                                myintent.setClass(BaseActivity.this,
                                        XF_NewsHtmlDetailActivity2.class);
                            } else if ("2".equals(nb.getRtype())) {
                                myintent.putExtra("did", nb.getDid());
                                myintent.setClass(BaseActivity.this,
                                        NewsAlbumActivity.class);

                            } else if ("3".equals(nb.getRtype())) {
                                // 普通H5
                                myintent.setClass(BaseActivity.this,
                                        HtmlActivity.class);
                            } else if ("4".equals(nb.getRtype())) {
                                // 专题
                                myintent.setClass(BaseActivity.this,
                                        ZhuanTiActivityNew.class);

                            }
                            else if ("5".equals(nb.getRtype())) {
                                myintent.setClass(BaseActivity.this,
                                        XF_NewsHtmlDetailActivity2.class);

                            }
                            else if ("6".equals(nb.getRtype())) {
                                myintent.setClass(BaseActivity.this,
                                        XF_NewsHtmlDetailActivity2.class);
                            }
                            else if ("7".equals(nb.getRtype())) {
                                    //直播
                                if ("1".equals(nb.getH5type())) {
                                    myintent.putExtra("url", nb.getNewsurl());
                                    myintent.setClass(BaseActivity.this,
                                            WebViewActivityForZhibo.class);
                                } else {
                                    myintent.setClass(BaseActivity.this,
                                            HtmlActivity.class);
                                }
                            }
                            else {
                                myintent.putExtra("url", nb.getNewsurl());
                                myintent.setClass(BaseActivity.this,
                                        WebViewActivity.class);
                            }
                            dialog.dismiss();
                            if (null != myintent) {
                                startActivity(myintent);
                            }
                        }
                    }
                });
                TextView mNegativeBtnText = (TextView) layout
                        .findViewById(R.id.iosdialog_cancel);

                mNegativeBtnText.setText("知道了");
                mNegativeBtnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Runs for every way the dialog closes, both buttons and a cancel (the dialog is
                // cancelable), so the flag always resets and later pushes can show again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        dialogshow = false;
                    }
                });
                // Set before show so a broadcast handled while the dialog is opening is still
                // blocked.
                dialogshow = true;
                dialog.show();
            }

        }
    }

    /**
     * Sends the given id as the "uid" body field together with this device's id; a reply with code
     * 200 has its data parsed into a DingYueHaoBean and opens DingYueHaoDetailActivity.
     */
    private void getDyhBean(String did) {
        LogUtils.e("getDYHBean");

        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-app.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHBean-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // A null parse or any code other than 200 ends in a server-error toast and
                        // no navigation.
                        if (obj != null && obj.getIntValue("code") == 200) {
                            DingYueHaoBean bean = FjsonUtil.parseObject(
                                    obj.getString("data"),
                                    DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            intent.setClass(BaseActivity.this,
                                    DingYueHaoDetailActivity.class);
                            startActivity(intent);

                        } else {
                            TUtils.toast("服务器错误");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("DYHBean get error");
                        TUtils.toast("网络错误，请稍后重试");
                    }
                });
    }

}
