/*
 * Displays one user-generated item in a WebView, together with its comment list, praise count,
 * share actions and a read-aloud player. The item comes from the launching intent, either as a
 * serialized bean or as a deep-link URI whose path carries only its id. When the bean has no link
 * URL, getNewsDetails fetches the full bean from the server and then runs showComponent and
 * getCommentList again. ugcBean is the state every request reads. firstUrl, isError and the
 * isplay/ispause pair track the loaded page, the error layout and the speech player. Font sizes
 * arrive as handler messages and EventBus events, and a successful comment post broadcasts a
 * refresh event that this activity itself consumes.
 */
package com.calmeza.ui.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.custorm.VideoEnabledWebChromeClient;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.ReadItemBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.ui.activity.NewsCommentActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.dialog.FontsizePop;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.ui.dialog.JumpDialog;
import com.belvaren.ui.dialog.QRCodeDialog;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AndroidBug5497Workaround;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.HuDongConfiguration;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.MyWebChromeClient;
import com.belvaren.utils.QRCodeUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.VideoImpl;
import com.belvaren.utils.db.DbUtils;
import com.belvaren.utils.showwebview.JSForDetailToDyhDetail;
import com.belvaren.utils.showwebview.JSForDetailToShowDialog;
import com.belvaren.utils.showwebview.JSForDetailToShowDialog1;
import com.belvaren.utils.showwebview.JsHuDongInterface;
import com.belvaren.utils.showwebview.MyJavascriptInterface;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calmeza.ui.dialog.CommentDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends MBaseActivity, which supplies activity, spu, showDialog, disMissDialog, setBRPriority
 * and unregistBR; these are used here without being declared in this class.
 */
public class UGCDetailActivity extends MBaseActivity {
    /**
     * One HTTP client instance is shared by every server call in this activity. Each call supplies
     * its own URL, signed parameters and callback.
     */
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();
    private static final String BASEURL = "https://content.example/jhxtapi//api.php?s=/index.php?s=/Public/newsview/nid/";
    private static final String HTMLURL = "https://content.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";
    private InputPop inputPop;
    /**
     * Records how the screen was opened: "browser" for a VIEW deep link, otherwise whatever the
     * "from" extra held. finish checks it for "push" and "browser" to decide whether to start the
     * welcome screen.
     */
    private String from;
    @ViewInject(value = R.id.xf_newshtmldetail_wv_detail)
    private WebView xf_newshtmldetail_wv_detail;
    @ViewInject(value = R.id.comment_number_tx)
    private TextView comment_number_tx;
    @ViewInject(value = R.id.ugcdetail_iv_zan)
    private ImageView xf_newshtmldetail_iv_zan;
    @ViewInject(R.id.rl_newdetail_share)
    private RelativeLayout rl_newdetail_share;
    @ViewInject(R.id.rl_newdetail_zan)
    private RelativeLayout rl_newdetail_zan;
    @ViewInject(R.id.zan_number_tx)
    private TextView zan_number_tx;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;
    @ViewInject(R.id.tv_xgtj)
    private TextView tv_xgtj;
    @ViewInject(R.id.rv_news_id)
    private ListViewInScrollView rv_news_id;
    @ViewInject(R.id.pull_root_rl)
    private RelativeLayout pull_root_rl;
    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout newdetail_comments;
    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;
    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;

    @ViewInject(R.id.xf_newshtmldetail_videoLayout)
    private FrameLayout xf_newshtmldetail_videoLayout;
    private View xf_newshtmldetail_videoLoading;
    @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
    private LinearLayout xf_newshtmldetail_nonVideoLayout;
    private List<UGCBean> list;
    @ViewInject(R.id.detail_play_bu)
    private ImageView detail_play_bu;

