/*
 * Base activity for pages that show web content inside a swipe-to-go-back container and react to
 * in-app push broadcasts. onCreate sets up the shared helpers that subclasses use and registers
 * with EventBus for day/night events; the analytics callbacks wrap onResume and onPause. A
 * subclass opts in to push handling by calling setBRPriority, after which JpushBR consumes each
 * matching broadcast and showMessageDialog turns its extras into a prompt. Tapping the prompt's
 * confirm button either fetches a profile through getDyhBean or picks a detail activity from the
 * news bean's rtype. setContentView wraps every subclass layout in a SwipeBackLayout.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.SwipeBackLayout;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DBHelper;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class MBaseActivityForH5HasSwiper extends FragmentActivity {
    protected FragmentManager fm;
    protected Fragment currentFm;
    protected HttpUtils httpUtils;
    protected Activity activity;
    protected ImageLoader mImageLoader;
    protected Map<String, String> analyMap;
    protected long startMills;   //activity 启动时的时间
    protected DBHelper dbHelper;

    /**
     * Progress dialog created on the first showDialog call and reused afterwards.
     */
    private CustomProgressDialog dialog;
    protected SPUtil spu;
    protected SwipeBackLayout layout;
    /**
     * Not registered in onCreate; it only receives broadcasts after setBRPriority is called, and
     * unregistBR must only follow that call.
     */
    private JpushBR jpushBR;
    private IntentFilter jpushfilter;
    private boolean dialogshow = false;//记录对话框的状态，true：打开

    /**
     * The listed helpers must exist before a subclass's onCreate body runs, so subclasses should
     * call super first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activity = this;
        fm = getSupportFragmentManager();
        jpushBR = new JpushBR();
        jpushfilter = new IntentFilter();
        jpushfilter.addAction("jpushintent");
        // Default priority, replaced by the value passed to setBRPriority before the receiver is
        // registered.
        jpushfilter.setPriority(1);
        httpUtils = new HttpUtils();
        EventBus.getDefault().register(this);
        spu = SPUtil.getInstance();
        mImageLoader = ImageLoader.getInstance();


        startMills = System.currentTimeMillis();
        analyMap = new HashMap<>();
        dbHelper = DBHelper.getInstance(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method name; brightness follows the
     * stored night flag rather than a field of the event.
     */
    public void onEventMainThread(DayNightEvent event) {
        event.ismFlagSelectNight();
        spu.changeAppBrightness(MBaseActivityForH5HasSwiper.this, spu.getIsNight());

    }


    /**
     * Page tracking uses the runtime class name, so each subclass is reported as its own page;
     * onPause must end the same page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }


    /**
     * The registration check is needed because finish() normally unregisters first; this still
     * unregisters when the system destroys the activity without finish().
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);

        // Stops the shared ImageLoader singleton, so pending loads started by any screen are
        // halted, not only this one's.
        ImageLoader.getInstance().stop();
        super.finish();
        // Runs after super.finish() so its exit transition applies to this closing activity.
        AAnim.ActivityFinish(this);


    }

    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    /**
     * Safe to call before showDialog or twice in a row: it only dismisses an existing, visible
     * dialog.
     */
    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * A higher number lets this activity's receiver get an ordered broadcast before lower-priority
     * receivers; on API 33 and up the flag limits delivery to broadcasts sent from within the app.
     */
    public void setBRPriority(int num) {
        jpushfilter.setPriority(num);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(jpushBR, jpushfilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(jpushBR, jpushfilter);
    }

    public void unregistBR() {
        unregisterReceiver(jpushBR);
    }

    /**
     * Inner class so it can reach showMessageDialog and the dialogshow flag of the owning
     * activity.
     */
    public class JpushBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jpushintent")) {
                // For an ordered broadcast this stops lower-priority receivers from also handling
                // the same push.
                abortBroadcast();//终止广播 让广播不再传递
                // Skips a new push while a prompt is open, so prompts never stack; the push is
                // still consumed.
                if (!dialogshow) {
                    showMessageDialog(intent.getExtras());
                }

            }

        }
    }

    /**
     * Scans the bundle for the alert text, used as the dialog title, and the extra JSON; only when
     * the JSON parses and atype is "1" is a dialog shown, other types do nothing.
     */
    private void showMessageDialog(Bundle bundle) {
        String title = "";  //获取推送的title
        String extra = ""; //获取推送的额外字段
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.ALERT")) {
                title = bundle.getString(key);
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                extra = bundle.getString(key);
            }
        }
        LogUtils.i("extra-->" + extra);
        JSONObject object = FjsonUtil.parseObject(extra);
        if (object != null) {
            String type = object.getString("atype");
            if (!TextUtils.isEmpty(type)) {
                Intent myintent = new Intent();
                if (type.equals("1")) {  //is news
                    final NewsBean nb = new NewsBean();
                    // json_url fills both the JSON url and the news url below, so the web
                    // activities receive it through getNewsurl.
                    JSONObject nbobj = object.getJSONObject("data");
                    nb.setNid(nbobj.getString("nid"));
                    nb.setTitle(title);
                    nb.setIsHeadLine(nbobj.getString("isHeadLine"));
                    nb.setCelebrityid(nbobj.getString("celebrityid"));
                    nb.setJson_url(nbobj.getString("json_url"));
                    nb.setType(nbobj.getString("type"));
                    nb.setRtype(nbobj.getString("rtype"));
                    nb.setTid(nbobj.getString("tid"));
                    nb.setNewsurl(nbobj.getString("json_url"));
                    nb.setDid(nbobj.getString("did"));
                    nb.setH5type(nbobj.getString("h5type"));
                    myintent.putExtra("newbean", nb);
                    myintent.putExtra("from", "push");//标识来自推送新闻
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                            MBaseActivityForH5HasSwiper.this, R.style.Theme_Transparent));

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // This local view shadows the SwipeBackLayout field of the same name inside
                    // this method.
                    View layout = inflater.inflate(R.layout.iosdialoglayout, null);
                    builder.setView(layout);
                    // 设置Cancelable（可取消）为true
                    builder.setCancelable(true);
                    TextView mMessage = (TextView) layout.findViewById(R.id.iosdialog_title);
                    mMessage.setText(title);
                    final AlertDialog dialog = builder.create();
                    TextView mPositiveBtnText = (TextView) layout.findViewById(R.id.iosdialog_ok);
                    mPositiveBtnText.setText("去看一下");
                    final Intent finalMyintent1 = myintent;
                    // Headline news ("1") wins over rtype and opens the author profile instead.
                    // Otherwise rtype picks the target: "1", "5" and "6" open the HTML detail
                    // page, "2" the album with did, "3" HtmlActivity, "4" the topic page, "7" the
                    // live page when h5type is "1" and HtmlActivity otherwise; any other value,
                    // including null, opens WebViewActivity with the url. For example, rtype "7"
                    // with h5type "0" ends in HtmlActivity.
                    mPositiveBtnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nb.getIsHeadLine() != null && nb.getIsHeadLine().equals("1")) {
                                dialog.dismiss();
                                getDyhBean(nb.getCelebrityid());
                            } else {
                                if ("1".equals(nb.getRtype())) {

                                    finalMyintent1.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                                } else if ("2".equals(nb.getRtype())) {

                                    finalMyintent1.putExtra("did", nb.getDid());
                                    finalMyintent1.setClass(activity, NewsAlbumActivity.class);
                                } else if ("3".equals(nb.getRtype())) {

                                    finalMyintent1.setClass(activity, HtmlActivity.class);
                                } else if ("4".equals(nb.getRtype())) {

                                    finalMyintent1.setClass(activity, ZhuanTiActivityNew.class);

                                } else if ("5".equals(nb.getRtype())) {

                                    finalMyintent1.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                                } else if ("6".equals(nb.getRtype())) {

                                    finalMyintent1.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                                } else if ("7".equals(nb.getRtype())) {
                                    if ("1".equals(nb.getH5type())) {  //视频直播

                                        finalMyintent1.putExtra("url", nb.getNewsurl());
                                        finalMyintent1.setClass(activity, WebViewActivityForZhibo.class);
                                    } else {
                                        //HTML 布局
                                        finalMyintent1.setClass(activity, HtmlActivity.class);
                                    }
                                } else {

                                    finalMyintent1.putExtra("url", nb.getNewsurl());
                                    finalMyintent1.setClass(activity, WebViewActivity.class);
                                }
                                dialog.dismiss();
                                if (finalMyintent1 != null)
                                    activity.startActivity(finalMyintent1);
                            }
                        }
                    });
                    TextView mNegativeBtnText = (TextView) layout.findViewById(R.id.iosdialog_cancel);
                    mNegativeBtnText.setText("知道了");
                    mNegativeBtnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Every close path (either button, back, outside tap) goes through here, which
                    // re-enables prompts for later pushes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogshow = false;
                        }
                    });
                    // Set before show() so a broadcast arriving during display sees the dialog as
                    // open.
                    dialogshow = true;
                    dialog.show();

                }
            }
        }

    }

    /**
     * Receives the celebrity id from the news bean and sends it as the uid parameter together with
     * the device UUID. Only a response with code 200 opens the profile page built from its data
     * field; any other body shows a server-error toast, and a failed request shows a network-error
     * toast.
     */
    private void getDyhBean(String did) {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getDYHBean-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null && obj.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(activity, DingYueHaoDetailActivity.class);
                    activity.startActivity(intent);


                } else {
                    TUtils.toast("服务器错误");

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("DYHBean get error");
                TUtils.toast("网络错误");
            }
        });
    }

    /** 页面内容放进可右滑返回的SwipeBackLayout */
    @Override
    public void setContentView(int layoutResID) {
        // Kept in the field so subclasses can reach the swipe container after setContentView.
        layout = new SwipeBackLayout(this);
        // Attaching to the swipe layout places the subclass views inside it, so findViewById still
        // finds them through the normal hierarchy.
        getLayoutInflater().inflate(layoutResID, layout, true);
        super.setContentView(layout);
    }

    /** 默认直接关闭页面，网页页面先在网页历史里后退 */
    protected void goback() {
        finish();
    }

    /** 网页有可后退的历史时显示关闭按钮，否则隐藏 */
    public void updateUI(WebView view, boolean isFromFinish) {
        // Does nothing unless called with isFromFinish true on a page whose layout has the close
        // view; the view then shows only while the WebView has history to go back to.
        View close = findViewById(R.id.close_tx);
        if (isFromFinish && close != null) {
            close.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    /** 收藏按钮的提示动画：页面有收藏按钮时放大一下再复原 */
    protected void collectAnim() {
        final View collect = findViewById(R.id.newdetail_collection);
        if (collect != null) {
            // Grows the collect button to 1.2 times over 200 ms, then the end action shrinks it
            // back to normal over another 200 ms; pages without this view skip the animation.
            collect.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    collect.animate().scaleX(1f).scaleY(1f).setDuration(200);
                }
            });
        }
    }
}
