/*
 * Shows one news article. It reads the article from the launching intent or from a browser VIEW
 * link, asks the server for its detail record, and on success sets up the WebView, registers the
 * JavaScript bridges and loads the article page with the user and device ids appended. When the
 * page finishes loading, the first comment page and the related-news list are requested, and the
 * page reports its height back through resize so the WebView can be sized to its content inside
 * the outer pull-to-refresh scroll view. The network callbacks, click handlers and lifecycle
 * methods share the fields ndb, page, isClear, cou, pcou, isError and the play flags, and
 * getNewsDetails must succeed before anything that reads ndb can work. The screen also handles
 * likes, favourites, posting comments, font size choices sent over EventBus, and reading the
 * article aloud with a speech synthesizer.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.custorm.VideoEnabledWebChromeClient;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.ReadItemBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.FontsizePop;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.showwebview.JSForDetailToDyhDetail;
import com.belvaren.utils.showwebview.JSForDetailToShowDialog;
import com.belvaren.utils.showwebview.JSForDetailToShowDialog1;
import com.belvaren.utils.showwebview.MyJavascriptInterface;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情页
 */
public class XF_NewsHtmlDetailActivity2 extends MBaseActivity {
    /**
     * Prefix to which a news id is appended. In this class it appears only in the log line written
     * after sharing.
     */
    private static final String BASEURL = "https://app.news.example/jhxtapi//api.php?s=/index.php?s=/Public/newsview/nid/";
    private static final String HTMLURL = "https://app.news.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";

    /**
     * Outer pull-to-refresh scroll view that holds the WebView, the related list and the comments.
     * Pulling from the end is enabled only by getCommentList, and only to load the next page of
     * comments.
     */
    @ViewInject(R.id.news_detail_sv)
    private PullToRefreshScrollView news_detail_sv;//主布局

    @ViewInject(R.id.xf_newshtmldetail_videoLayout)
    private FrameLayout xf_newshtmldetail_videoLayout;
    /**
     * Inflated again from the loading layout each time setWebView runs.
     */
    private View xf_newshtmldetail_videoLoading;//加载页
    @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
    private LinearLayout xf_newshtmldetail_nonVideoLayout;//布局

    /**
     * Article WebView. resize sets its height explicitly to the content height reported by the
     * page, so the whole article is laid out inside the outer scroll view.
     */
    @ViewInject(R.id.xf_newshtmldetail_wv_detail)
    private WebView xf_newshtmldetail_wv_detail;//详情网页

    /**
     * Related-news list filled by initList. A tap opens a screen chosen by the row's headline flag
     * and rtype.
     */
    @ViewInject(R.id.rv_news_id)
    private ListViewInScrollView rv_news_id;//相关列表
    /**
     * Holds the rows parsed by the most recent successful initList response.
     */
    private List<NewsBean> list;
    private NewsItemListViewAdapter adapter;