    private JumpDialog jumpDialog;
    private QRCodeDialog qrCodeDialog;
    private JumpDialog.Builder jumpbuilder;
    private QRCodeDialog.Builder qrCodeDialogBuilder;
    @ViewInject(value = R.id.comments_news_ll)
    private LinearLayout comments_news_ll;
    @ViewInject(value = R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;
    private CommentAdapter commAdapter;
    @ViewInject(value = R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    @ViewInject(value = R.id.comment_fabu_tv)
    private TextView comment_fabu_tv;
    @ViewInject(R.id.right_part_ll)
    private LinearLayout right_part_ll;
    @ViewInject(R.id.webview_error_rl)
    private RelativeLayout webview_error_rl;
    @ViewInject(R.id.news_detail_layout)
    private RelativeLayout news_detail_layout;
    @ViewInject(R.id.video_top_rl)
    private RelativeLayout video_top_rl;
    private DbUtils dbUtils;
    private String detailPathRoot;
    private VideoEnabledWebChromeClient webChromeClient;
    private ImmersionBar mImmersionBar;
    /**
     * Link URL most recently loaded by setData, and empty until the first load. Sharing compares
     * the WebView's current URL with it, and onResume reloads only when the bean's link differs
     * from it.
     */
    private String firstUrl = "";
    /**
     * Set by showErrorPage and cleared by getNewsDetails. While it is set, share taps do nothing
     * and onPageFinished skips the getimg script and the dialog dismissal for the about:blank
     * load.
     */
    private boolean isError = false;
    /**
     * Only the value "cloud" makes setParam apply the engine, voice, speed, pitch and volume
     * settings.
     */
    private String mEngineType = "cloud";
    private SpeechSynthesizer mTts;
    /**
     * Set to false when a link navigates inside the WebView, and back to true on resume or when a
     * download starts. onPageStarted only logs based on it.
     */
    private boolean isResume = true;
    private MyWebChromeClient myWebChromeClient;
    /**
     * Comment paging: each request asks for PAGE_SIZE (15) entries of the current page, which
     * starts at 1.
     */
    private final int PAGE_SIZE = 15;
    private int page = 1;
    private int cou, pcou;
    /**
     * Passed to the comment adapter's appendData. A refresh event sets it to true before reloading
     * the list.
     */
    boolean isClear = true;
    /**
     * Speech player state. isplay means speech is running, and ispause means it was paused and can
     * be resumed. When both are false, the next play tap fetches the text again. The play button
     * shows btn_play while speaking and btn_pause otherwise.
     */
    private boolean isplay = false;
    private boolean ispause = false;
    private ArrayAdapter arrayAdapter;
    /**
     * Runs on the main thread. Codes 3000, 3001 and 3002 come from the font size popup, which
     * receives this handler in onClick, and select sizes 22, 19 and 16. Code 3000001 is sent by
     * the image long-press handler when the pressed image holds a QR code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    // Each size choice is stored, applied to this WebView and broadcast. This
                    // activity's own FontSizeEvent subscriber then applies the same zoom a second
                    // time. For 22 the text zoom becomes 115 percent.
                    SPUtil.getInstance().setTextSize(22);
                    setWebViewTextSize(22);
                    FontSizeEvent fontSizeEvent3 = new FontSizeEvent(22);
                    EventBus.getDefault().post(fontSizeEvent3);
                    break;


                case 3001:
                    SPUtil.getInstance().setTextSize(19);
                    setWebViewTextSize(19);
                    FontSizeEvent fontSizeEvent1 = new FontSizeEvent(19);
                    EventBus.getDefault().post(fontSizeEvent1);
                    break;

                case 3002:
                    SPUtil.getInstance().setTextSize(16);
                    setWebViewTextSize(16);
                    FontSizeEvent fontSizeEvent2 = new FontSizeEvent(16);
                    EventBus.getDefault().post(fontSizeEvent2);
                    break;
                case 3000001:
                    // Adds the second dialog entry, which becomes position 1 in the long-press
                    // dialog's click handler. Without this message, position 1 never exists in the
                    // list.
                    arrayAdapter.add("识别二维码");
                    arrayAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    private FontsizePop fontpop;
    private SetTouxiangDialog setTouxiangDialog;
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Column tag passed to every share call.
     */
    private String column = "UGC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_detail_layout);
        AndroidBug5497Workaround.assistActivity(this);
        qrCodeDialogBuilder = new QRCodeDialog.Builder(UGCDetailActivity.this);
        jumpbuilder = new JumpDialog.Builder(UGCDetailActivity.this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        x.view().inject(this);
        // Needed for the FontSizeEvent and CommentRefreshEvent handlers below, and paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Created without an init listener. setParam creates it again if this field is null when
        // speech starts.
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        setBRPriority(10);
        getMyIntent();
        showDialog();
        // If the intent bean already carries a link URL, showComponent loads it right away.
        // Otherwise setWebView and setData return early, and getNewsDetails below fetches the bean
        // and calls showComponent again when it arrives.
        showComponent();
        getNewsDetails();
        init();


        // The view count is reported with the bean from the intent, which may hold only the id.
        // addBrowse does nothing when there is no bean or no id.
        addBrowse(ugcBean);
        if (ugcBean != null) {
            // Comments are loaded now with the intent bean. When getNewsDetails succeeds later,
            // they are loaded again with the fetched bean.
            getCommentList();
        }
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        if (mTts != null) {
            // Setting "params" to null resets every earlier synthesizer setting before the new
            // ones are applied. If the synthesizer was never created, it is created here instead.
            LogUtil.i("清除");
            mTts.setParameter("params", null);
        } else {
            LogUtil.i("创建");
            mTts = SpeechSynthesizer.createSynthesizer(UGCDetailActivity.this, null);
        }
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // 设置使用云端引擎
            LogUtil.i("mtts-->" + mTts);
            // Speed, pitch and volume are passed as strings, because setParameter takes string
            // values only.
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", "xiaoyu");
            mTts.setParameter("speed", "50");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
        }
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，可以设置pcm,wav格式
        mTts.setParameter("audio_format", "wav");
        // The synthesized audio is also written as a WAV file under the msc folder of external
        // storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * Watches every global layout pass of the window to judge whether the soft keyboard is open.
     * It swaps the publish button and the right-hand icons to match.
     */
    private void addSoftInputListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // The visible frame shrinks when the keyboard covers the window. With a 1920 px
                // decor view, the threshold is 1920 / 3 * 2 = 1280 in integer math. A 1100 px
                // visible frame therefore counts as keyboard open and shows the publish button.
                decorView.getWindowVisibleDisplayFrame(rect);
                // 判断窗口可见区域大小
                if (rect.bottom - rect.top > decorView.getHeight() / 3 * 2) {
                    // 可见区域大于三分之二时视为软键盘已收起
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
     * Wires up the comment input: the keyboard listener and download receiver, then the publish
     * button, text watcher and IME send action. Both onCreate and onNewIntent call it.
     */
    private void init() {
        // The receiver field works as a once-only flag. A second call from onNewIntent therefore
        // adds no second layout listener and does not register the receiver twice. onDestroy
        // unregisters it.
        if (downloadCompleteReceiver == null) {
            addSoftInputListener();
            downloadCompleteReceiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadCompleteReceiver, intentFilter);
        }

        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a loaded item, a logged-in user and non-empty text. Without a
                // user, the login screen opens instead of sending.
                if (ugcBean == null) return;
                if (spu.getUser() != null) {
                    String s = et_pinglun_id.getText().toString();
                    if (StringUtils.isEmpty(s)) {
                        TUtils.toast("请输入评论内容");
                    } else {
                        sendComment(s);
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
                // The publish button is orange and clickable only while the field holds text.
                // Clearing the field after a successful post turns it gray and unclickable again.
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
        et_pinglun_id.setTypeface(CustormTextView.createTypeFace());
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's Send action and a hardware Enter key. A key event
                // arrives once for key down and once for key up. Only the down event sends, and
                // the up event is still reported as handled by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (spu.getUser() != null) {
                        String s = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(s)) {
                            TUtils.toast("请输入评论内容！");
                        } else {
                            sendComment(s);
                        }
                    } else {
                        TUtils.toast("请登录");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        AAnim.ActivityStartAnimation(activity);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Resolves ugcBean and from from the current intent. onNewIntent calls it again after
     * setIntent.
     */
    private void getMyIntent() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        String action = intent.getAction();
        UGCBean bean = null;
        // A VIEW intent is a deep link whose URI path carries the item id. Every path separator is
        // removed, so "/12345" gives tid "12345" and "/a/b" gives "ab". Such a bean has no link
        // URL, which makes getNewsDetails fetch the rest.
        if ((action != null) && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                bean = new UGCBean();
                String tid = uri.getPath().replace(File.separator, "");
                LogUtil.e("uri:" + uri + "tid:" + tid);
                bean.setTid(tid);
                from = "browser";
            }
        } else {
            // Otherwise the caller passes a serialized bean under "newbean". If it is absent,
            // ugcBean stays null and most actions return early.
            bean = (UGCBean) intent.getSerializableExtra("newbean");
            try {
                from = intent.getStringExtra("from");
            } catch (Exception e) {
                from = null;
            }
        }
        ugcBean = bean;
    }

    private UGCBean ugcBean;

    /**
     * Shows the counts and configures the WebView: settings, chrome client, download prompt, page
     * client, image long-press menu and comment adapter. It does nothing until the bean has a link
     * URL, so the full setup runs only once the item is known.
     */
    private void setWebView(final UGCBean response) {
        if (response == null || response.getLinkurl() == null) return;
        final String comments = response.getComments();
        // An empty comment count or a count of "0" leaves the counter text as it was.
        if (!TextUtils.isEmpty(comments) && !"0".equals(comments)) {
            comment_number_tx.setText(comments);
        }
        final String praises = response.getPraises();
        if (!TextUtils.isEmpty(praises)) {
            zan_number_tx.setText(praises);

        }
        HuDongConfiguration.init(xf_newshtmldetail_wv_detail, activity);
        WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // App cache files go into the app-wide disk cache directory.
        String cacheDirPath = App.getInstance().getAllDiskCacheDir();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true);
        // 此处支持http与https混合显示（不规范，谨慎使用）
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The chrome client wraps a VideoImpl over the same WebView. onKeyDown asks it whether a
        // full-screen video is showing, and onActivityResult forwards request code 2333 to this
        // client.
        myWebChromeClient = new MyWebChromeClient(activity, new VideoImpl(activity, xf_newshtmldetail_wv_detail)) {
            /**
             * 标题
             *
             * @param webView
             * @param s
             */
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        };
        xf_newshtmldetail_wv_detail.setWebChromeClient(myWebChromeClient);
        // The saved text size is applied once here. Later changes come through the handler and
        // FontSizeEvent.
        setWebViewTextSize(spu.getTextSize());
        xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(R.layout.xf_view_loading_video, null);
        xf_newshtmldetail_wv_detail.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String s1, final String contentDisposition, final String mimetype, long l) {
                LogUtil.e("222下载启动!" + url);
                isResume = true;
                setTouxiangDialog = new SetTouxiangDialog.Builder(activity).setTitle("是否允许示例应用在后台下载文件")
                        .showTwoButton()
                        .setyesButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyCommonUtil.downloadBySystem(activity, url, contentDisposition, mimetype);
                                setTouxiangDialog.dismiss();
                            }
                        })
                        .setnoButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setTouxiangDialog.dismiss();
                            }
                        }).createTwoButtonDialog();
                setTouxiangDialog.show();

            }
        });
        xf_newshtmldetail_wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!isResume) {
                    LogUtil.e("222滚动至顶部!");
                }
                super.onPageStarted(view, url, favicon);
            }

            // 在WebView中而不是默认浏览器中显示页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // Any navigation the page triggers clears isResume. CommonUtils.openOtherSite
                // receives the first loaded URL and decides whether to handle the link itself. If
                // it does, returning true stops the WebView; otherwise jump is set and the WebView
                // loads the link in place.
                isResume = false;
                LogUtil.e("222shouldOverrideUrlLoading:" + url);
                if (CommonUtils.openOtherSite(UGCDetailActivity.this, url, firstUrl)) {
                    return true;
                }
                jump = true;
                return false;
            }

            // 在页面结束时

            @Override
            public void onPageFinished(WebView webView, String s) {
                // After a normal load, the page's getimg script runs and the loading dialog
                // closes. After showErrorPage, isError skips both for the about:blank load.
                super.onPageFinished(webView, s);
                if (!isError) {
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:getimg()");
                    disMissDialog();
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, so such a page does not display. No
                // error layout is shown in this case.
                sslErrorHandler.cancel();
            }

            /**
             * 在webview进行访问出现异常的时候，方便定制化错误页面等。。。
             *
             * @param webView
             * @param i
             * @param s
             * @param s1
             */
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Only these three network failures switch to the error layout. Other error codes
                // leave the WebView as it is.
                switch (i) {
                    case ERROR_HOST_LOOKUP://主机名解析失败
                    case ERROR_CONNECT://连接失败
                    case ERROR_TIMEOUT://连接超时
                        showErrorPage();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }
        });

        xf_newshtmldetail_wv_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a press on an image opens the menu. Any other hit falls through to return
                // false.
                WebView.HitTestResult result = xf_newshtmldetail_wv_detail.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    final String url = result.getExtra();
                    // A new adapter is built for each long press and kept in the field, so the
                    // handler can append the QR entry to this same adapter.
                    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.qrcode_dialog_item,
                            R.id.qr_text_item);
                    arrayAdapter.add("保存到本地");
                    qrCodeDialog = qrCodeDialogBuilder.setQRCodeListView(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    // Saves the image to the gallery from its URL. A toast
                                    // confirms success only, and the dialog closes either way.
                                    boolean flag = QRCodeUtil.displayToGallery(getApplicationContext(), url);
                                    if (flag) {
                                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                    }
                                    qrCodeDialog.dismiss();
                                    break;

                                case 1:
                                    if (QRCodeUtil.isQRCode(url, getApplicationContext())) {
                                        //处理二维码
                                        final String text = QRCodeUtil.getQRCodeText(url, getApplicationContext());
                                        // Decoded QR text containing "http" anywhere is treated as
                                        // a link: a confirm dialog URL-decodes it and opens it
                                        // with a VIEW intent. Any other text is only shown in a
                                        // toast.
                                        if (text.indexOf("http") > -1) {
                                            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            layoutInflater.inflate(R.layout.jumpdialog1, null, false);
                                            jumpDialog = jumpbuilder.setConfirmButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    String decode = URLDecoder.decode(text);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decode));
                                                    startActivity(intent);
                                                    jumpDialog.dismiss();
                                                }
                                            }).setCancleButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    jumpDialog.dismiss();
                                                }
                                            }).createJumpDialog();
                                            jumpDialog.show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        //处理失败
                                        Toast.makeText(getApplicationContext(), "未发现二维码！", Toast.LENGTH_SHORT).show();
                                    }
                                    qrCodeDialog.dismiss();
                                    break;
                            }
                        }
                    }).createQRCodeDialog(arrayAdapter);
                    qrCodeDialog.show();
                    // The QR check runs after the dialog is shown. When it finds a code, the
                    // message adds the recognition entry to the list already on screen.
                    if (QRCodeUtil.isQRCode(url, getApplicationContext())) {
                        Message message = new Message();
                        message.what = 3000001;
                        handler.sendMessage(message);
                    }
                }
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // also runs.
                return false;
            }
        });
        EventUtils.sendReadAtical(activity);
        // A new comment adapter is created each time setWebView gets a bean with a link URL. A row
        // click and a click on a nested reply both open popCommentActivity.
        commAdapter = new CommentAdapter(activity, 0);
        commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
        newdetail_comm_listview.setAdapter(commAdapter);
        newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentBean bean = (CommentBean) commAdapter.getItem(position);
                popCommentActivity(bean);
            }
        });
        commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
            @Override
            public void clickComment(CommentBean ccbean) {
                popCommentActivity(ccbean);
            }
        });


    }

    /**
     * Set when a link is loaded inside the WebView. The share handler's condition reads it.
     */
    private boolean jump = false;

    /**
     * Fetches the author profile for a uid, adding the viewer's uid when logged in and the device
     * id. On code 200 it opens DingYueHaoDetailActivity with the parsed bean. A failure only shows
     * a network error toast.
     */
    private void getDyhBean(String uid) {
        LogUtil.e("getDYHBean");
        RequestParams requestParams = RequestParamsUtils.getParamsNew();
        requestParams.addBodyParameter("uid", uid);
        if (null != spu.getUser()) {
            requestParams.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        requestParams.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(requestParams, 3);
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Writer/writerInfo", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHBean-->" + result);
                com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
                    DingYueHaoBean dingYueHaoBean = FjsonUtil.parseObject(jsonObject.getString("data"), DingYueHaoBean.class);
                    Intent intent2 = new Intent();
                    intent2.putExtra("bean", dingYueHaoBean);
                    intent2.setClass(activity, DingYueHaoDetailActivity.class);
                    activity.startActivityForResult(intent2, 0);
                    AAnim.ActivityStartAnimation(activity);
                }


            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("DYHBean get error");
                TUtils.toast("网络错误，请稍后重试");
            }
        });
    }

    /**
     * Replaces the article with the retry layout. Loading about:blank replaces the failed page,
     * and isError is set so the blank page's onPageFinished does not run the image script. Tapping
     * the error layout calls hideErrorPage.
     */
    private void showErrorPage() {
        disMissDialog();
        xf_newshtmldetail_wv_detail.loadUrl("about:blank");
        isError = true;
        video_top_rl.setVisibility(View.GONE);
        webview_error_rl.setVisibility(View.VISIBLE);
        detail_play_bu.setVisibility(View.GONE);
        news_detail_ll_bottom1.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        xf_newshtmldetail_wv_detail.loadUrl("about:blank");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
        LogUtil.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
        if (!App.isStartApp && ("push".equals(from) || "browser".equals(from))) {
            Intent intent = new Intent();
            intent.setClass(UGCDetailActivity.this, WelcomeActivity.class);
            UGCDetailActivity.this.startActivity(intent);
        }
        super.finish();
    }

    /**
     * Maps the app's four font sizes to WebView text zoom percentages: 16 to 80, 19 to 100, 22 to
     * 115 and 25 to 130. Any other value falls back to 100.
     */
    private void setWebViewTextSize(int fontSize1) {

        LogUtil.e("setWebViewTextSize 字体-->2" + fontSize1);
        WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
        switch (fontSize1) {
            case 16:
                webSettings.setTextZoom(80);
                break;
            case 19:
                webSettings.setTextZoom(100);
                break;
            case 22:
                webSettings.setTextZoom(115);
                break;

            case 25:
                webSettings.setTextZoom(130);
                break;
            default:
                webSettings.setTextZoom(100);//默认
                break;
        }
    }

    /**
     * Exposed to page script through the "MyApp" interface added in showComponent. The page
     * reports its content height, which is multiplied by screen density and padded by 30 px; 500
     * at density 3.0 gives 1530 px. The width is set to the full screen width. The layout change
     * is posted to the UI thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                xf_newshtmldetail_wv_detail.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources()
                        .getDisplayMetrics().density) + 30));
            }
        });
    }


    /**
     * Receives size changes posted by any subscriber's sender, including this activity's own
     * handler, and applies them to this WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        int fontSize = event.getFontSize();
        LogUtil.e("字体-->" + fontSize);
        setWebViewTextSize(fontSize);
    }

    /**
     * Posted after a comment is sent from here or elsewhere. When refresh is set, the list is
     * fetched again with isClear set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentRefreshEvent event) {
        LogUtil.e("onEventMainThread -- >CommentRefreshEvent");
        if (event.isRefresh()) {
            isClear = true;
            getCommentList();
        }

    }

    /**
     * Speech that is playing is paused and marked resumable, so the next play tap resumes it
     * instead of fetching the text again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
            ispause = true;
            isplay = false;
            detail_play_bu.setImageResource(R.drawable.btn_pause);
        }
        if (xf_newshtmldetail_wv_detail != null)
            xf_newshtmldetail_wv_detail.onPause();
    }


    /**
     * Dispatches the clicks from the bottom bar, the video toolbar and the error layout that the
     * annotation binds.
     */
    @Event({R.id.newdetail_share, R.id.rl_newdetail_share, R.id.newdetail_comments, R.id.newdetail_fontsize, R.id.news_detail_more, R.id.rl_newdetail_zan, R.id.detail_play_bu, R.id.webview_error_rl, R.id.video_top_share_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.newdetail_share:
            case R.id.video_top_share_rl:
            case R.id.rl_newdetail_share: {
                if (ugcBean == null) return;
                LogUtil.i("click share");
                if (isError) return;
                if (ugcBean == null) return;
                String imgsrc = ugcBean.getShareImg();
                StringBuffer sb_url = new StringBuffer().append("&share=1");
                String sharContent = "";
                // ugcBean is non-null here, so the condition reduces to whether the WebView has
                // left firstUrl. If it has, the current page's title and its URL with "&share=1"
                // appended are shared, with no item id. On the original page, the item's own
                // title, message, news URL and id are shared.
                if (!jump && ugcBean == null || ugcBean == null || !firstUrl.equals(xf_newshtmldetail_wv_detail.getUrl())) {
                    SharedUtil.showShares(true, null, xf_newshtmldetail_wv_detail.getTitle(), "我在示例应用，从这里爱上示例应用！", xf_newshtmldetail_wv_detail.getUrl() + sb_url.toString(), imgsrc, activity, null, column);

                } else {
                    sharContent = ugcBean.getMessage();
                    SharedUtil.showShares(true, null, ugcBean.getTitle(), sharContent, ugcBean.getNewsurl(), imgsrc, activity, ugcBean.getTid(), column);
                }
            }
            break;
            case R.id.rl_newdetail_zan:
                addPraise();
                break;

            case R.id.news_detail_more:
                NewsSetDialog dialog = new NewsSetDialog(activity, R.style.Setdialog);
                dialog.show();
                break;

            case R.id.newdetail_fontsize:
                if (null == fontpop) {
                    View contentView = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
                    fontpop = new FontsizePop(contentView, handler);
                    // The popup is created once and reused, and later taps toggle it. The negative
                    // offset lifts it above the bottom bar: with a 150 px bar, it sits 150 * 2 +
                    // 20 = 320 px up from the bar's bottom edge.
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                } else {
                    if (fontpop.isShowing()) {
                        fontpop.dismiss();
                    } else {
                        fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                    }
                }
                break;
            case R.id.detail_play_bu:
                playorpause();
                break;
            case R.id.newdetail_comments: {
                // The dialog is shown first. Its window width is then set to the display width so
                // the comment dialog spans the screen.
                Dialog mdialog = new CommentDialog().getdialog(activity, ugcBean);
                mdialog.show();
                Display display = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = mdialog.getWindow().getAttributes();
                params.width = display.getWidth();
                mdialog.getWindow().setAttributes(params);
            }
            break;
            case R.id.webview_error_rl:
                hideErrorPage();
                break;

        }
    }

    /**
     * Retries after an error. getNewsDetails resets isError and the bottom bar and refetches when
     * the link is still unknown, while a known link is loaded again directly.
     */
    private void hideErrorPage() {
        showDialog();
        getNewsDetails();
        if (ugcBean != null && ugcBean.getLinkurl() != null) {
            setData(ugcBean);
        }
    }

    /**
     * Three-way toggle driven by isplay and ispause. Speaking pauses, paused resumes, and idle
     * sets the synthesizer parameters and then fetches the text to read. Nothing happens without
     * an item.
     */
    private void playorpause() {
        if (ugcBean == null) return;
        if (isplay) {
            mTts.pauseSpeaking();
            isplay = false;
            ispause = true;
            detail_play_bu.setImageResource(R.drawable.btn_pause);
        } else {
            if (ispause) {
                isplay = true;
                ispause = false;
                mTts.resumeSpeaking();
                detail_play_bu.setImageResource(R.drawable.btn_play);

            } else {
                setParam();
                getReadContent(listener);
            }
        }
    }

    /**
     * Passed to startSpeaking through getReadContent. onCompleted resets both flags and the icon,
     * so the next tap starts a fresh fetch instead of resuming.
     */
    private SynthesizerListener listener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            isplay = true;
            LogUtil.e("kdxfspeak");
        }

        @Override
        public void onSpeakPaused() {
            LogUtil.e("kdxfpause");
        }

        @Override
        public void onSpeakResumed() {
            LogUtil.e("kdxfresume");
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            isplay = false;
            ispause = false;
            detail_play_bu.setImageResource(R.drawable.btn_pause);
            LogUtil.e("kdxfcomplete");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Requests the readable title and content for the item's id and hands the reply to
     * readcontent. A network failure is only logged, leaving the flags and the button unchanged.
     */
    private void getReadContent(final SynthesizerListener listener) {

        LogUtil.e("getReadContent");
        RequestParams requestParams = RequestParamsUtils.getParamsNew();
        requestParams.addBodyParameter("nid", ugcBean.getTid());
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Song/getSingleSongNews", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getReadContent" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                readcontent(object, listener);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }

    /**
     * Code 200 starts speech with the title followed directly by the content. Code 209 shows a
     * no-data toast, 210 logs the server message, and every non-200 code leaves the player idle
     * with the btn_pause icon. A null response or unparsable data changes nothing.
     */
    private void readcontent(JSONObject response, SynthesizerListener listener) {
        if (response == null) {
            return;
        }
        int code = response.getIntValue("code");
        switch (code) {
            case 200:
                ReadItemBean readItemBean = FjsonUtil.parseObject(response.getString("data"), ReadItemBean.class);
                if (readItemBean == null) {
                    break;
                }
                isplay = true;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_play);
                // isplay was set just before this call, so a tap before onSpeakBegin already
                // counts as playing and pauses.
                int s = mTts.startSpeaking(readItemBean.getTitle() + readItemBean.getContent(), listener);
                LogUtil.i("code-->" + s);
                break;
            case 209:
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                break;
            case 210:
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                LogUtil.e(response.getString("msg"));
                break;
            default:
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                break;
        }
    }

    /**
     * Sends a praise for the item. The button is disabled before anything else so repeated taps
     * cannot send more requests. It becomes clickable again only when the server rejects the
     * praise or the request fails.
     */
    private void addPraise() {
        rl_newdetail_zan.setClickable(false);
        if (ugcBean == null) return;
        if (TextUtils.isEmpty(ugcBean.getTid())) return;
        // The bean is captured so the count is updated on the item that was praised, even if
        // ugcBean is replaced before the reply arrives.
        final UGCBean bean = ugcBean;
        RequestParams p = RequestParamsUtils.getParamsWithToken();
        p.addBodyParameter("tid", bean.getTid());
        MD5.addSignDecrepted(p, 3);
        LogUtil.i("params-->" + p.toString());
        // INTEGRATION.praise2 is called before the request is sent, whatever its outcome.
        INTEGRATION.getInstance().praise2("mingxinqiaodetail", bean.getTid());
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Praise/FirstPostPraise", p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("result-->" + result);
                JSONObject obj = JSONObject.parseObject(result);
                if (obj == null) return;
                if (200 == obj.getIntValue("code")) {
                    obj.getJSONObject("data");
                    xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
                    String zannumber = bean.getPraises();
                    try {
                        // The count is incremented as a number and stored back as a string, so
                        // "12" becomes "13". A non-numeric value, including an empty or null one,
                        // throws NumberFormatException, and the original string is kept.
                        zannumber = "" + (Integer.parseInt(bean.getPraises()) + 1);
                    } catch (NumberFormatException e) {
                        LogUtil.e("NumberFormatException:" + e);
                    }
                    bean.setPraises(zannumber);
                    zan_number_tx.setText(zannumber);
                    TUtils.toast(obj.getString("msg"));
                } else {
                    rl_newdetail_zan.setClickable(true);
                    TUtils.toast(obj.getString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                disMissDialog();
                rl_newdetail_zan.setClickable(true);
            }
        });
    }


    /**
     * Clears the error state and restores the bottom bar. It then fetches the item only when a
     * bean exists but has no link URL, as with a deep link that carries just the id. On code 200
     * the fetched bean replaces ugcBean, and showComponent and getCommentList run again with it. A
     * failed request shows the error page; a reply with any other code changes nothing.
     */
    private void getNewsDetails() {
        isError = false;
        webview_error_rl.setVisibility(View.GONE);
        news_detail_ll_bottom1.setVisibility(View.VISIBLE);
        if (ugcBean == null || ugcBean.getLinkurl() != null) return;
        RequestParams pp = RequestParamsUtils.getParamsNew();
        pp.addBodyParameter("nid", ugcBean.getTid());
        if (spu.getUser() != null) {
            pp.addBodyParameter("uid", spu.getUser().getUid());
        }
        pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(pp, 3);
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/News/newsinfo", pp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jo = FjsonUtil.parseObject(s);
                if (jo != null && 200 == jo.getIntValue("code")) {
                    // From here on, every tap and request uses the fetched bean, including its
                    // link URL and praise state.
                    ugcBean = FjsonUtil.parseObject(jo.getString("data"), UGCBean.class);
                    showComponent();
                    getCommentList();
                }
            }

            @Override
            public void onFailure(String s) {
                showErrorPage();
            }
        });
    }

    /**
     * Configures the WebView for the current bean, registers the JavaScript interfaces, starts the
     * load and sets the praise icon. It runs at creation, on a new intent and after
     * getNewsDetails, so each interface name can be registered again on the same WebView.
     */
    private void showComponent() {

        setWebView(ugcBean);
        JSForDetailToDyhDetail jsForDetailToDyhDetail = new JSForDetailToDyhDetail(activity);
        xf_newshtmldetail_wv_detail.addJavascriptInterface(jsForDetailToDyhDetail, "MediaList");
        JSForDetailToShowDialog JSForDetailToShowDialog = new JSForDetailToShowDialog(activity);
        xf_newshtmldetail_wv_detail.addJavascriptInterface(JSForDetailToShowDialog, "ShowMianze");
        JSForDetailToShowDialog1 JSForDetailToShowDialog1 = new JSForDetailToShowDialog1(activity);
        xf_newshtmldetail_wv_detail.addJavascriptInterface(JSForDetailToShowDialog1, "ShowJianjie");
        MyJavascriptInterface mji = new MyJavascriptInterface(activity);
        xf_newshtmldetail_wv_detail.addJavascriptInterface(mji, "imagelistner");
        // The activity itself is exposed as "MyApp", which gives page script access to its
        // @JavascriptInterface method resize.
        xf_newshtmldetail_wv_detail.addJavascriptInterface(activity, "MyApp");
        JsHuDongInterface jhdi
                = new JsHuDongInterface(activity);
        xf_newshtmldetail_wv_detail.addJavascriptInterface(jhdi, "appJiaohu");
        setData(ugcBean);
        news_detail_layout.setVisibility(View.VISIBLE);// 显示新闻详细界面


        video_top_rl.setVisibility(View.GONE);
        // An item the user already praised carries isPraise "1", and the icon follows that value.
        if (ugcBean != null && "1".equals(ugcBean.getIsPraise())) {
            xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
        } else {
            xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
        }


    }

    @Event({R.id.news_detail_back, R.id.video_top_back_rl})
    private void goback(View view) {
        activity.onBackPressed();
    }


    private void isCollection() {

    }

    private void addCollection() {

    }

    /**
     * Asks the server whether this user or device has praised the item and sets the icon and
     * clickability to match. Status "1" locks the button and any other status re-enables it. A
     * failed request also re-enables it, and a response that cannot be parsed is ignored.
     */
    private void isPraise() {
        RequestParams p = RequestParamsUtils.getParams();
        if (spu.getUser() != null)
            p.addBodyParameter("uid", spu.getUser().getUid());
        p.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        p.addBodyParameter("nid", ugcBean.getTid());
        p.addBodyParameter("type", ugcBean.getRtype());
        MD5.addSignDecrepted(p, RequestParamsUtils.getParamsSize());
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Praise/isPraise", p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("isPraise result-->" + result);
                JSONObject obj = null;
                try {
                    obj = JSONObject.parseObject(result);
                } catch (Exception e) {
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    JSONObject data = obj.getJSONObject("data");
                    String status = data.getString("status");
                    if ("1".equals(status)) {
                        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
                        rl_newdetail_zan.setClickable(false);
                    } else {
                        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
                        rl_newdetail_zan.setClickable(true);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
                rl_newdetail_zan.setClickable(true);
                LogUtil.i("isCollection failed");
            }
        });
    }

    /**
     * Loads the bean's link URL and records it in firstUrl first, so the share and resume checks
     * compare against the page that was requested. Without a bean or a link it only closes the
     * loading dialog.
     */
    private void setData(UGCBean news) {
        //handle webview

        if (news == null || news.getLinkurl() == null) {
            disMissDialog();
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(news.getLinkurl());
        firstUrl = sb.toString();
        xf_newshtmldetail_wv_detail.loadUrl(sb.toString());
        LogUtil.e("sb:" + sb.toString() + "\n");
    }

    /**
     * The link is reloaded only if it differs from firstUrl. On the first resume after onCreate,
     * setData has already loaded it, so nothing reloads. The WebView is resumed only when a link
     * is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ugcBean != null && ugcBean.getLinkurl() != null) {
            if (!ugcBean.getLinkurl().equals(firstUrl))
                setData(ugcBean);
            isResume = true;
            if (xf_newshtmldetail_wv_detail != null)
                xf_newshtmldetail_wv_detail.onResume();
        }
    }


    /**
     * Reports one view of the item with fixed type, site and count values. A visitor who is not
     * logged in is sent as uid "1". The reply is only logged.
     */
    private void addBrowse(UGCBean bean) {
        LogUtil.e("addcount");
        if (bean == null) return;
        if (bean.getTid()== null)return;
        RequestParams params =  RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", bean.getTid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        else
            params.addBodyParameter("uid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("addCount" + result);
                FjsonUtil.parseObject(result);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);

            }
        });
    }

    /**
     * Loads one page of comments for the item's pid, with PAGE_SIZE entries per page. A code 200
     * reply with a list shows the comment section and passes the rows to the adapter. Any other
     * reply leaves the list unchanged, and a network failure shows a toast.
     */
    private void getCommentList() {
        if (ugcBean == null) return;
        RequestParams p = new RequestParams();
        p.addBodyParameter("pid", ugcBean.getPid());
        p.addBodyParameter("page", "" + page);
        p.addBodyParameter("pageSize", "" + PAGE_SIZE);
        // This request starts from an empty RequestParams rather than a RequestParamsUtils helper,
        // and it is signed with argument 0.
        MD5.addSignDecrepted(p, 0);
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Post/getPostList", p, new RequestCallBack<String>() {

            @Override
            public void onFailure(String msg) {
                TUtils.toast("获取评论失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-->" + result);
                JSONObject obj = JSONObject.parseObject(result);
                if (obj == null) return;
                if (200 == obj.getIntValue("code")) {
                    // The list is read from the "data" object of a code 200 reply and parsed into
                    // CommentBean rows.
                    List<CommentBean> data = FjsonUtil.parseArray(obj.getJSONObject("data").getString("list"), CommentBean.class);
                    if (data != null) {

                        comments_news_ll.setVisibility(View.VISIBLE);
                        newdetail_comm_listview.setVisibility(View.VISIBLE);
                        // appendData receives isClear, which is true at start and after each
                        // refresh event.
                        commAdapter.appendData(data, isClear);
                        commAdapter.notifyDataSetChanged();
                        data.size();
                    }
                }
            }


        });
    }

    /**
     * Opens the reply screen for a comment, passing both the comment and the item. A visitor who
     * is not logged in is sent to login instead.
     */
    private void popCommentActivity(CommentBean bean) {
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            startActivity(new Intent(activity, LoginActivity.class));
            AAnim.ActivityStartAnimation(activity);
            return;
        }
        if (ugcBean == null) return;

        Intent intent = new Intent(this, NewsCommentActivity.class);
        intent.putExtra("commentBean", bean);
        intent.putExtra("UGCBean", ugcBean);
        activity.startActivity(intent);

    }

    /**
     * Posts a comment, as a reply when cid is non-empty. A logged-in user and a non-null ugcBean
     * are required, because both are read here without checks. On code 200 a refresh event is
     * posted, which makes this activity reload its list.
     */
    private void sendComment(String content, String cid) {
        showDialog();
        RequestParams p = RequestParamsUtils.getParams();
        p.addBodyParameter("uid", spu.getUser().getUid());
        p.addBodyParameter("nid", ugcBean.getTid());
        p.addBodyParameter("tid", ugcBean.getTid());
        p.addBodyParameter("type", ugcBean.getRtype());
        p.addBodyParameter("content", content);
        if (!StringUtils.isEmpty(cid))
            p.addBodyParameter("cid", cid);
        p.addBodyParameter("siteid", "1");
        MD5.addSignDecrepted(p, RequestParamsUtils.getParamsSize());
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Post/sendPost", p, new RequestCallBack<String>() {

            @Override
            public void onFailure(String msg) {
                LogUtil.i("arg1-->" + msg);
                disMissDialog();
            }

            @Override
            public void onSuccess(String result) {
                disMissDialog();
                LogUtil.e("news-comment--onSuccess-->" + result);
                JSONObject obj = null;
                try {
                    obj = JSONObject.parseObject(result);
                } catch (Exception e) {
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    TUtils.toast(obj.getString("msg"));
                    et_pinglun_id.setText("");
                    CommentRefreshEvent event = new CommentRefreshEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);

                } else {
                    TUtils.toast(obj.getString("msg"));
                }
            }
        });
    }

    /**
     * Posts a top-level comment, sending the item id as both nid and tid. Callers check for a
     * logged-in user before calling. The loading dialog closes on every outcome. On code 200 the
     * field is cleared and a CommentRefreshEvent makes onEventMainThread reload the comments;
     * other codes show the server message.
     */
    private void sendComment(String content) {
        showDialog();
        RequestParams p = RequestParamsUtils.getParams();
        p.addBodyParameter("uid", spu.getUser().getUid());
        p.addBodyParameter("nid", ugcBean.getTid());
        p.addBodyParameter("tid", ugcBean.getTid());
        p.addBodyParameter("type", ugcBean.getRtype());
        p.addBodyParameter("content", content);
        p.addBodyParameter("siteid", "1");
        MD5.addSignDecrepted(p, RequestParamsUtils.getParamsSize());
        httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Post/sendPost", p, new RequestCallBack<String>() {
            @Override
            public void onFailure(String msg) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(String result) {
                disMissDialog();
                LogUtil.e("news-comment--onSuccess-->" + result);
                JSONObject obj = null;
                try {
                    obj = JSONObject.parseObject(result);
                    if (obj == null) return;
                } catch (Exception e) {
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    et_pinglun_id.setText("");
                    TUtils.toast(obj.getString("msg"));
                    CommentRefreshEvent event = new CommentRefreshEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);

                } else {
                    TUtils.toast(obj.getString("msg"));
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this activity for a new item. setIntent must come first so getMyIntent reads the
        // new intent. The details, page, comments and input wiring are then set up again as in
        // onCreate, but no new view is reported.
        super.onNewIntent(intent);
        setIntent(intent);
        getMyIntent();
        getNewsDetails();
        showDialog();
        showComponent();

        if (ugcBean != null) {
            getCommentList();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and init acquired: the EventBus registration, the status bar
        // helper, the base class's unregistBR, the WebView, the download receiver and any speech
        // in progress.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        unregistBR();
        if (xf_newshtmldetail_wv_detail != null) {
            xf_newshtmldetail_wv_detail.destroy();
        }
        unregisterReceiver(downloadCompleteReceiver);
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2333 is passed on to the chrome client. Other results are not handled
        // here.
        if (requestCode == 2333) {
            myWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity处理Back的事件的时候会首先判断video是否处于可见（播放）的状态；如果为真的话，先给它隐藏掉，
        // 并不会直接调用activty的onBackPressed而结束Activity
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebChromeClient != null && myWebChromeClient.getVideoImpl().isVideoState()) {
            myWebChromeClient.onHideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered in init for download-complete broadcasts. It looks up the finished download's
     * MIME type and local URI and only logs them. A missing id extra defaults to -1.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("onReceive. intent:{}" + (intent != null ? intent.toUri(0) : null));
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long   downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtil.e("downloadId:{}" + downloadId);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String mime = dm.getMimeTypeForDownloadedFile(downloadId);
                LogUtil.e("getMimeTypeForDownloadedFile:{}" + mime);
                TextUtils.isEmpty(mime);
                Uri uri = dm.getUriForDownloadedFile(downloadId);
                LogUtil.e("UriForDownloadedFile:{}" + uri);
            }
        }
    }
}
