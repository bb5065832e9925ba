/*
 * Shows one news article in a WebView, along with related news, a paged comment list, comment
 * posting, favouriting, sharing and text-size control. onCreate reads the article reference into
 * nb, and setWebView then configures the WebView and requests the details. When the details
 * arrive, ndb holds them and setData loads ndb's page URL. Each finished page load fetches the
 * first page of comments, and load progress above 95 fetches the related list. Page JavaScript
 * calls back into resize to fit the WebView to its content, while font changes pass through a
 * Handler and EventBus to setWebViewTextSize.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.custorm.VideoEnabledWebChromeClient;
import com.belvaren.custorm.VideoEnabledWebView;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.NewsItemBeanForCollection;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.FontsizePop;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.Constant;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.showwebview.MyJavascriptInterface;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited activity, spu, httpUtils, dbHelper, showDialog and disMissDialog members. The
 * fields page, isClear and cou are shared between the comment requests, pull-up paging, refresh
 * events and the comment-count badge.
 */
public class XF_NewsHtmlDetailActivity extends MBaseActivity {

    private static final String HTMLURL = "https://api.newsportal.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";
    private static final String BASEURL = "https://app2.newsportal.example/site//index.php?s=/Public/newsview/nid/";

    /**
     * The outer pull-to-refresh scroll view holding the article and comments. Its mode starts
     * DISABLED and becomes PULL_FROM_END only after a full page of comments arrives.
     */
    @ViewInject(R.id.news_detail_sv)
    private PullToRefreshScrollView news_detail_sv;