    /**
     * Comment list. A row tap or a child-comment tap goes through popCommentActivity.
     */
    @ViewInject(R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;//评论列表
    /**
     * Created in setWebView, so it stays null until the first detail request succeeds.
     */
    private CommentAdapter commAdapter;

    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;//分享

    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout newdetail_comments;//查看全部评论

    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;//收藏按钮

    @ViewInject(R.id.xf_newshtmldetail_iv_zan)
    private ImageView xf_newshtmldetail_iv_zan;//点赞按钮

    @ViewInject(R.id.rl_newdetail_zan)
    private RelativeLayout rl_newdetail_zan;//点赞按钮

    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout rl_newdetail_collection;//收藏按钮

    @ViewInject(R.id.detail_play_bu)
    private ImageView detail_play_bu;//播放按钮

    @ViewInject(R.id.webview_error_rl)
    private RelativeLayout webview_error_rl;//错误页面

    @ViewInject(R.id.video_top_rl)
    private RelativeLayout video_top_rl;//视频详情的头布局
    @ViewInject(R.id.news_detail_layout)
    private RelativeLayout news_detail_layout;//其他详情的头布局

    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;//评论数量

    @ViewInject(R.id.zan_number_tx)
    private TextView zan_number_tx;//点赞数量

    @ViewInject(R.id.right_part_ll)
    private LinearLayout right_part_ll;//底部按钮视图

    @ViewInject(R.id.comment_fabu_tv)
    private TextView comment_fabu_tv;//底部评论按钮

    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;//底部评论输入框

    @ViewInject(R.id.tv_xgtj)
    private TextView tv_xgtj;//相关推荐，专为不显示时隐藏
    @ViewInject(R.id.comments_news_ll)
    private LinearLayout comments_news_ll;//评论 专为不显示时隐藏
    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;//按钮视图 专为不显示时隐藏

    /**
     * Detail record parsed from the news info response. It is null until getNewsDetails succeeds,
     * and share, like, favourite, read-aloud and both comment inputs do nothing while it is null.
     */
    private NewsDetailBean ndb;
    /**
     * Article from the intent, or one built from a browser link in getMyIntent. Most requests here
     * are keyed by its nid; the like requests use ndb's nid instead.
     */
    private NewsBean nb;//传递为新闻的详细信息
    /**
     * Holds the last stat entry in getCommentsCounts whose nid matched the article's nid.
     */
    private CommentsCountBean ccBean;//评论数与对应的新闻id

    private FontsizePop fontpop;
    private InputPop inputPop;//评论框

    private ImmersionBar mImmersionBar;//沉浸式状态栏
    private VideoEnabledWebChromeClient webChromeClient;//视频播放client
    /**
     * True from showErrorPage until the next successful detail response. While it is true, share
     * is ignored and onPageFinished skips its post-load work.
     */
    private boolean isError = false;//view 状态 是否显示的是错误

    /**
     * Comment count parsed from the stat response. The see-all-comments button scrolls only when
     * this is above zero.
     */
    private int cou;//评论数
    /**
     * Like count from the same response. The like label is shown only when this is above zero.
     */
    private int pcou;//点赞数

    /**
     * setParam applies the cloud voice, speed, pitch and volume settings only when this equals
     * "cloud".
     */
    private String mEngineType = "cloud";
    private SpeechSynthesizer mTts;
    private DbUtils dbUtils;

    /**
     * Launch source. It is "browser" for VIEW links, or whatever the caller passed as the "from"
     * extra, such as "newsitem" when opened from a related row. finish reads it.
     */
    private String from;//类型 PUSH/相关新闻/搜索
    private String detailPathRoot;

    /**
     * Number of comments requested per page. A reply shorter than this marks the last page and
     * turns pull-up loading off.
     */
    private final int PAGE_SIZE = 15;
    /**
     * Comment page number, starting at 1. It is reset to 1 after each page load and each comment
     * refresh, and incremented by a pull-up.
     */
    private int page = 1;
    /**
     * Second argument to the comment adapter's appendData. It is true when loading page 1 and
     * false when a pull-up asks for a later page.
     */
    boolean isClear = true;

    /**
     * Order matters here. Views must be injected before getMyIntent attaches the related adapter,
     * and getMyIntent must set nb before getNewsDetails reads its nid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_newshtmldetails_layout);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        // Binds the @ViewInject fields and the @OnClick methods. Every view field above is still
        // null before this call.
        ViewUtils.inject(this);
        // Created once here with no init listener. playorpause later starts, pauses and resumes
        // speech on this instance.
        mTts = SpeechSynthesizer.createSynthesizer(this, null);

        setBRPriority(10);
        // The detail request is queued first and the progress dialog shown after it. The dialog is
        // closed in onPageFinished or showErrorPage, and init then wires the comment box.
        getMyIntent();
        getNewsDetails();
        showDialog();
        init();
    }


    /**
     * Read-aloud state. isplay is true while speaking and ispause after a pause that can be
     * resumed. When both are false, the next tap fetches the text and starts from the beginning.
     */
    private boolean isplay = false;
    private boolean ispause = false;

    /**
     * 字体大小弹窗的选择结果
     */
    private Handler handler = new Handler() {

        // Receives the font size choice from FontsizePop. Codes 3000, 3001 and 3002 select sizes
        // 22, 19 and 16. Each size is saved in preferences, applied to this WebView and broadcast
        // as a FontSizeEvent; any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    SPUtil.getInstance().setTextSize(22);
                    setWebViewTextSize(22);
                    FontSizeEvent event3000 = new FontSizeEvent(22);
                    EventBus.getDefault().post(event3000);
                    break;
                case 3001:
                    SPUtil.getInstance().setTextSize(19);
                    setWebViewTextSize(19);
                    FontSizeEvent event3001 = new FontSizeEvent(19);
                    EventBus.getDefault().post(event3001);
                    break;
                case 3002:
                    SPUtil.getInstance().setTextSize(16);
                    setWebViewTextSize(16);
                    FontSizeEvent event3002 = new FontSizeEvent(16);
                    EventBus.getDefault().post(event3002);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Prepares the synthesizer. It clears its parameters, or creates it if it is null, then sets
     * the cloud voice with speed, pitch and volume of 50, the audio stream type, the audio focus
     * request, and a wav output path.
     */
    private void setParam() {
        if (mTts != null) {
            LogUtils.i("清除");
            // Clears the parameters set earlier, so the settings below start from defaults.
            mTts.setParameter("params", null);
        } else {
            LogUtils.i("创建");
            mTts = SpeechSynthesizer.createSynthesizer(this, null);
        }

        // Voice, speed, pitch and volume are set only for the cloud engine. The stream, focus and
        // file settings below apply in every case.
        if (mEngineType.equals("cloud")) {
            LogUtils.i("mtts-->" + mTts);
            // 根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", "xiaoyu");
            // 设置合成语速
            mTts.setParameter("speed", 50 + "");
            // 设置合成音调
            mTts.setParameter("pitch", 50 + "");
            // 设置合成音量
            mTts.setParameter("volume", 50 + "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        //设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式为wav
        mTts.setParameter("audio_format", "wav");
        // The synthesized audio is also written as tts.wav in the msc folder of external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 监听软键盘弹起收缩 + 更改右下对应按钮
     */
    private void addSoftInputListener() {
        // 1、获取activity的rootview
        final View decorView = getWindow().getDecorView();
        // 2、绑定监听
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs on every layout pass of the window, so the bottom bar is switched again
                    // each time the visible frame changes size.
                    @Override
                    public void onGlobalLayout() {
                        // 获取可见部分高度
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // Example: a decor height of 1920 gives a threshold of 1920 / 3 * 2 =
                        // 1280, with the integer division done first. A visible height of 1800
                        // counts as keyboard hidden and shows the like and favourite buttons. A
                        // visible height of 1000 counts as keyboard shown and shows the send
                        // button.
                        int displayHight = rect.bottom - rect.top;
                        // 获取View的高度
                        int hight = decorView.getHeight();
                        // 根据可见区域的比例来判断当前软键盘是弹起或者隐藏
                        if (displayHight > hight / 3 * 2) {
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
     * Callbacks from the synthesizer. Only begin and completion change state; pause and resume are
     * only logged, and progress and other events are ignored.
     */
    private SynthesizerListener listener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            // Also set here because the speak call in readcontent sets isplay before speech
            // actually begins.
            isplay = true;
            LogUtils.e("kdxfspeak");
        }

        @Override
        public void onSpeakPaused() {
            LogUtils.e("kdxfpause");
        }

        @Override
        public void onSpeakResumed() {
            LogUtils.e("kdxfresume");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Completion resets both flags so the next tap fetches the text again. btn_pause is
            // the idle icon on this button and btn_play the speaking icon.
            isplay = false;
            ispause = false;
            detail_play_bu.setImageResource(R.drawable.btn_pause);
            LogUtils.e("kdxfcomplete");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 加载键盘弹起与收缩的监听及设置相关 + 底部右布局按钮
     */
    private void init() {
        addSoftInputListener();
        // The send button checks four things in order: the detail is loaded, commenting is allowed
        // (comflag is not "0"), a user is logged in, and the text is not empty. Only then is
        // sendComment called, and nothing happens while ndb is null.
        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ndb != null) {
                    if ("0".equals(ndb.getComflag())) {
                        TUtils.toast("该条新闻不可评论");
                        return;
                    } else {
                        // If no user is logged in, the login screen opens instead of posting.
                        if (spu.getUser() != null) {
                            String content = et_pinglun_id.getText().toString();
                            if (StringUtils.isEmpty(content)) {
                                TUtils.toast("请输入评论内容");
                            } else {
                                sendComment(content);
                            }
                        } else {
                            TUtils.toast("请登录");
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            AAnim.ActivityStartAnimation(activity);
                        }
                    }
                }
            }
        });
        // Keeps the send button in step with the box contents.
        et_pinglun_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") after a successful post. That call
                // turns the button grey and unclickable again.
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

        //监听键盘点击事件的接口
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles the keyboard's send action or the Enter key with the same checks as the send
            // button. The one difference is that a logged-out user only gets a toast and no login
            // screen.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter arrives as a down event and then an up event. Non-down events are
                    // consumed without acting, so one key press posts at most once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The key is still consumed while the detail has not loaded, so it does not
                    // insert a newline.
                    if (ndb == null) return true;

                    if ("0".equals(ndb.getComflag())) {
                        TUtils.toast("该条新闻不可评论");
                    } else {
                        if (spu.getUser() != null) {

                            String content = et_pinglun_id.getText().toString();
                            if (StringUtils.isEmpty(content)) {
                                TUtils.toast("评论内容");
                            } else {
                                sendComment(content);
                            }
                        } else {
                            TUtils.toast("请登录");
                        }
                    }
                    return true;
                }
                // Any other editor action falls through to the default handling.
                return false;
            }
        });
    }

