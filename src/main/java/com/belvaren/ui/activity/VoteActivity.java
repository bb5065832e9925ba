/*
 * Shows a news or vote page in a WebView, with a praise button, a comment bar and a share button
 * under it. onCreate injects the views, and init reads the launching intent to pick what to load:
 * a link path used as the news id, an "adv" url loaded directly, or a serialized NewsBean.
 * getNewsDetails fetches the details into ndb, then setData checks the praise state, records a
 * view, builds the page url and fetches the praise count. For logged-in users, a 30-second timer
 * set by getReadIntegration posts to the handler, which reports the read. The shared state is nb
 * (the bean from the intent), ndb (details from the server, preferred when set), url and firsturl
 * (used by sharing), and jump.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.HuDongConfiguration;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.VideoImpl;
import com.belvaren.utils.showwebview.JsHuDongInterface;
import com.belvaren.utils.showwebview.MyJavascriptInterface;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VoteActivity extends MBaseActivityForH5HasSwiper {
    /**
     * Shared helper for most requests in this activity; getCommentsCounts builds its own instance
     * instead.
     */
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();
    private static final String BASEURL = "https://web.portal.example/shenzhen/index.php?s=/Public/newsview/nid/";
    private CommentsCountBean ccBean;
    @ViewInject(R.id.comment_fabu_tv)
    private TextView comment_fabu_tv;
    /**
     * pcou holds the praise count last parsed by getCommentsCounts, and keeps its old value when
     * the server's count is not all digits.
     */
    private int cou, pcou;
    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    /**
     * from is the "from" extra, overwritten with "browser" for link launches; fromWhere is the
     * "gotoVote" extra. finish reads both, and the share button reads fromWhere.
     */
    private String from, fromWhere;
    @ViewInject(R.id.html_wv)
    private WebView html_wv;
    private MyWebChromeClient myWebChromeClient;
    /**
     * nb comes from the intent or is built from a link path; ndb is set only after a successful
     * details request and wins over nb wherever both are checked.
     */
    private NewsBean nb;
    private NewsDetailBean ndb;
    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;
    @ViewInject(R.id.right_part_ll)
    private LinearLayout right_part_ll;
    @ViewInject(R.id.rl_newdetail_zan)
    private RelativeLayout rl_newdetail_zan;
    /**
     * Holds only the timer from the latest getReadIntegration call, which is the one onDestroy
     * cancels.
     */
    private Timer readTimer;
    private String tid;
    /**
     * The page url: the "adv" extra, or the url built by setData; the share button passes it as
     * the link.
     */
    private String url;
    @ViewInject(R.id.ugcdetail_iv_zan)
    private ImageView xf_newshtmldetail_iv_zan;
    @ViewInject(R.id.zan_number_tx)
    private TextView zan_number_tx;
    /**
     * baseurl keeps the first url seen by shouldOverrideUrlLoading, and times counts those calls.
     */
    private String baseurl = "";
    private int times = 0;
    /**
     * firsturl is the url setData built, compared with the WebView's current url when sharing;
     * attnd_id is appended to both loaded urls.
     */
    private String firsturl;
    private String attnd_id = "";
    /**
     * Becomes true once the WebView is asked to follow a link, and stays true.
     */
    private boolean jump = false;
    // 4000001: reading time is over, report the read for the current news
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4000001) {
                String nid;
                // The read is credited to ndb's id when the details have arrived, otherwise to
                // nb's; with no id in either bean, nothing is reported.
                if (ndb != null && !TextUtils.isEmpty(ndb.getNid())) {
                    nid = ndb.getNid();
                } else if (nb != null && !TextUtils.isEmpty(nb.getNid())) {
                    nid = nb.getNid();
                } else {
                    return;
                }
                INTEGRATION.getInstance().read("VoteActivity", nid);
            }
        }
    };

    /**
     * Watches every global layout pass to guess whether the soft keyboard is open, and swaps the
     * send button with the right-hand praise and share part.
     */
    private void addSoftInputListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.bottom - r.top;
                        // The threshold is integer math: a 1920-pixel decor view gives 1920/3*2 =
                        // 1280. A visible frame of 1000 counts as keyboard open and shows the send
                        // button; a frame of 1800 counts as closed and shows the right part.
                        if (visibleHeight > decorView.getHeight() / 3 * 2) {
                            comment_fabu_tv.setVisibility(View.GONE);
                            right_part_ll.setVisibility(View.VISIBLE);
                        } else {
                            comment_fabu_tv.setVisibility(View.VISIBLE);
                            right_part_ll.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Wires the comment bar: the send button, the enable toggle driven by the text, and the
     * keyboard's send or Enter action. All three lead to sendComment.
     */
    private void initCommentEdittext() {
        addSoftInputListener();
        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a logged-in user; without one, the button shows a toast and opens
                // LoginActivity with the start animation.
                if (spu.getUser() != null) {
                    String comment = et_pinglun_id.getText().toString();
                    if (StringUtils.isEmpty(comment)) {
                        TUtils.toast("请输入评论内容！");
                    } else {
                        sendComment(comment);
                    }
                } else {
                    TUtils.toast("请登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(activity);
                }

            }
        });

        et_pinglun_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is orange and clickable only while the box holds text, and turns
                // gray and unclickable once it is cleared.
                if (!TextUtils.isEmpty(et_pinglun_id.getText().toString())) {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_orange));
                    comment_fabu_tv.setClickable(true);
                } else {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_gray));
                    comment_fabu_tv.setClickable(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard send action arrives with a null event, while a hardware Enter
                // key arrives with an event, so both forms are accepted.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter produces a down and an up event; only the down event sends, and the up
                    // event is consumed so the comment is not posted twice.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }

                    // Unlike the button, this path only shows a toast when nobody is logged in and
                    // does not open the login screen.
                    if (spu.getUser() != null) {
                        String comment = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(comment)) {
                            TUtils.toast("请输入评论内容！");
                        } else {
                            sendComment(comment);
                        }
                    } else {
                        TUtils.toast("请登录");
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Posts a comment for the current item, taking nid, tid and type from ndb when present and
     * from nb otherwise. spu.getUser() is read without a check, so callers must ensure a user is
     * logged in, as both call sites do.
     */
    private void sendComment(String comment) {
        if (ndb == null && nb == null) {
            return;
        }
        // The dialog is closed in both callbacks before the response is read, so a reply that
        // cannot be parsed ends quietly with the dialog already gone.
        showDialog();
        RequestParams params = new RequestParams(
                "https://api.portal.example/jhxtapi/" + "/api.php?s=/Comment/setComment");
        params.addBodyParameter("uid", spu.getUser().getUid());
        if (ndb != null) {
            params.addBodyParameter("nid", ndb.getNid());
            params.addBodyParameter("tid", ndb.getTid());
            params.addBodyParameter("type", ndb.getRtype());
        } else {
            params.addBodyParameter("nid", nb.getNid());
            params.addBodyParameter("tid", nb.getTid());
            params.addBodyParameter("type", nb.getRtype());
        }
        params.addBodyParameter("content", comment);
        params.addBodyParameter("siteid", "1");
        // Adds the signature once every body parameter is in place, as each signed request in this
        // activity does.
        MD5.addSignDecrepted(params, RequestParamsUtils.getParamsSize());
        httpUtils.send(HttpMethod.POST,
                "https://api.portal.example/jhxtapi/" + "/api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(String t) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(String result) {
                        disMissDialog();
                        LogUtil.e("news-comment--onSuccess-->" + result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(result);
                        } catch (Exception e) {
                            return;
                        }
                        // Only code 200 clears the input box; either way the server's msg is shown
                        // as a toast.
                        if (200 == (object.getIntValue("code"))) {
                            et_pinglun_id.setText("");
                            TUtils.toast(object.getString("msg"));
                        } else {
                            TUtils.toast(object.getString("msg"));
                        }

                    }
                });

    }

    /**
     * Sets up the WebView clients, then chooses the content from the intent. The loading dialog
     * opened here is closed by onPageFinished, by onReceivedError, or by a failed details request.
     */
    private void init() {
        // dialog
        showDialog();
        HuDongConfiguration.init(html_wv, this);
        myWebChromeClient = new MyWebChromeClient(activity, new VideoImpl(activity, html_wv));
        html_wv.setWebChromeClient(myWebChromeClient);
        //覆写shouldOverrideUrlLoading实现内部显示网页
        html_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                LogUtil.e("overrideUrl:" + s);
                // Returning false lets the WebView load the link itself. Each call counts in
                // times, keeps the first url in baseurl, and marks jump for the share logic.
                if (times == 0) {
                    baseurl = s;
                }
                times++;
                jump = true;
                return false;//返回false
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                LogUtil.e("onPageStartr");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Each finished page, including later navigations, closes the dialog and refreshes
                // the shared H5 UI through updateUI.
                disMissDialog();
                Uri uri = Uri.parse(s);
                updateUI(html_wv, true);
            }

            @Override
            public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
                disMissDialog();
                super.onReceivedError(arg0, arg1, arg2, arg3);
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Cancelling makes the WebView abandon the load on any certificate error instead
                // of proceeding.
                sslErrorHandler.cancel();
            }
        });
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        fromWhere = getIntent().getStringExtra("gotoVote");
        String action = intent.getAction();
        LogUtil.i("from-->" + from);

        news_detail_ll_bottom1.setVisibility(View.GONE);

        // For a link launch, the path with separators removed becomes the news id, so a path of
        // "/123" gives nid "123". from is set to "browser" so that finish opens WelcomeActivity.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                nb = new NewsBean();
                String path = data.getPath().replace(File.separator, "");
                nb.setNid(path);
                nb.setType("news");
                from = "browser";
                getNewsDetails();
                if (!TextUtils.isEmpty(nb.getNewsurl())) {
                    html_wv.setVisibility(View.VISIBLE);
                    html_wv.loadUrl(nb.getNewsurl());
                    getReadIntegration();
                }
            }

        } else {
            // Without a "gotoVote" extra, nothing is loaded. "adv" loads the url extra directly
            // and leaves nb and ndb null; any other value reads the "newbean" extra and fetches
            // its details.
            if (!TextUtils.isEmpty(fromWhere)) {
                if (fromWhere.equals("adv")) {
                    url = intent.getStringExtra("url");
                    // The append happens inside the log call's argument, so url gets attnd_id even
                    // if logging is turned off.
                    LogUtil.e(url+=attnd_id);
                    html_wv.loadUrl(url);
                    getReadIntegration();
                } else {
                    nb = (NewsBean) intent.getSerializableExtra("newbean");
                    getNewsDetails();
                    // If the bean already carries a url, it is loaded at once and the read timer
                    // starts here; otherwise setData loads the built url once the details arrive.
                    if (!TextUtils.isEmpty(nb.getNewsurl())) {
                        html_wv.setVisibility(View.VISIBLE);
                        html_wv.loadUrl(nb.getNewsurl());
                        getReadIntegration();
                    }

                }

            }

        }
    }

    /**
     * Fetches the item's details by nid, with uid only when logged in plus the device id. On code
     * 200 it stores them in ndb, exposes two JavaScript bridges to the page as "imagelistner" and
     * "appJiaohu", then runs setData.
     */
    private void getNewsDetails() {
        RequestParams params = new RequestParams("https://api.portal.example/jhxtapi//api.php?s=/News/newsinfo");
        LogUtil.e("nid-->" + nb.getNid());
        params.addBodyParameter("nid", nb.getNid());
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/News/newsinfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {

                        LogUtil.e("praiseArtical-result-->" + result);
                        JSONObject object = FjsonUtil.parseObject(result);
                        if (object == null) {
                            return;
                        }
                        if (200 == (object.getIntValue("code"))) {
                            html_wv.setVisibility(View.VISIBLE);
                            ndb = FjsonUtil.parseObject(object.getString("data"),
                                    NewsDetailBean.class);
                            MyJavascriptInterface mji = new MyJavascriptInterface(activity, ndb);
                            html_wv.addJavascriptInterface(mji, "imagelistner");
                            JsHuDongInterface jhdi = new JsHuDongInterface(activity);
                            html_wv.addJavascriptInterface(jhdi, "appJiaohu");
                            setData();
                        } else {
                            // A non-200 reply closes the dialog here because setData will not run
                            // for this item.
                            disMissDialog();
                            LogUtil.i(object.getString("msg"));
                        }

                    }

                    @Override
                    public void onFailure(String arg0) {
                        disMissDialog();
                        LogUtil.e("praiseArtical-" + "failed" + "->" + arg0);

                    }
                });
    }

    /**
     * Asks whether this user or device has already praised the item, and sets the praise icon to
     * match. It reads ndb directly, so it runs only from setData after ndb is checked.
     */
    private void isPraise() {
        RequestParams params = new RequestParams(
                "https://api.portal.example/jhxtapi//api.php?s=/Praise/isPraise");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("nid", ndb.getNid());
        params.addBodyParameter("type", ndb.getRtype());
        MD5.addSignDecrepted(params, RequestParamsUtils.getParamsSize());
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/Praise/isPraise", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("isPraise result-->" + result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == (object.getIntValue("code"))) {
                            JSONObject obj = object.getJSONObject("data");
                            // Status "1" shows the selected icon and makes the button unclickable,
                            // so an item cannot be praised twice from here.
                            if ("1".equals(obj.getString("status"))) {
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                rl_newdetail_zan.setClickable(false);
                            } else {
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_normal);
                                rl_newdetail_zan.setClickable(true);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String arg0) {
                        // On a network failure the button falls back to the normal, clickable
                        // state.
                        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_normal);
                        rl_newdetail_zan.setClickable(true);
                        LogUtil.i("isCollection failed");
                    }
                });
    }

    /**
     * Records one view of the given item. uid "1" is sent when nobody is logged in, and the reply
     * is only logged.
     */
    private void addBrowse(String nid) {
        LogUtil.e("addcount");
        RequestParams params = new RequestParams("https://api.portal.example/jhxtapi//api.php?s=/Stat/setView");
        params.addBodyParameter("nid", nid);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtil.e("addCount" + arg0);
                        JSONObject object = FjsonUtil.parseObject(arg0);
                    }

                    @Override
                    public void onFailure(String arg0) {

                        LogUtil.i("failed msg-->" + arg0);
                    }
                });
    }

    /**
     * Runs after the details arrive, in this order: praise state, view count, page url, page load
     * when needed, praise count. Nothing happens when ndb is null.
     */
    private void setData() {
        if (ndb == null) {
            return;
        }
        isPraise();
        addBrowse(ndb.getNid());
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(ndb.getNewsurl());
        // For every type except "7", query parameters are appended with "&", so a news url of
        // "page?id=5" becomes "page?id=5&uid=U&device=D&siteid=1" for a logged-in user; type "7"
        // uses the url as is.
        if (!ndb.getRtype().equals("7")) {

            if (spu.getUser() != null) {
                urlSB.append("&uid=" + spu.getUser().getUid());
            }
            urlSB.append("&device=" + MyCommonUtil.getMyUUID(activity));
            urlSB.append("&siteid=1");
        }
        url = urlSB.toString();
        url+=attnd_id;
        LogUtil.e(url);
        // Remembered so the share button can tell whether the WebView still shows this page or has
        // moved on.
        firsturl=url;
        // init already loaded the bean's own url and started the timer, so this loads only when
        // the bean had none, which avoids a second load and a second timer.
        if (TextUtils.isEmpty(nb.getNewsurl())) {
            html_wv.loadUrl(url);
            getReadIntegration();
        }
        getCommentsCounts();
    }

    /**
     * For a logged-in user, schedules a single report after 30 seconds; guests get no timer.
     */
    private void getReadIntegration() {
        if (spu.getUser() != null) {
            readTimer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // 需要做的事:发送消息
                    handler.sendEmptyMessage(4000001);
                    // Cancelling inside the task ends the timer's thread after its single run.
                    readTimer.cancel();
                }
            };
            // report the read after 30 seconds
            readTimer.schedule(task, 30000L);
        }

    }

    /**
     * Click handler bound by annotation to the share button and the praise button.
     */
    @SuppressWarnings("deprecation")
    @Event(value = {R.id.newdetail_share, R.id.rl_newdetail_zan})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.newdetail_share:
                LogUtil.i("click share");
                // Sharing happens only when fromWhere is set. "others" shares the item when the
                // WebView still shows firsturl, and otherwise the current page; any other value
                // shares a fixed title with url.
                if (!TextUtils.isEmpty(fromWhere)) {

                    if (fromWhere.equals("others")) {
                        if (ndb != null) {
                            String imgUrl = null;
                            if (ndb.getImgs() != null && ndb.getImgs().size() > 0) {
                                imgUrl = ndb.getImgs().get(0);
                            }
                            // Inside this branch ndb is non-null, so the choice comes down to
                            // whether the WebView's current url equals firsturl. A match shares
                            // the item's title, outline, url, first image and id; otherwise the
                            // page title is shared twice with the current url and no id.
                            if ((jump || (this.ndb != null)) && ((ndb != null) && (firsturl.equals(html_wv.getUrl())))) {
                                SharedUtil.showShares(true, null, ndb.getTitle(),
                                        ndb.getOutline() , url,
                                        imgUrl, activity, ndb.getNid());
                            } else {
                                SharedUtil.showShares(true, null, html_wv.getTitle(),
                                        html_wv.getTitle(), html_wv.getUrl(),
                                        imgUrl, activity, null);
                            }
                        } else if (nb != null) {
                            String imgUrl = null;
                            if (nb.getImgs() != null && nb.getImgs().length > 0) {
                                imgUrl = nb.getImgs()[0];
                            }
                            // Same choice as above for the bean from the intent, using its image
                            // array; firsturl is checked for null here.
                            if ((jump || (this.nb != null)) && ((nb != null) && (firsturl != null) && (firsturl.equals(html_wv.getUrl())))) {
                                SharedUtil.showShares(true, null, nb.getTitle(),
                                        nb.getOutline(), url,
                                        imgUrl, activity, nb.getNid());
                            } else {
                                SharedUtil.showShares(true, null, html_wv.getTitle(),
                                        html_wv.getTitle(), html_wv.getUrl(),
                                        imgUrl, activity, null);
                            }
                        }
                    } else {
                        SharedUtil.showShares(true, null, "光明融媒杯投票入口", null, url,
                                null, this, null);
                    }
                }

                break;
            case R.id.rl_newdetail_zan:
                addPraise();
                break;
        }
    }

    /**
     * Praises the current item, taking ids from ndb when present and from nb otherwise. The praise
     * is reported to INTEGRATION before the server replies.
     */
    private void addPraise() {
        if (nb == null && ndb == null) {
            return;
        }
        RequestParams params = new RequestParams(
                "https://api.portal.example/jhxtapi//api.php?s=/Praise/praiseOnContent");
        params.addBodyParameter("siteid", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        if (ndb != null) {
            params.addBodyParameter("type", ndb.getRtype());
            params.addBodyParameter("tid", ndb.getTid());
            params.addBodyParameter("nid", ndb.getNid());
            INTEGRATION.getInstance().praise(this.getClass().getSimpleName(), ndb.getNid());
        } else {
            params.addBodyParameter("type", nb.getRtype());
            params.addBodyParameter("tid", nb.getTid());
            params.addBodyParameter("nid", nb.getNid());
            INTEGRATION.getInstance().praise(this.getClass().getSimpleName(), nb.getNid());
        }
        MD5.addSignDecrepted(params, RequestParamsUtils.getParamsSize());
        LogUtil.i("params-->" + params.toString());
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/Praise/praiseOnContent", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtil.i("result-->" + arg0);
                        try {
                            JSONObject object = JSONObject.parseObject(arg0);
                            // On code 200 the button locks in the selected state and the count is
                            // fetched again to show the new number. Any parse or field error ends
                            // with a failure toast.
                            if (200 == (object.getIntValue("code"))) {
                                JSONObject o = object.getJSONObject("data");
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                rl_newdetail_zan.setClickable(false);
                                TUtils.toast("点赞成功");
                                getCommentsCounts();
                            } else {
                                TUtils.toast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                            TUtils.toast("点赞失败");
                            return;
                        }


                    }

                    @Override
                    public void onFailure(String arg0) {
                        disMissDialog();
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    /**
     * Fetches statistics, reading type from ndb and the id from nb, so both must be set. Only the
     * list entry whose nid matches nb's updates ccBean and pcou.
     */
    private void getCommentsCounts() {
        RequestParams params = new RequestParams("https://api.portal.example/jhxtapi//api.php?s=/Stat/getStat");
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("nids", nb.getNid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, "https://api.portal.example/jhxtapi//api.php?s=/Stat/getStat", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtil.i("getCommentsCounts-->" + arg0);
                        JSONObject object = FjsonUtil.parseObject(arg0);
                        if (object == null) {
                            return;
                        }
                        if (200 == (object.getIntValue("code"))) {
                            List<CommentsCountBean> listccb = FjsonUtil.parseArray(
                                    object.getString("data"), CommentsCountBean.class);
                            if (listccb == null) {
                                return;
                            }

                            for (CommentsCountBean bean : listccb) {
                                if (nb.getNid().equals(bean.getNid())) {
                                    ccBean = bean;
                                    // A digit-only p_num is parsed into pcou, and the label
                                    // appears only when pcou is above zero: "12" shows 12, while
                                    // "0" leaves the label as it was.
                                    if (TextUtils.isDigitsOnly(bean.getP_num())) {
                                        pcou = Integer.parseInt(bean.getP_num());
                                    }
                                    if (pcou > 0) {
                                        zan_number_tx.setVisibility(View.VISIBLE);
                                        zan_number_tx.setText(bean.getP_num());
                                    }
                                }
                            }

                        } else {
                            LogUtil.i(object.getString("msg"));
                        }

                    }

                    @Override
                    public void onFailure(String arg0) {

                    }
                });
    }

    /**
     * Pauses the WebView through reflection, and ignores any failure to find or call onPause.
     */
    @Override
    protected void onPause() {
        try {
            html_wv.getClass().getMethod("onPause").invoke(html_wv, (Object[]) null);
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Resumes the activity first, then the WebView, mirroring onPause in reverse order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            html_wv.getClass().getMethod("onResume").invoke(html_wv, (Object[]) null);
        } catch (Exception e) {

        }
    }

    /**
     * Before closing, a push or link launch opens WelcomeActivity and an "adv" launch opens
     * MainActivity. from is checked first, so "adv" only applies when from is neither of the other
     * two.
     */
    @Override
    public void finish() {
        if ("push".equals(from) || "browser".equals(from)) {
            LogUtil.i("push  browser");
            Intent intent = new Intent();
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
        }else if("adv".equals(fromWhere)){
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Cancelling the pending timer stops a read report after the page closes; the WebView is
     * destroyed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readTimer != null) {
            readTimer.cancel();
        }
        unregistBR();
        html_wv.destroy();
    }


    /**
     * Only results for request code 2333 reach the chrome client; the rest are dropped without
     * calling super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2333) {
            myWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * While a video is full screen, Back closes the video view instead of leaving the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != myWebChromeClient && myWebChromeClient.getVideoImpl().isVideoState()) {
                myWebChromeClient.onHideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Steps back through the WebView's history first and closes the activity only when no history
     * is left.
     */
    @Override
    protected void goback() {
        if (html_wv.canGoBack()) {
            html_wv.goBack();
        } else {
            finish();
        }
    }

    /** The vote page of the item ("newbean", or the id of a valnevo://vote/<id> link), its praise and comment bar. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        x.view().inject(this);
        setBRPriority(10);
        // init runs after injection because it uses the injected WebView and layouts, and the
        // comment bar is wired after init.
        init();
        initCommentEdittext();
    }
}