    /**
     * Shown on every WebView progress report and hidden once progress passes 95.
     */
    @ViewInject(R.id.newsdetails_wv_pb)
    private NumberProgressBar newsdetails_wv_pb;
    /**
     * Created in setWebView only when nb is non-null. Its rows come from getCommentList.
     */
    private CommentAdapter commAdapter;
    @ViewInject(R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;

    /**
     * Replaced by the parsed list on each successful initList response.
     */
    private List<NewsBean> list;

    /**
     * Stays in its layout state until the first non-null comment page makes it visible.
     */
    @ViewInject(R.id.comments_news_ll)
    private LinearLayout comments_news_ll;
    /**
     * The full-screen container that VideoEnabledWebChromeClient switches to during video
     * playback.
     */
    @ViewInject(R.id.xf_newshtmldetail_videoLayout)
    private FrameLayout xf_newshtmldetail_videoLayout;
    /**
     * The normal content container that the chrome client hides while video is full screen.
     */
    @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
    private LinearLayout xf_newshtmldetail_nonVideoLayout;
    /**
     * Inflated without a parent in setWebView and handed to the chrome client as the view to show
     * while video loads.
     */
    private View xf_newshtmldetail_videoLoading;
    private VideoEnabledWebChromeClient webChromeClient;
    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout rl_newdetail_collection;

    //来源：push、browser、newsitem等
    private String from;

    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;

    @ViewInject(R.id.xf_newshtmldetail_wv_detail)
    private VideoEnabledWebView xf_newshtmldetail_wv_detail;






    /**
     * The related-news adapter, attached in getMyIntent before any request is sent.
     */
    private NewsItemListViewAdapter adapter;
    @ViewInject(R.id.rv_news_id)
    private ListViewInScrollView rv_news_id;
    @ViewInject(R.id.tv_xgtj)
    private TextView tv_xgtj;

    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout newdetail_comments;
    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;
    /**
     * The article reference. It comes from the "newbean" extra, is built from a VIEW URI, or is
     * replaced by the newsinfo response in getNewsDetails(String). Most requests read its nid.
     */
    private NewsBean nb;

    private DbUtils dbUtils;

    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;
    /**
     * Comment count, starting at 0. It is filled from nb's comcount or from getCommentsCounts, and
     * it gates the comment-button scroll.
     */
    private int cou;

    /**
     * Detail data from the newsinfo request. It stays null until that request succeeds, so
     * onResume, share and popCommentActivity do nothing with it before then.
     */
    private NewsDetailBean ndb;

    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;


    /**
     * Built lazily on the first font-button tap and reused afterwards, so later taps only toggle
     * it.
     */
    private FontsizePop fontpop;
    private InputPop inputPop;
    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;
    private String detailPathRoot;
    /**
     * Holds the last statistics entry whose nid matched the current article.
     */
    private CommentsCountBean ccBean;


    /**
     * The order matters: getMyIntent must fill nb and from before setWebView reads them, and views
     * must be injected before any of them are touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_newshtmldetails_layout);
        ViewUtils.inject(this);

        getMyIntent();


        setWebView();


        init();

    }

    /**
     * Sent as PageSize and compared with the number of returned comments to decide whether more
     * pages may exist.
     */
    private final int PAGE_SIZE = 15;
    /**
     * One-based page number. It is reset to 1 on each real page load or refresh event and
     * incremented by each pull-up.
     */
    private int page = 1;     //page记录当前页，PAGE_SIZE每页显示条目  pagesize默认15条
    /**
     * Passed to commAdapter.appendData. It is true for the first page and false for pages added by
     * pull-up.
     */
    boolean isClear = true;


    /**
     * Wires the comment box so that the keyboard's send action or Enter posts a top-level comment.
     */
    private void init() {
        //评论编辑框监听
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key. event is null for
                // pure IME actions, which is why each use is null-checked.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For key events only ACTION_DOWN goes on to send. The matching up event is
                    // still consumed, so one press posts once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    //执行发送操作
                    if (spu.getUser() != null) {
                        String content = et_pinglun_id.getText().toString();
                        // Empty input shows a prompt and sends nothing.
                        if (StringUtils.isEmpty(content)) {
                            TUtils.toast("评论内容");
                        } else {
                            sendComment(content);
                        }
                    } else {
                        TUtils.toast("请登录");
                    }
                    // Returning true consumes the action so the editor does no default handling.
                    return true;
                }
                return false;
            }

        });


    }

    /**
     * Creates the related-news adapter, then decides nb and from based on how the activity was
     * launched.
     */
    private void getMyIntent() {
        list = new ArrayList<>();
        adapter = new NewsItemListViewAdapter(activity);
        rv_news_id.setAdapter(adapter);

        Intent intent = getIntent();
        String action = intent.getAction();
        // For a VIEW intent, the URI path becomes the tid with every separator removed, so
        // "/12345" gives "12345". If getData is null, nb stays null and setWebView skips all
        // setup.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {//从外部链接直接打开时，用链接路径作为tid，之后重新请求详情。
            Uri uri = intent.getData();
            if (uri != null) {
                nb = new NewsBean();
                String tid = uri.getPath();
                tid = tid.replace(File.separator, "");
                nb.setTid(tid);
                nb.setType("news");
                from = "browser";
            }
        } else {
            // Otherwise nb is the serialized "newbean" extra, and from is the "from" extra, or
            // null if reading it throws.
            nb = (NewsBean) intent.getSerializableExtra("newbean");
            try {
                from = intent.getStringExtra("from");
            } catch (Exception e) {
                from = null;
            }
        }
    }

    /**
     * Posts the article nid and device id to fetch related news. The list is revealed only when
     * both the outer object and its data parse, a failed request is ignored, and an unparsable
     * body shows a server-error toast.
     */
    private void initList() {
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", "" + nb.getNid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/News/getRelateNewsv2";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getNewsList-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    JSONObject obj1 = FjsonUtil.parseObject(obj.getString("data"));
                    if (obj1 != null) {
                        tv_xgtj.setVisibility(View.VISIBLE);
                        rv_news_id.setVisibility(View.VISIBLE);
                        // The parsed list replaces the field and is appended with true, together
                        // with its header and list becoming visible.
                        list = FjsonUtil.parseArray(obj1.getString("list"), NewsBean.class);
                        adapter.appendData(list, true);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Everything here depends on nb being non-null. It sets up counts, the WebView, its clients,
     * the detail request and every listener in one pass.
     */
    private void setWebView() {
        if (nb != null) {
            // A comflag of "0" skips the badge entirely. Otherwise a comcount of "12" shows 12,
            // "0" asks the server via getCommentsCounts, and a non-numeric value is caught and
            // only logged.
            if (!"0".equals(nb.getComflag())) {
                String counts = nb.getComcount();
                if (!TextUtils.isEmpty(counts)) {
                    try {
                        cou = Integer.parseInt(counts);
                        if (cou > 0) {
                            comment_number_tx.setVisibility(View.VISIBLE);
                            comment_number_tx.setText(counts);
                        } else if (cou <= 0) {
                            getCommentsCounts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
            xf_newshtmldetail_wv_detail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);   //设置允许缓存
            xf_newshtmldetail_wv_detail.setHorizontalScrollBarEnabled(false);
            xf_newshtmldetail_wv_detail.setVerticalScrollBarEnabled(false);

            // The cache mode is chosen once, from connectivity at setup time, and is not updated
            // if the network changes later.
            if (MyCommonUtil.isNetworkConnected(activity)) {//LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {//LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的资源。
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webSettings.setAllowFileAccess(true);

            // Two bridges are registered: window.imagelistner for the image helper, and
            // window.MyApp for this activity, whose resize method the page calls.
            MyJavascriptInterface jsInterface = new MyJavascriptInterface(activity, ndb);
            xf_newshtmldetail_wv_detail.addJavascriptInterface(jsInterface, "imagelistner");//供js调用的window.imagelistner对象

            xf_newshtmldetail_wv_detail.addJavascriptInterface(this, "MyApp");
            // Applies the saved text size before any page loads, so the first layout already uses
            // the chosen zoom.
            int textSize = spu.getTextSize();
            setWebViewTextSize(textSize);

            xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(R.layout.xf_view_loading_video, null);
            // Pull-up stays off until a comment page shows that more may exist.
            news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
            xf_newshtmldetail_wv_detail.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The about:blank loads issued by onPause and finish stop here, so they never
                    // run page scripts or reload comments.
                    if ("about:blank".equals(url)) {
                        return;
                    }
                    // Runs the page's getimg function, then asks the page to report its body
                    // height to resize, then reloads comments from page 1. This happens on every
                    // real load, including the reload in onResume.
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:getimg()");
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                    page = 1;
                    isClear = true;
                    getCommentList();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load. On API 21 and above, the WebView is
                    // also switched to mixed-content compatibility mode from then on.
                    handler.cancel();// 证书校验不通过时不加载
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // 5.0以上允许http和https混合的页面加载图片等被动内容，脚本仍需https(5.0以下默认允许，5.0+默认禁止)
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                }
            });

            // Initialize the VideoEnabledWebChromeClient and set event handlers
            webChromeClient = new VideoEnabledWebChromeClient(xf_newshtmldetail_nonVideoLayout, xf_newshtmldetail_videoLayout, xf_newshtmldetail_videoLoading, xf_newshtmldetail_wv_detail) {
                // Reports above 95 hide the bar and call initList. Every such report sends a
                // request, so progress values of 96 and then 100 fetch the related list twice.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    newsdetails_wv_pb.setVisibility(View.VISIBLE);
                    newsdetails_wv_pb.setProgress(newProgress);
                    if (newProgress > 95) {
                        newsdetails_wv_pb.setVisibility(View.GONE);
                        initList();
                    }
                }
            };

            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    // Entering full screen forces landscape, adds the fullscreen and
                    // keep-screen-on window flags, and dims system bars on API 14 and above.
                    if (fullscreen) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置手机屏幕强制横屏
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        // Leaving full screen reverses each step: portrait orientation, both flags
                        // cleared, and system UI visible again.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置手机屏幕强制竖屏
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                }
            });
            xf_newshtmldetail_wv_detail.setWebChromeClient(webChromeClient);


            //请求接口，得到详情。
            if ("browser".equals(from)) {
                getNewsDetails(nb.getTid());
            } else {
                getNewsDetails();
            }


            if (!"browser".equals(from)) {
                isCollection();

                addBrowse();//增加浏览量
            }

            // Runs for every opened article, whatever its launch source.
            EventUtils.sendReadAtical(activity);

            //评论adapter
            commAdapter = new CommentAdapter(activity, 0);
            // The observer is given the comment list view so that list reacts to the adapter's
            // data changes.
            commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
            newdetail_comm_listview.setAdapter(commAdapter);
            newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Comment rows open the reply screen for that comment only when the article's
                    // comflag is not "0".
                    if (!"0".equals(ndb.getComflag())) {
                        CommentBean cb = (CommentBean) commAdapter.getItem(position);
                        popCommentActivity(cb);
                    }
                }
            });

            //评论列表上拉加载更多
            news_detail_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {//上拉加载更多
                    // Moves to the next page and sets isClear to false so the new comments are
                    // added rather than replacing the list.
                    page++;
                    isClear = false;
                    pullToRefreshBase.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    getCommentList();
                }
            });


            // Taps on a nested child comment go through the same login and comflag checks as a row
            // tap.
            commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
                @Override
                public void clickComment(CommentBean bean) {
                    popCommentActivity(bean);
                }
            });


            rv_news_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the tapped bean, the "newsitem" source and the current detail tid,
                    // then picks the target screen by rtype.
                    NewsBean obj = (NewsBean) adapter.getItem(position);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("newbean", obj);
                    mIntent.putExtra("from", "newsitem");
                    mIntent.putExtra("tid", ndb.getTid());
                    LogUtils.e("type-->" + obj.getType());
                    LogUtils.i("rtype-->" + obj.getRtype());
                    // The item is marked read before rtype is checked, so an unhandled rtype is
                    // still marked read but opens nothing.
                    adapter.setReadedId(obj.getNid());
                    // The rtype values "1", "5" and "6" open XF_NewsHtmlDetailActivity2, "2" opens
                    // the album with its did, "3" and "7" open HtmlActivity, "4" opens
                    // ZhuanTiActivityNew, and any other value returns here.
                    if ("1".equals(obj.getRtype()))
                    {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                    } else if ("2".equals(obj.getRtype()))  //图片集
                    {
                        mIntent.putExtra("did", obj.getDid());
                        mIntent.setClass(activity, NewsAlbumActivity.class);
                    } else if ("3".equals(obj.getRtype()))
                    {
                        mIntent.setClass(activity, HtmlActivity.class);
                    } else if ("4".equals(obj.getRtype()))  //专题
                    {
                        mIntent.setClass(activity, ZhuanTiActivityNew.class);
                    } else if ("5".equals(obj.getRtype()))
                    {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                    } else if ("6".equals(obj.getRtype()))
                    {
                        mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                    } else if ("7".equals(obj.getRtype()))
                    {
                        mIntent.setClass(activity, HtmlActivity.class);
                    } else {
                        return;
                    }
                    // Launched with request code 0, followed by the shared start animation.
                    activity.startActivityForResult(mIntent, 0);
                    AAnim.ActivityStartAnimation(activity);

                }
            });
        }
    }



    @Override
    public void finish() {
        // Blanking the page first stops its content. The about:blank URL is ignored by
        // onPageFinished, so no comment reload starts during teardown.
        xf_newshtmldetail_wv_detail.loadUrl("about:blank"); // 清空当前webview
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard in case the comment box still has it open.
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
        LogUtils.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
        // When the app was not started normally and this screen came from a push or a browser
        // link, WelcomeActivity is started before closing, so back does not leave the app
        // entirely.
        if (!App.isStartApp && ("push".equals(from) || "browser".equals(from))) {  //从推送或外部链接直接打开详情时，返回跳转到开屏页。
            Intent in = new Intent();
            in.setClass(this, WelcomeActivity.class);
            startActivity(in);
        }
        super.finish();

    }

    /**
     * FontsizePop receives this handler and sends 3000 for size 22, 3001 for 19 or 3002 for 16,
     * while other codes are ignored. Each case saves the size, applies it here and posts a
     * FontSizeEvent to every registered subscriber.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    SPUtil.getInstance().setTextSize(22);
                    setWebViewTextSize(22);
                    FontSizeEvent event = new FontSizeEvent(22);
                    EventBus.getDefault().post(event);
                    break;
                case 3001:
                    SPUtil.getInstance().setTextSize(19);
                    setWebViewTextSize(19);
                    FontSizeEvent event1 = new FontSizeEvent(19);
                    EventBus.getDefault().post(event1);
                    break;
                case 3002:
                    SPUtil.getInstance().setTextSize(16);
                    setWebViewTextSize(16);
                    FontSizeEvent event2 = new FontSizeEvent(16);
                    EventBus.getDefault().post(event2);
                    break;
            }
        }
    };

    /**
     * Maps the stored size to a text zoom: 22 gives 115, 25 gives 130, 19 gives 100 and 16 gives
     * 80. Any other value, such as 20, falls back to 100.
     */
    private void setWebViewTextSize(int fontSize) {
        LogUtils.e("setWebViewTextSize 字体-->2" + fontSize);
        WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
        switch (fontSize) {
            case 22:
                webSettings.setTextZoom(115);
                break;
            case 25:
                webSettings.setTextZoom(130);
                break;
            case 19:
                webSettings.setTextZoom(100);
                break;
            case 16:
                webSettings.setTextZoom(80);
                break;
            default:
                webSettings.setTextZoom(100);
        }
        // Zoom changes the content height, so the page is asked to report its height again to
        // resize.
        xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)"); //设置字体大小时，重新调用resize

    }


    /**
     * Called from page JavaScript through the MyApp bridge, which runs off the UI thread, so the
     * layout change is posted to the UI thread. For example, a height of 800 at density 2.75 gives
     * 2200 plus 30, which is 2230 px tall at full screen width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xf_newshtmldetail_wv_detail.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density) + 30));
            }
        });

    }

    //此方法在主线程调用
    public void onEventMainThread(FontSizeEvent event) {
        // Applies the size from an EventBus event on the main thread, covering size changes made
        // on other screens.
        int textSize = event.getFontSize();
        LogUtils.e("字体-->" + textSize);
        setWebViewTextSize(textSize);
    }

    public void onEventMainThread(CommentRefreshEvent event) {
        LogUtils.e("onEventMainThread -- >CommentRefreshEvent");
        // Only events flagged for refresh reload comments, starting again from page 1 with the
        // list cleared.
        if (event.isRefresh()) {
            isClear = true;
            page = 1;
            getCommentList();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Replaces the article with a blank page while paused. onResume reloads ndb's URL.
        xf_newshtmldetail_wv_detail.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume ndb is still null, so the detail request's setData does the first
        // load. Later resumes reload the page, which in turn refetches comments from page 1.
        if (ndb != null) {
            xf_newshtmldetail_wv_detail.loadUrl(ndb.getNewsurl());
        }
    }

    @OnClick({R.id.news_detail_more, R.id.newdetail_share, R.id.newdetail_comments,R.id.rl_newdetail_collection, R.id.newdetail_fontsize})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_more:
                NewsSetDialog dialog = new NewsSetDialog(activity, R.style.Setdialog);
                dialog.show();
                break;
            case R.id.newdetail_share:
                LogUtils.i("click share");
                String imgurl = null;
                // Shares the first of nb's images, or no image when nb has none. Nothing is shared
                // until ndb has loaded.
                if (nb.getImgs() != null && nb.getImgs().length > 0) {
                    imgurl = nb.getImgs()[0];
                }
                if (ndb != null) {
                    SharedUtil.showShares(true, null, ndb.getTitle(), null, ndb.getNewsurl(), imgurl, activity, ndb.getNid());
                }
                break;
            case R.id.newdetail_comments:
                // With no known comments it only toasts. Otherwise it scrolls the inner ScrollView
                // to a y equal to the WebView's measured height, clamped at 0.
                if(cou <=0) {
                    TUtils.toast("暂无评论");
                }else {
                    int offset = xf_newshtmldetail_wv_detail.getMeasuredHeight();
                    LogUtils.i("offset--" + offset);
                    if (offset < 0) {
                        offset = 0;
                    }
                    news_detail_sv.getRefreshableView().scrollTo(0, offset);
                }
                break;
            case R.id.newdetail_fontsize:
                if (fontpop == null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
                    fontpop = new FontsizePop(view, handler);
                    // Anchors the popup to the bottom bar and moves it up by twice the bar's
                    // height plus 20. A 100 px bar gives an offset of -220.
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);//参照下沿,往上移。
                } else {
                    if (fontpop.isShowing()) {
                        fontpop.dismiss();
                    } else {
                        fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                    }
                }

                break;
            case R.id.rl_newdetail_collection:
                addCollection();
                break;
        }
    }


    /**
     * Looks up the article by the tid taken from a browser URI, sent as nid with siteid 1. A 200
     * code replaces nb and chains to the full detail, favourite and view requests. An unparsable
     * body returns silently, and other codes toast the server message.
     */
    private void getNewsDetails(String tid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("nid", tid);
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/News/newsinfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                JSONObject obj = null;
                try {
                    obj = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                int code = obj.getIntValue("code");
                if (200 == code) {
                    JSONObject object = obj.getJSONObject("data");
                    nb = JSONObject.parseObject(object.toJSONString(), NewsBean.class);
                    getNewsDetails();
                    isCollection();
                    addBrowse();//增加浏览量
                } else {
                    TUtils.toast(obj.getString("msg"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("服务器未响应");
            }
        });
    }


    /**
     * Logged-out users are sent to LoginActivity. Otherwise the icon is set to uncollected, and
     * the favourite request's response decides the final icon.
     */
    private void addCollection() {
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else {
            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
            LogUtils.i("Type-->" + nb.getType() + "  Fid-->" + nb.getNid());
            showDialog();//显示提示
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("type", "1");
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("data", nb.getJson_url());
            String url = "https://api.newsportal.example/jhxtapi//api.php?s=/Favorite/setFavoritev3";
            LogUtils.i("params-->" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("result-->" + responseInfo.result);
                    disMissDialog();
                    try {
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        int code = obj.getIntValue("code");
                        if (200 == code) {
                            String status = obj.getJSONObject("data").getString("status");
                            // A status of "1" shows the collected icon. Any other status shows the
                            // uncollected icon, and a non-200 code or a parse error only toasts a
                            // failure.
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
        // Requests full article detail by nid, adding uid only for a logged-in user and always
        // sending the device id. On success it fills ndb and calls setData.
        RequestParams params = RequestParamsUtils.getParamsNew();
        LogUtils.e("nid-->" + nb.getNid());
        params.addBodyParameter("nid", nb.getNid());
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/News/newsinfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("praiseArtical-result-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    int code = obj.getIntValue("code");
                    if (200 == code) {
                        ndb = FjsonUtil.parseObject(obj.getString("data"), NewsDetailBean.class);
                        setData();
                    } else {
                        LogUtils.i(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("praiseArtical-failed->" + msg);
            }
        });
    }

    @OnClick(R.id.back)
    private void goback(View v) {
        activity.onBackPressed();
    }


    /**
     * Only ever sets the collected icon and never resets it. Logged-in users are checked on the
     * server, and other users in the local collection database by colldataid and type "1".
     */
    private void isCollection() {
        if (spu.getUser() != null) {
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("type", "1");    //  1新闻
            String url = "https://api.newsportal.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3";
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("isCollection result-->" + responseInfo.result);
                    JSONObject obj = null;
                    try {
                        obj = JSONObject.parseObject(responseInfo.result);
                    } catch (Exception e) {
                        return;
                    }
                    int code = obj.getIntValue("code");
                    if (200 == code) {
                        String status = obj.getJSONObject("data").getString("status");
                        // Any status other than "1" leaves the icon unchanged.
                        if ("1".equals(status))
                            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("isCollection failed");
                }
            });
        } else {
            try {
                // The lookup matches the article nid against colldataid with type "1", and a found
                // row marks the article as collected. Database errors are only printed.
                NewsItemBeanForCollection nbfc = dbHelper.getCollectionDBUitls().findFirst(Selector.from(NewsItemBeanForCollection.class)
                        .where("colldataid", "=", nb.getNid()).and("type", "=", "1"));
                if (nbfc != null) {
                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the detail page and refreshes the comment count. It does nothing when the detail parse
     * produced null.
     */
    private void setData() {
        if (ndb != null) {
            String url = ndb.getNewsurl();
            LogUtils.e("url-->" + url);
            xf_newshtmldetail_wv_detail.loadUrl(url);
            getCommentsCounts();
        }
    }
    
    /**
     * Fetches statistics for this nid with type "1", using its own HttpUtils instance rather than
     * the inherited one. Failures are ignored.
     */
    private void getCommentsCounts() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");//新闻
        params.addBodyParameter("nids", nb.getNid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/Stat/getStat", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("getCommentsCounts-->" + json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    int code = obj.getIntValue("code");
                    if (200 == code) {
                        List<CommentsCountBean> li = FjsonUtil.parseArray(obj.getString("data"), CommentsCountBean.class);
                        if (li != null) {
                            for (CommentsCountBean cc : li) {
                                // Only the entry whose nid equals the article's is used, and
                                // ccBean keeps the last such match.
                                if (nb.getNid().equals(cc.getNid())) {
                                    ccBean = cc;
                                    // cou changes only for a digits-only c_num, and the badge is
                                    // shown only when cou is above 0, so this method never hides
                                    // an existing badge.
                                    if (TextUtils.isDigitsOnly(cc.getC_num())) {
                                        cou = Integer.parseInt(cc.getC_num());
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
     * Reports one view for the article, sending num "1" with nid, tid, the NewsA type, siteid 1
     * and device id, plus uid when logged in. The result is only logged.
     */
    private void addBrowse() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());          //详情ID
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", Constant.TYPE.NewsA.toString());        //详情类型
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");        //num:  阅读量增加数量
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));        //uuid

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("addBrowse-->" + json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    int code = obj.getIntValue("code");
                    if (200 == code) {
                        JSONObject object = obj.getJSONObject("data");
                        if (object != null) {
                            LogUtils.i("浏览量：" + object.getString("v_num"));
                        }
                    } else {
                        LogUtils.i(obj.getString("msg"));
                    }
                } else {
                    LogUtils.i("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Fetches one comment page using the shared page and PAGE_SIZE values, then adds it to the
        // adapter according to isClear.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("Page", "" + page);
        params.addBodyParameter("PageSize", "" + PAGE_SIZE);
        params.addBodyParameter("siteid", "1");
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/Comment/getCommentList";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                // Ends the pull indicator before parsing, so it stops even when the body cannot be
                // parsed.
                news_detail_sv.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj == null) {
                    return;
                }
                int code = obj.getIntValue("code");
                if (200 == code) {
                    String data = obj.getString("data");
                    List<CommentBean> list = FjsonUtil.parseArray(data, CommentBean.class);
                    if (list != null) {
                        comments_news_ll.setVisibility(View.VISIBLE);
                        newdetail_comm_listview.setVisibility(View.VISIBLE);
                        commAdapter.appendData(list, isClear);
                        commAdapter.notifyDataSetChanged();
                        // A full page, such as 15 of 15, enables pull-up. A short page, such as 9,
                        // disables it, since no further page is expected.
                        if (list.size() < PAGE_SIZE) {      //评论总页数小于每页加载的个数，则禁止上拉加载更多
                            news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            news_detail_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                } else {
                    // A non-200 code turns off pull-up and leaves the current list unchanged.
                    news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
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
     * Opens ReplyActivity for a new comment, or for a reply when commentBean is non-null. It
     * requires a logged-in user and loaded details whose comflag is not "0".
     */
    private void popCommentActivity(CommentBean commentBean) {
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else {
            if (ndb != null) {
                if (!"0".equals(ndb.getComflag())) {
                    // Builds the reply from the user's uid, the article's nid, tid and rtype, and
                    // an empty string. A reply to a specific comment then gets that comment's cid.
                    ReplayBean reply = new ReplayBean(spu.getUser().getUid(), nb.getNid(), nb.getTid(), nb.getRtype(), "");
                    if (commentBean != null) {
                        reply.setCid(commentBean.getCid());
                    }
                    Intent intent = new Intent(activity, ReplyActivity.class);
                    intent.putExtra("replay", reply);
                    activity.startActivity(intent);
                } else {
                    TUtils.toast("该条新闻不可评论");
                }
            }
        }
    }


    /**
     * 评论
     *
     * @param content
     * @param cid
     */
    private void sendComment(String content, String cid) {
        // Posts a comment using nb's type, and includes cid only when it is non-empty. It expects
        // spu.getUser to be non-null.
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", nb.getType());
        params.addBodyParameter("content", content);
        if (!StringUtils.isEmpty(cid)) {
            params.addBodyParameter("cid", cid);
        }
        params.addBodyParameter("siteid", "1");
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/Comment/setComment";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("arg1-->" + msg);
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                disMissDialog();
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject object = null;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    return;
                }
                int code = object.getIntValue("code");
                if (200 == code) {
                    // A successful post clears the box and posts a CommentRefreshEvent, which
                    // reloads the first comment page.
                    TUtils.toast("评论成功");
                    et_pinglun_id.setText("");
                    //评论成功，通知列表刷新。
                    CommentRefreshEvent event = new CommentRefreshEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);

                } else {
                    TUtils.toast("评论失败！");
                }
            }

        });
    }


    /**
     * Posts a top-level comment with nb's rtype as the type. The editor listener calls this only
     * after confirming that a user exists and the content is non-empty.
     */
    private void sendComment(String content) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");
        String url = "https://api.newsportal.example/jhxtapi//api.php?s=/Comment/setComment";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog is dismissed before parsing, so it closes even when the body
                // is unparsable and the method returns without a toast.
                disMissDialog();
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject object = null;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    return;
                }
                int code = object.getIntValue("code");
                // Success clears the input and posts a refresh event. Any other code keeps the
                // text so it can be sent again.
                if (200 == code) {
                    et_pinglun_id.setText("");
                    TUtils.toast("评论成功");
                    CommentRefreshEvent event = new CommentRefreshEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                } else {
                    TUtils.toast("评论失败！");
                }
            }

        });
    }


}
