/*
 * A base screen without a title bar. Its onCreate builds the helpers that subclasses share
 * (fragment manager, preferences, HTTP client, image loader) and subscribes to EventBus for
 * day/night changes. A push receiver is built in onCreate but only listens after a subclass calls
 * setBRPriority, and it must be removed with unregistBR. Each received push broadcast is parsed
 * into a NewsBean and shown as a popup dialog, whose confirm button opens a detail screen chosen
 * by rtype and h5type, or first fetches a subscription account profile. finish() undoes the
 * EventBus subscription and stops the image loader, so every close path has to end there.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.SwipeBackLayout;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DBHelper;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public abstract class MBaseActivityNoTitle extends AppCompatActivity {

    protected SwipeBackLayout layout;
    protected Activity activity;
    protected SPUtil spu;
    protected DBHelper dbHelper;
    protected Fragment currentFm;
    protected Map<String, String> analyMap;
    protected ImageLoader mImageLoader;

    protected FragmentManager fm;
    protected HttpUtils httpUtils;
    protected long startMills;
    private JpushBR jpushBR;
    private IntentFilter jpushfilter;
    private CustomProgressDialog dialog;

    /**
     * Sets the ordered-broadcast priority, then registers the receiver so that only senders
     * holding the custom permission reach it. It depends on jpushBR and jpushfilter from onCreate,
     * so it must run after super.onCreate. Each call registers again, so pair every call with
     * unregistBR.
     */
    public void setBRPriority(int priority) {
        jpushfilter.setPriority(priority);
        registerReceiver(jpushBR, jpushfilter, "com.valnevo.permission.custom.push", null);
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException if the receiver is not
     * registered, so call this only after setBRPriority.
     */
    public void unregistBR() {
        unregisterReceiver(jpushBR);
    }

    /**
     * Gates the push popup. The receiver shows a dialog only while this is false, sets it to true
     * right after showing one, and the dialog's dismiss listener sets it back to false.
     */
    private boolean dialogshow = false;

    // 切换日夜间的时候，在此处处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DayNightEvent event) {
        // The event's own flag is read but not used. Brightness comes from the night setting
        // stored in SPUtil.
        event.ismFlagSelectNight();
        spu.changeAppBrightness(this, spu.getIsNight());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 所有关闭当前页的地方必须调用父类即此处的方法finish();
    @Override
    public void finish() {
        //注销订阅
        EventBus.getDefault().unregister(this);
        // Stops the shared ImageLoader singleton, which affects every screen that uses it, not
        // just this one.
        ImageLoader.getInstance().stop();
        super.finish();
        // Runs after super.finish() so the exit animation applies to this closing screen.
        AAnim.ActivityFinish(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read these fields after calling super.onCreate, so the initialisation order
        // here has to come before their own setup.
        activity = this;
        fm = getSupportFragmentManager();
        spu = new SPUtil(this);
        httpUtils = new HttpUtils();
        mImageLoader = ImageLoader.getInstance();
        jpushBR = new JpushBR();
        // The filter matches the same action string that JpushBR.onReceive checks. Its priority is
        // set later in setBRPriority.
        jpushfilter = new IntentFilter("jpushintent");
        //注册订阅，finish() 中注销
        EventBus.getDefault().register(this);
    }


    /**
     * Creates the progress dialog once and reuses it. disMissDialog is a no-op when it was never
     * created or is already hidden.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Scans the extras for the alert text, which becomes the title, and the extra JSON. If the
     * JSON does not parse or has no atype, nothing is shown. Only atype "1" builds the news
     * dialog. For example, extra {"atype":"1","data":{"nid":"9","rtype":"2","did":"5"}} opens the
     * album screen with did 5.
     */
    private void showMessageDialog(Bundle bundle) {
        String extra = "";
        String ALERT = "";
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.ALERT")) {
                ALERT = bundle.getString(key);
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                extra = bundle.getString(key);
            }
        }
        LogUtil.i("extra-->" + extra);
        JSONObject json = FjsonUtil.parseObject(extra);
        if (json == null)
            return;
        final Intent intent = new Intent();

        String atype = json.getString("atype");
        if (TextUtils.isEmpty(atype))
            return;
        //旨在这里添加跳转数据，再这里封装了跳转的时候需要的信息
        if (atype.equals("1")) {
            final NewsBean newsBean = new NewsBean();
            // The same json_url value fills both json_url and newsurl. The routing below reads it
            // through getNewsurl.
            JSONObject data = json.getJSONObject("data");
            newsBean.setNid(data.getString("nid"));
            newsBean.setTitle(ALERT);
            newsBean.setIsHeadLine(data.getString("isHeadLine"));
            newsBean.setCelebrityid(data.getString("celebrityid"));
            newsBean.setJson_url(data.getString("json_url"));
            newsBean.setType(data.getString("type"));
            newsBean.setRtype(data.getString("rtype"));
            newsBean.setTid(data.getString("tid"));
            newsBean.setNewsurl(data.getString("json_url"));
            newsBean.setDid(data.getString("did"));
            newsBean.setH5type(data.getString("h5type"));

            intent.putExtra("newbean", newsBean);
            intent.putExtra("from", "push");
            // 实例化一个AlertDialog.Builder对象
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent));
            // 使用View加载需要显示的自定义布局
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.iosdialoglayout, null);
            builder.setView(layout);
            builder.setCancelable(true);
            TextView title = (TextView) layout.findViewById(R.id.iosdialog_title);
            title.setText(ALERT);
            // This local dialog is separate from the progress-dialog field of the same name.
            final AlertDialog dialog = builder.create();

            TextView ok = (TextView) layout
                    .findViewById(R.id.iosdialog_ok);
            ok.setText("去看一下");
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Headline pushes skip routing: they close this dialog, fetch the account
                    // profile and return without starting the prepared intent.
                    if (newsBean.getIsHeadLine() != null && newsBean.getIsHeadLine().equals("1")) {
                        dialog.dismiss();
                        //旨在这里传递的id
                        getDyhBean(newsBean.getCelebrityid());
                        return;
                    } else {

                        // rtype picks the target screen: 1, 5 and 6 open the HTML detail, 2 opens
                        // the album (with did), 3 opens HtmlActivity and 4 opens the topic page. 7
                        // branches on h5type, and anything else, including null, opens
                        // WebViewActivity with the url.
                        if ("1".equals(newsBean.getRtype())) {
                            intent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        } else if ("2".equals(newsBean.getRtype())) {
                            intent.putExtra("did", newsBean.getDid());
                            intent.setClass(activity, NewsAlbumActivity.class);
                        } else if ("3".equals(newsBean.getRtype())) {
                            intent.setClass(activity, HtmlActivity.class);
                        } else if ("4".equals(newsBean.getRtype())) {
                            intent.setClass(activity, ZhuanTiActivityNew.class);
                        } else if ("5".equals(newsBean.getRtype())) {
                            intent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        } else if ("6".equals(newsBean.getRtype())) {
                            intent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        } else if ("7".equals(newsBean.getRtype())) {
                            //跳转到h5页面中去
                            //首先判断h5type的类型
                            if ("1".equals(newsBean.getH5type())) {
                                //普通直播
                                intent.putExtra("url", newsBean.getNewsurl());
                                intent.setClass(activity, WebViewActivityForZhibo.class);
                            } else if ("2".equals(newsBean.getH5type())) {
                                //投票,登录跳转投票界面
                                if (spu.getUser() == null) {
                                    intent.putExtra("gotoVote", "others");
                                    intent.setClass(activity, LoginActivity.class);
                                } else {
                                    intent.putExtra("gotoVote", "others");
                                    intent.putExtra("fromAct", "others");
                                    intent.setClass(activity, VoteActivity.class);
                                }
                            } else if ("3".equals(newsBean.getH5type())) {
                                //活动
                                intent.putExtra("url", newsBean.getNewsurl());
                                intent.setClass(activity, MyHuodongActivity.class);
                            } else {
                                //默认
                                intent.setClass(activity, HtmlActivity.class);
                            }
                        } else {
                            intent.putExtra("url", newsBean.getNewsurl());
                            intent.setClass(activity, WebViewActivity.class);
                        }
                    }

                    dialog.dismiss();

                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            });

            TextView cancel = (TextView) layout
                    .findViewById(R.id.iosdialog_cancel);

            cancel.setText("知道了");

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Clearing the flag on every dismissal, by button or by cancel, lets the next push
            // broadcast show a dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface d) {
                    dialogshow = false;
                }
            });

            dialog.show();
            dialogshow = true;
        }

    }

    /**
     * POSTs the account id and device UUID, signed by MD5.addSignDecrepted, to fetch the profile.
     * On success the "data" field is parsed into a DingYueHaoBean and its detail screen opens. A
     * response that is not JSON shows a server-error toast, and a network failure is only logged.
     */
    private void getDyhBean(String celebrityid) {
        LogUtil.e("getDYHBean");
        String url = "https://news.example/jhxtapi//api.php?s=/Writer/writerInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", celebrityid);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHBean-->" + result);
                JSONObject json = FjsonUtil.parseObject(result);
                if (json != null && json.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(json.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(activity, DingYueHaoDetailActivity.class);
                    activity.startActivity(intent);
                } else {
                    TUtils.toast("服务器错误");
                }

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("DYHBean get error");
            }
        });

    }

    /**
     * The back button goes through goback so subclasses can step back through web history first.
     * The close button always finishes the screen.
     */
    public void dofinish(View v) {
        switch (v.getId()) {
            case R.id.news_detail_bak:
                //退出分单独处理
                goback();


                break;

            case R.id.close_tx:

                finish();
                break;
        }

    }


    /**
     * By default this just closes the screen. Web screens override it to go back a page first.
     */
    protected void goback() {
        finish();
    }


    /**
     * An inner class, so it reads and writes the owning activity's dialogshow and calls its
     * showMessageDialog.
     */
    public class JpushBR extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jpushintent")) {
                // Stops lower-priority receivers from also handling the push. This applies only
                // when the broadcast is sent as an ordered broadcast.
                abortBroadcast();
                if (!dialogshow) {
                    showMessageDialog(intent.getExtras());
                }
            }
        }
    }

    /**
     * Acts only when isFromFinish is true. It shows the close button while the web view has back
     * history and hides it otherwise.
     */
    public void updateUI(WebView view, boolean isFromFinish) {
        if (isFromFinish) {
            if (view.canGoBack()) {
                findViewById(R.id.close_tx).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.close_tx).setVisibility(View.GONE);
            }
        }
    }
}