    /**
     * 读取传入的新闻，或浏览器跳转传递的链接
     */
    private void getMyIntent() {
        // A new related-news adapter is made on every call, including the one from onNewIntent, so
        // rows from the previous article are dropped.
        list = new ArrayList<>();
        adapter = new NewsItemListViewAdapter(activity);
        rv_news_id.setAdapter(adapter);
        Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent carries a link whose path holds the news id.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            /*浏览器跳转*/
            Uri uri = intent.getData();
            if (uri != null) {
                nb = new NewsBean();
                String tid = uri.getPath();
                // All path separators are removed, so a path of /123 gives a nid of 123.
                tid = tid.replace(File.separator, "");
                LogUtils.e("uri:" + uri + "tid:" + tid);
                nb.setNid(tid);
                // Browser links are always typed as news. from is set to "browser" so that finish
                // can start the welcome screen.
                nb.setType("news");
                from = "browser";
            }
        } else {
            // Otherwise the caller supplies the article as a serializable extra named newbean, and
            // the launch source as the string extra from.
            nb = (NewsBean) intent.getSerializableExtra("newbean");
            try {
                from = intent.getStringExtra("from");
            } catch (Exception e) {
                from = null;
            }
        }
    }

    /**
     * 相关推荐列表
     */
    private void initList() {
        // Requests news related to the article's nid for this device. On a parsable reply the
        // heading and list are made visible and the rows are passed to the adapter with true.
        // Failures are ignored.
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", "" + nb.getNid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.news.example/jhxtapi//api.php?s=/News/getRelateNewsv2", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getNewsList-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            // The rows sit under data.list; a reply without data leaves the
                            // section unchanged.
                            JSONObject obj1 = FjsonUtil.parseObject(obj.getString("data"));
                            if (obj1 != null) {
                                tv_xgtj.setVisibility(View.VISIBLE);
                                rv_news_id.setVisibility(View.VISIBLE);
                                list = FjsonUtil.parseArray(obj1.getString("list"), NewsBean.class);
                                adapter.appendData(list, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }


                });
    }


    /**
     * 设置WebView
     */
    private void setWebView() {
        // Runs after each successful detail response. If nb is null it returns without doing
        // anything.
        if (nb != null) {

            // Counts are fetched here only when commenting is allowed and the passed-in article
            // has a comment count string. setData requests them again in every case.
            if (!"0".equals(nb.getComflag())) {
                //有评论数时获取评论数和点赞数
                String counts = nb.getComcount();
                if (!TextUtils.isEmpty(counts)) {
                    try {
                        getCommentsCounts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //wv配置
            WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
            // JavaScript must be on for the getimg call, the resize callback and the bridges
            // registered in getNewsDetails.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAppCachePath(App.getInstance().getAllDiskCacheDir());
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            // zoom controls for WebView
            webSettings.setBuiltInZoomControls(true);

            // Without a network, cached content is used even when it is stale, so an article
            // opened before can still show.
            if (MyCommonUtil.isNetworkConnected(activity)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webSettings.setAllowFileAccess(true);
            // Applies the saved font size before the page loads. setWebViewTextSize maps it to a
            // zoom level.
            final int textSize = spu.getTextSize();
            setWebViewTextSize(textSize);
            /*加载页*/
            xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(R.layout.xf_view_loading_video, null);
            /*禁止上拉下拉*/
            news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
            // A page title containing "404" is treated as a missing article and replaced by the
            // error panel.
            xf_newshtmldetail_wv_detail.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    if (title.contains("404")) {
                        LogUtils.e("title 404" + title);
                        showErrorPage();
                    }
                }
            });
            xf_newshtmldetail_wv_detail.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isError) return;//因为一次重新加载的网页无论成功与否都会走到该方法内
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:getimg()");
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");//设置webview的高度
                    disMissDialog();
                    // Paging is reset so a reloaded article starts again from comment page 1, and
                    // its rows are passed to the adapter with isClear set to true.
                    page = 1;
                    isClear = true;
                    getCommentList();
                    initList();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Only host lookup, connect and timeout failures show the error panel. Other
                    // error codes do nothing here.
                    if (errorCode == ERROR_HOST_LOOKUP||errorCode==ERROR_CONNECT||errorCode == ERROR_TIMEOUT) {
                        showErrorPage();
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // Cancelling the handler means a page with a certificate error is not loaded.
                    sslErrorHandler.cancel();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Favicon failures and failures from one particular host are only logged. A
                    // 404 or 400 for a .jpg, .png, .gif or .jpeg path is ignored. Any other 404 or
                    // 400, including one for a script or stylesheet, replaces the page with the
                    // error panel.
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        LogUtils.e("favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                    } else if (!TextUtils.isEmpty(request.getRequestHeaders().get("Host"))&&request.getRequestHeaders().get("Host").equals("z.clickvip.shop")){
                        LogUtils.e("z.clickvip.shop请求错误？"+ errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                    } else if (errorResponse.getStatusCode() == 404||errorResponse.getStatusCode()==400) {
                        if (request.getUrl().getPath().endsWith(".jpg")||
                                request.getUrl().getPath().endsWith(".png")||
                        request.getUrl().getPath().endsWith(".gif")||
                                request.getUrl().getPath().endsWith(".jpeg")
                                ){
                            /*图片加载失败不显示错误页*/
                        }else {
                            LogUtils.e("404 result:" + request.getUrl().getPath());
                            LogUtils.e("not jpg or png or jpeg or gif");
                            showErrorPage();
                        }
                    }
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Favicon requests are answered from the bundled empty_favicon.ico asset and
                    // never reach the network. If the asset cannot be opened, null lets the
                    // request load normally.
                    if (request.getUrl().toString().toLowerCase().contains("/favicon.ico")) {
                        try {
                            return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
            EventUtils.sendReadAtical(activity);
            // The comment adapter and its listeners are created again on each setWebView call.
            commAdapter = new CommentAdapter(activity, 0);
            commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
            newdetail_comm_listview.setAdapter(commAdapter);
            newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A row tap opens the comment screen only when commenting is allowed. ndb is
                    // always set before setWebView is called.
                    if (!"0".equals(ndb.getComflag())) {
                        CommentBean cb = (CommentBean) commAdapter.getItem(position);
                        popCommentActivity(cb);
                    }
                }
            });

            // Set a listener to be invoked when the list should be refreshed.
            news_detail_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // A pull-up asks for the next page with appending on. The response completes
                    // the refresh and sets the pull mode again.
                    page++;
                    isClear = false;
                    refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    getCommentList();
                }
            });
            commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
                @Override
                public void clickComment(CommentBean bean) {
                    popCommentActivity(bean);
                }
            });

            rv_news_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Before opening a related item, three things happen: the read-aloud position
                    // stored in preferences is broadcast as stopped, that position is cleared, and
                    // the row is marked as read in the adapter.
                    NewsBean obj = (NewsBean) adapter.getItem(position);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("newbean", obj);
                    mIntent.putExtra("from", "newsitem");
                    mIntent.putExtra("tid", ndb.getTid());
                    LogUtils.e("type-->" + nb.getType());
                    LogUtils.i("rtype-->" + nb.getRtype());
                    adapter.setReadedId(obj.getNid());
                    UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                    event.setTid(spu.getPlayTid());
                    event.setPosition(spu.getPlayPosition());
                    event.setPlay(false);
                    event.setNid(spu.getPlayNid());
                    EventBus.getDefault().post(event);
                    spu.setPlayTid("");
                    spu.setPlayPosition("");
                    spu.setPlayNid("");
                    // Headline rows open the author's page through getDyhBean. Otherwise rtype
                    // picks the screen: 1, 5 and 6 open this detail screen again, 2 opens the
                    // album screen with did, 3 the HTML screen, and 4 the topic screen. For 7, an
                    // h5type of 1 opens the live page with the news url and anything else the HTML
                    // screen. Any other rtype does nothing.
                    if (obj.getIsHeadLine().equals("1")) {//头条--点击头像
                        getDyhBean(obj.getCelebrityid());
                    } else if ("1".equals(obj.getRtype())) {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("2".equals(obj.getRtype())) {
                        mIntent.putExtra("did", obj.getDid());
                        mIntent.setClass(activity, NewsAlbumActivity.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("3".equals(obj.getRtype())) {
                        mIntent.setClass(activity, HtmlActivity.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("4".equals(obj.getRtype())) {
                        mIntent.setClass(activity, ZhuanTiActivityNew.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("5".equals(obj.getRtype())) {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("6".equals(obj.getRtype())) {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                        activity.startActivityForResult(mIntent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    } else if ("7".equals(obj.getRtype())) {
                        if ("1".equals(obj.getH5type())) {//直播跳转url
                            mIntent.putExtra("url", obj.getNewsurl());
                            mIntent.setClass(activity, WebViewActivityForZhibo.class);
                            activity.startActivityForResult(mIntent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        } else {
                            mIntent.setClass(activity, HtmlActivity.class);
                            activity.startActivityForResult(mIntent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取点击 头像 的数据后详情页跳转
     */
    private void getDyhBean(String did) {
        // Fetches the author record by uid, adding the viewer's uid when logged in.
        // DingYueHaoDetailActivity opens with that record only on code 200; failures are only
        // logged.
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        if (spu.getUser() != null) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.news.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHBean-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null && obj.getIntValue("code") == 200) {
                            DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            intent.setClass(activity, DingYueHaoDetailActivity.class);
                            activity.startActivityForResult(intent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("DYHBean get error");
                    }


                });
    }

    /**
     * 网页详情加载错误，网络问题、服务器问题等
     */
    private void showErrorPage() {
        // Loads about:blank to stop the current page and sets isError, so the onPageFinished
        // triggered by the blank page returns early. It then hides the content, play button and
        // bottom bar and shows the error panel, and tapping the panel retries through
        // hideErrorPage.
        disMissDialog();
        xf_newshtmldetail_wv_detail.loadUrl("about:blank");
        isError = true;
        /*错误页面*/
        video_top_rl.setVisibility(View.GONE);
        webview_error_rl.setVisibility(View.VISIBLE);
        news_detail_sv.setVisibility(View.GONE);
        detail_play_bu.setVisibility(View.GONE);
        news_detail_ll_bottom1.setVisibility(View.GONE);
    }

    /**
     * Stops the page and closes the keyboard before the screen goes away.
     */
    @Override
    public void finish() {
        //退出页面前取消网页加载
        xf_newshtmldetail_wv_detail.loadUrl("about:blank");
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the keyboard so it does not stay open over the screen shown next.
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
        LogUtils.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
        if (!App.isStartApp && ("push".equals(from) || "browser".equals(from))) {
            /*应用未启动时，退出后打开启动页*/
            Intent in = new Intent();
            in.setClass(this, WelcomeActivity.class);
            startActivity(in);
        }
        super.finish();
    }


    /**
     * 设置webview字体大小
     */
    private void setWebViewTextSize(int textSize) {
        LogUtils.e("setWebViewTextSize 字体-->2" + textSize);
        WebSettings settings = xf_newshtmldetail_wv_detail.getSettings();
        switch (textSize) {
            case 16:
                settings.setTextZoom(80);
                break;
            case 19:
                settings.setTextZoom(100);
                break;
            case 22:
                settings.setTextZoom(115);
                break;
            case 25:
                settings.setTextZoom(130);
                break;
            default:
                settings.setTextZoom(100);
                break;

        }
        // A zoom change alters the content height, so the page is asked for its height again and
        // resize fits the WebView to it.
        xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");

    }

    /**
     * 网页回调的内容高度，按其调整webview的高度
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Example: a height of 1200 on a screen with density 3 gives 1200 × 3 + 30 = 3630
                // pixels tall, at full screen width. The cast truncates any fraction.
                xf_newshtmldetail_wv_detail.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density) + 30));
            }
        });
    }

    /**
     * EventBus main-thread handler. It applies a font size chosen elsewhere to this WebView
     * without saving it again.
     */
    public void onEventMainThread(FontSizeEvent event) {
        int textSize = event.getFontSize();
        LogUtils.e("字体-->" + textSize);
        setWebViewTextSize(textSize);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) mImmersionBar.destroy();
        unregistBR();
    }


    /**
     * Marks the related row whose nid matches the event as reading or not reading, refreshes the
     * list and stops at the first match. An empty or missing adapter list returns at once.
     */
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        if (adapter.getAdapterData() == null || adapter.getAdapterData().size() <= 0) {
            return;
        }
        for (NewsBean bean : adapter.getAdapterData()) {
            if (bean.getNid().equals(event.getNid())) {
                if (event.isPlay()) {
                    bean.setReading(true);
                } else {
                    bean.setReading(false);
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Posted after a successful comment. It reloads comment page 1 with isClear set, and the
     * counts, when the event's refresh flag is set.
     */
    public void onEventMainThread(CommentRefreshEvent event) {
        LogUtils.e("onEventMainThread -- >CommentRefreshEvent");
        if (event.isRefresh()) {
            isClear = true;
            page = 1;
            getCommentList();
            getCommentsCounts();
        }
    }


    /**
     * ViewUtils.inject binds these ids to this method, and one switch dispatches the header,
     * bottom-bar, error-panel and play buttons.
     */
    @OnClick(value = {R.id.news_detail_more,
            R.id.newdetail_share, R.id.video_top_share_rl, R.id.webview_error_rl,
            R.id.newdetail_comments, R.id.rl_newdetail_zan, R.id.rl_newdetail_collection, R.id.newdetail_fontsize, R.id.detail_play_bu
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_more:
                NewsSetDialog dialog = new NewsSetDialog(activity, R.style.Setdialog);
                dialog.show();
                break;
            case R.id.newdetail_share://分享
            case R.id.video_top_share_rl://视频的视图分享，和上面一样的。
                // Shares the detail's news url with share=1, the user id when logged in and the
                // device id appended. The first of nb's images, if it has any, is used as the
                // thumbnail.
                if (ndb != null) {
                    LogUtils.i("click share");
                    if (isError || ndb == null) return;
                    String imgurl = null;
                    if (nb.getImgs() != null && nb.getImgs().length > 0) {
                        imgurl = nb.getImgs()[0];
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append("&share=1");
                    if (spu.getUser() != null) {
                        sb.append("&uid=" + spu.getUser().getUid());
                    }
                    sb.append("&device=" + MyCommonUtil.getMyUUID(activity));
                    SharedUtil.showShares(true, null, ndb.getTitle(), null, ndb.getNewsurl() + sb.toString(), imgurl, activity, ndb.getNid());
                    LogUtils.e("url---" + BASEURL + ndb.getNid());
                }
                break;
            case R.id.webview_error_rl:
                hideErrorPage();
                break;
            case R.id.newdetail_comments://查看全部评论
                // With no comments there is nothing to jump to. Otherwise the inner scroll view
                // moves to the WebView's measured height, clamped at 0, just below the article.
                if (cou <= 0) {
                    TUtils.toast("暂无评论");
                    return;
                }
                int offset = xf_newshtmldetail_wv_detail.getMeasuredHeight();
                LogUtils.i("offset--" + offset);
                if (offset < 0) {
                    offset = 0;
                }
                news_detail_sv.getRefreshableView().scrollTo(0, offset);
                break;

            case R.id.rl_newdetail_zan://点赞
                addPraise();
                break;

            case R.id.rl_newdetail_collection://收藏
                addCollection();
                break;

            case R.id.newdetail_fontsize://设置
                // The popup is built once with the handler that receives the chosen size; later
                // taps toggle it. It is placed above the bottom bar at a y offset of -(2 × bar
                // height) - 20, so a 120-pixel bar gives -260 pixels.
                if (fontpop == null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
                    fontpop = new FontsizePop(view, handler);
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                } else {
                    if (fontpop.isShowing()) {
                        fontpop.dismiss(); //弹出了就关闭
                    } else {
                        fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                    }
                }
                break;
            case R.id.detail_play_bu:
                playorpause();
                break;
        }
    }

    /**
     * 再次加载页面
     */
    private void hideErrorPage() {
        // Retry from the error panel: show the progress dialog and repeat the detail request. The
        // panel is hidden only when that request returns code 200.
        showDialog();
        getNewsDetails();
    }

    /**
     * 朗读的播放/暂停/继续
     */
    private void playorpause() {
        // Works as three states: speaking pauses, paused resumes, and idle fetches the text and
        // starts speaking. Nothing happens before the detail loads.
        if (ndb != null) {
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
                    getReadContent(listener);
                }
            }
        }
    }

    /**
     * 网络请求阅读内容
     *
     * @param listener
     */
    private void getReadContent(final SynthesizerListener listener) {
        // Fetches the text to read for the article's nid. A network failure is only logged and the
        // play flags stay as they were.
        LogUtils.e("getReadContent");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Song/getSingleSongNews", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getReadContent" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        readcontent(obj, listener);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failed msg-->" + msg);
                    }
                });
    }

    /**
     * code 错误态 提示语
     */
    private void readcontent(JSONObject obj, SynthesizerListener listener) {
        // Turns the reply into read-aloud state. A non-JSON reply, or a 200 whose data cannot be
        // parsed, changes nothing.
        if (obj == null) {
            return;
        }
        int code = obj.getIntValue("code");
        switch (code) {
            case 200:
                ReadItemBean readItemBean = FjsonUtil.parseObject(obj.getString("data"), ReadItemBean.class);
                if (readItemBean == null) {
                    break;
                }
                isplay = true;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_play);
                // The title and body are spoken as one string. The flags and icon were set first,
                // so a second tap pauses even before speech begins. The return code is only
                // logged.
                int code1 = mTts.startSpeaking(readItemBean.getTitle() + readItemBean.getContent(), listener);
                LogUtils.i("code-->" + code1);
                break;
            // Code 209, meaning no data, resets to idle and shows a toast. Code 210 and any other
            // code reset to idle silently.
            case 209://暂无数据
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                break;
            case 210:
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                LogUtils.e("参数有误！");
                break;
            default:
                isplay = false;
                ispause = false;
                detail_play_bu.setImageResource(R.drawable.btn_pause);
                break;
        }
    }

    /**
     * Sends a like for ndb's type, tid and nid, plus uid when logged in and the device id. On code
     * 200 the icon turns selected and the counts are refreshed; any other code, or a reply that
     * cannot be parsed, shows a failure toast.
     */
    private void addPraise() {
        if (ndb != null) {
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("type", ndb.getRtype());
            params.addBodyParameter("tid", ndb.getTid());
            params.addBodyParameter("siteid", "1");
            if (spu.getUser() != null) {
                params.addBodyParameter("uid", spu.getUser().getUid());
            }
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
            params.addBodyParameter("nid", ndb.getNid());
            LogUtils.i("params-->" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://app.news.example/jhxtapi//api.php?s=/Praise/praiseOnContent", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("result-->" + responseInfo.result);
                            try {
                                JSONObject obj = JSONObject.parseObject(responseInfo.result);
                                int code = obj.getIntValue("code");
                                if (200 == code) {
                                    JSONObject data = obj.getJSONObject("data");
                                    xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                    // The button is disabled after a successful like, so the same
                                    // article cannot be liked again from this screen until
                                    // isPraise says otherwise.
                                    rl_newdetail_zan.setClickable(false);
                                    TUtils.toast("点赞成功");
                                    getCommentsCounts();
                                } else {
                                    TUtils.toast("点赞失败");
                                }

                            } catch (Exception e) {
                                TUtils.toast("点赞失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            disMissDialog();
                            TUtils.toast("无法连接到服务器");
                        }
                    });
        }
    }

    /**
     * Toggles the favourite. The server's data.status of 1 means the article is now a favourite;
     * any other value means it was removed.
     */
    private void addCollection() {
        if (ndb != null) {
            // The icon is set to not-favourite while the request runs, and the reply then sets it
            // to the new state.
            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
            LogUtils.i("Type-->" + nb.getType() + "  Fid-->" + nb.getNid());
            showDialog();
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("type", ndb.getRtype());
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("siteid", "1");
            if (spu.getUser() != null) {
                params.addBodyParameter("uid", spu.getUser().getUid());
            }
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
            LogUtils.i("params-->" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://app.news.example/jhxtapi//api.php?s=/Favorite/setFavoritev3", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("result-->" + responseInfo.result);
                            disMissDialog();
                            try {
                                JSONObject obj = JSONObject.parseObject(responseInfo.result);
                                int code = obj.getIntValue("code");
                                if (200 == code) {
                                    JSONObject data = obj.getJSONObject("data");
                                    String status = data.getString("status");
                                    // The toast and icon follow the status the server reports, not
                                    // the state the icon showed before the tap.
                                    if ("1".equals(status)) {
                                        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                        TUtils.toast("收藏成功");
                                    } else {
                                        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                                        TUtils.toast("收藏取消");
                                    }

                                } else {
                                    TUtils.toast("收藏失败");
                                }

                            } catch (Exception e) {
                                TUtils.toast("收藏失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            disMissDialog();
                            TUtils.toast("无法连接到服务器");
                        }
                    });
        }
    }

    /**
     * 新闻详情
     */
    private void getNewsDetails() {
        // Requires nb to be set. Code 200 hides the error panel, stores ndb, sets up the WebView
        // and bridges, picks the header, records a view and calls setData to load the page. Any
        // other code, or a network failure, shows the error panel. A reply that is not JSON leaves
        // the screen unchanged.
        RequestParams params = RequestParamsUtils.getParamsNew();
        LogUtils.e("nid-->" + nb.getNid());
        params.addBodyParameter("nid", nb.getNid());
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/News/newsinfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("praiseArtical-result-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                isError = false;
                                webview_error_rl.setVisibility(View.GONE);
                                news_detail_sv.setVisibility(View.VISIBLE);
                                detail_play_bu.setVisibility(View.VISIBLE);
                                news_detail_ll_bottom1.setVisibility(View.VISIBLE);
                                // ndb must be set before setWebView, because its click handlers
                                // and onPageFinished read it.
                                ndb = FjsonUtil.parseObject(obj.getString("data"), NewsDetailBean.class);
                                setWebView();
                                // Bridge objects become visible to page script from the next page
                                // load. They are added here, before setData calls loadUrl, under
                                // the names the page calls, with this activity exposed as MyApp
                                // for resize.
                                JSForDetailToDyhDetail todyhdetailif = new JSForDetailToDyhDetail(activity);
                                xf_newshtmldetail_wv_detail.addJavascriptInterface(todyhdetailif, "MediaList");
                                JSForDetailToShowDialog showdialoginterface = new JSForDetailToShowDialog(activity);
                                xf_newshtmldetail_wv_detail.addJavascriptInterface(showdialoginterface, "ShowMianze");
                                JSForDetailToShowDialog1 showdialoginterface1 = new JSForDetailToShowDialog1(activity);
                                xf_newshtmldetail_wv_detail.addJavascriptInterface(showdialoginterface1, "ShowJianjie");
                                MyJavascriptInterface jsInterface = new MyJavascriptInterface(activity, ndb);
                                xf_newshtmldetail_wv_detail.addJavascriptInterface(jsInterface, "imagelistner");
                                xf_newshtmldetail_wv_detail.addJavascriptInterface(activity, "MyApp");

                                // An isread value of "0" hides the play button that was made
                                // visible just above.
                                if (ndb.getIsread().equals("0")) {//不可朗读
                                    detail_play_bu.setVisibility(View.GONE);
                                }
                                // rtype "6" swaps the normal header for the video header; every
                                // other type uses the normal one.
                                if (ndb.getRtype().equals("6")) {
                                    //视频类型 详情页面
                                    news_detail_layout.setVisibility(View.GONE);
                                    video_top_rl.setVisibility(View.VISIBLE);
                                } else {
                                    //其他类型的详情页面
                                    news_detail_layout.setVisibility(View.VISIBLE);
                                    video_top_rl.setVisibility(View.GONE);
                                }
                                //添加访问次数
                                addBrowse();

                                setData();
                            } else {
                                showErrorPage();
                                LogUtils.i(obj.getString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showErrorPage();
                        LogUtils.e("praiseArtical-failed->" + msg);
                    }
                });
    }

    /**
     * Both the normal and the video back buttons go through onBackPressed.
     */
    @OnClick(value = {R.id.newsdetail_menu_iv_back, R.id.video_top_back_rl})
    private void goback(View v) {
        activity.onBackPressed();
    }

    /**
     * 是否已点赞
     */
    private void isPraise() {
        // Sets the like icon and button from the server. A status of 1 means already liked and
        // disables the button; anything else enables it. A network failure resets to not liked and
        // clickable, and a non-JSON reply is ignored.
        RequestParams params = RequestParamsUtils.getParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device",
                MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("nid", ndb.getNid());
        params.addBodyParameter("type", ndb.getRtype());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.news.example/jhxtapi//api.php?s=/Praise/isPraise", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("isPraise result-->" + responseInfo.result);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        int code = obj.getIntValue("code");
                        if (200 == code) {
                            JSONObject data = obj.getJSONObject("data");
                            String status = data.getString("status");
                            if ("1".equals(status)) {
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                rl_newdetail_zan.setClickable(false);

                            } else {
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_normal);
                                rl_newdetail_zan.setClickable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_normal);
                        rl_newdetail_zan.setClickable(true);
                        LogUtils.i("isCollection failed");
                    }
                });
    }

    /**
     * 是否已收藏该章文章
     */
    private void isCollection() {
        // Sets the favourite icon from the server's status for the article's nid and ndb's type; 1
        // means favourite. A network failure shows not-favourite, and a non-JSON reply is ignored.
        RequestParams params = RequestParamsUtils.getParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device",
                MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("typeid", nb.getNid());
        params.addBodyParameter("type", ndb.getRtype());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.news.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("isCollection result-->" + responseInfo.result);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        int code = obj.getIntValue("code");
                        if (200 == code) {
                            JSONObject data = obj.getJSONObject("data");
                            String status = data.getString("status");
                            if ("1".equals(status)) {
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                            } else {
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                        LogUtils.i("isCollection failed");
                    }
                });
    }

    /**
     * 刷新收藏、点赞状态，加载详情网页并获取评论数
     */
    private void setData() {
        // Called after each successful detail response and on every resume once ndb exists.
        // Returning to the screen therefore refreshes the favourite and like icons, reloads the
        // page and fetches the counts again.
        isCollection();//更改收藏图标
        isPraise(); //更改点赞图标

        if (ndb != null) {
            //重新请求连接
            StringBuffer sb = new StringBuffer();
            sb.append(ndb.getNewsurl());
            if (spu.getUser() != null) {
                sb.append("&uid=" + spu.getUser().getUid());
            }
            sb.append("&device=" + MyCommonUtil.getMyUUID(activity));
            xf_newshtmldetail_wv_detail.loadUrl(sb.toString());
            getCommentsCounts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume ndb is still null while the detail request runs, and getNewsDetails
        // calls setData itself when that request succeeds.
        if (ndb != null) {
            setData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses speech and marks it paused, so a tap after returning resumes
        // instead of starting over.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
            ispause = true;
            isplay = false;
            detail_play_bu.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Fetches comment and like counts for the article. It uses its own HttpUtils and plain
     * RequestParams rather than the shared client and the helper's params.
     */
    private void getCommentsCounts() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("nids", nb.getNid());
        // A new client is made for each call instead of using the shared httpUtils field.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Stat/getStat", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("getCommentsCounts-->" + json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        List<CommentsCountBean> li = FjsonUtil.parseArray(obj.getString("data"), CommentsCountBean.class);
                        if (li != null) {
                            for (CommentsCountBean cc : li) {
                                if (nb.getNid().equals(cc.getNid())) {
                                    // Only the stat entry whose nid matches the article's nid is
                                    // used. Each count is parsed only when its text is all digits,
                                    // so a non-numeric value leaves the previous count in place.
                                    ccBean = cc;
                                    //评论数
                                    if (TextUtils.isDigitsOnly(cc.getC_num())) {
                                        cou = Integer.parseInt(cc.getC_num());
                                    }
                                    //点赞数
                                    if (TextUtils.isDigitsOnly(cc.getP_num())) {
                                        pcou = Integer.parseInt(cc.getP_num());
                                    }
                                    // A label is set and shown only for a positive count. With a
                                    // count of 0, the label keeps whatever visibility and text it
                                    // had before.
                                    if (pcou > 0) {
                                        //点赞数设置
                                        zan_number_tx.setVisibility(View.VISIBLE);
                                        zan_number_tx.setText(cc.getP_num());
                                    }
                                    if (cou > 0) {
                                        comment_number_tx.setVisibility(View.VISIBLE);
                                        comment_number_tx.setText(cc.getC_num());
                                    }
                                }
                            }
                        }
                    } else {
                        LogUtils.i(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * 增加浏览次数
     */
    private void addBrowse() {
        // Records one view (num 1, type 1) of the article's nid for this device. Readers who are
        // not logged in are sent with uid "1". The reply is only logged.
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failed msg-->" + msg);
                    }
                });
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Requests the current page of PAGE_SIZE comments for the article and ndb's type, with uid
        // when logged in.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("Page", page + "");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("PageSize", PAGE_SIZE + "");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/getCommentList",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LogUtils.e("result-->" + responseInfo.result);
                        // The refresh indicator is completed first, so it is cleared on every
                        // reply whatever the code.
                        news_detail_sv.onRefreshComplete();
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        int code = obj.getIntValue("code");
                        switch (code) {
                            case 200:// 请求成功
                                List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);
                                if (list != null) {
                                    comments_news_ll.setVisibility(View.VISIBLE);
                                    newdetail_comm_listview.setVisibility(View.VISIBLE);
                                    commAdapter.appendData(list, isClear);
                                    commAdapter.notifyDataSetChanged();
                                    // A full page turns pull-up on for the next page, and a short
                                    // page turns it off. For example, 15 rows keep pulling on,
                                    // while 7 rows on page 2 end paging.
                                    if (list.size() < PAGE_SIZE) {
                                        // 不足一页，已到最后一页
                                        news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {
                                        news_detail_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                }
                                break;
                            default:
                                news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                                break;
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("获取评论失败");
                        news_detail_sv.onRefreshComplete();
                    }
                });
    }

    /**
     * 查看评论详情或回复
     *
     * @param commentBean
     */
    private void popCommentActivity(CommentBean commentBean) {
        // Users who are not logged in are sent to login. Otherwise, when commenting is allowed,
        // NewsCommentActivity opens with the tapped comment and the detail record.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else {
            if (ndb != null) {
                if ("0".equals(ndb.getComflag())) {
                    TUtils.toast("该条新闻不可评论");
                    return;
                } else {//评论跳转
                    Intent intent = new Intent(this, NewsCommentActivity.class);
                    intent.putExtra("commentBean", commentBean);
                    intent.putExtra("newsdetailBean", ndb);
                    activity.startActivity(intent);
                }
            }
        }

    }

    /**
     * Posts a comment the same way as sendComment(String), adding a cid parameter when one is
     * given. It reads the logged-in user's uid directly, so a user must be logged in.
     */
    private void sendComment(String content, String cid) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("content", content);
        if (!StringUtils.isEmpty(cid)) {
            params.addBodyParameter("cid", cid);
        }
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/setComment",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("arg1-->" + msg);
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->"
                                + responseInfo.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        int code = object.getIntValue("code");
                        switch (code) {
                            case 200:
                                // Success clears the box and posts CommentRefreshEvent, which
                                // reloads comment page 1 and the counts. The toast tells the user
                                // the comment awaits review.
                                TUtils.toast( "评论成功，待审核通过");
                                et_pinglun_id.setText("");
                                CommentRefreshEvent event = new CommentRefreshEvent();
                                event.setRefresh(true);
                                EventBus.getDefault().post(event);
                                break;

                            default:
                                TUtils.toast( "评论失败！");
                                break;
                        }
                    }
                });
    }

    /**
     * Posts the text for the article with ndb's type. It reads the logged-in user's uid directly,
     * so a user must be logged in; both callers in init check this first. Success clears the box
     * and posts CommentRefreshEvent.
     */
    private void sendComment(String content) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/setComment",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        disMissDialog();
                        TUtils.toast( "网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->"
                                + responseInfo.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        int code = object.getIntValue("code");
                        switch (code) {
                            case 200:
                                et_pinglun_id.setText("");
                                TUtils.toast("评论成功，待审核通过");
                                CommentRefreshEvent event = new CommentRefreshEvent();
                                event.setRefresh(true);
                                EventBus.getDefault().post(event);
                                break;

                            default:
                                TUtils.toast( "评论失败！");
                                break;
                        }
                    }
                });
    }

    /**
     * Handles a new article delivered to this instance. The stored intent is replaced so
     * getMyIntent reads the new extras, and then the same load sequence as onCreate runs again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getMyIntent();
        getNewsDetails();
        showDialog();
        init();
    }
}
