/*
 * Shows one news article in a WebView and builds the rest of the detail screen around it: a
 * comment box, a comment list, a related-news list, a favourite toggle, sharing and font-size
 * controls. onCreate runs these steps in a fixed order. It injects views, resolves the article
 * summary nb from the intent or a browser URI, loads the page URL, wires listeners, starts the
 * detail, count, view and favourite requests, then requests the related news. The server detail is
 * stored in ndb, and share, reply and comment-item clicks wait for it. Font-size choices go from
 * the popup through the Handler to preferences and out as a FontSizeEvent. A posted comment raises
 * a CommentRefreshEvent, which reloads the comment list.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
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

public class TopVpActivity extends MBaseActivity {

    private static final String BASEURL = "http://portal.example/shenzhen//index.php?s=/Public/newsview/nid/";
    private static final String HTMLURL = "https://news-api.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";

    /**
     * Article summary every request reads its nid and tid from. It is set from the "newbean" extra
     * or a browser URI, and is replaced by server data when the article was opened by tid.
     */
    NewsBean nb;
    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;


    /**
     * Comment-count badge. It stays hidden unless a count above zero arrives from nb or from
     * getCommentsCounts.
     */
    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;
    /**
     * 详情页url
     */
    String url;
    @ViewInject(R.id.xf_newshtmldetail_videoLayout)
    private FrameLayout xf_newshtmldetail_videoLayout;

    @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
    private LinearLayout xf_newshtmldetail_nonVideoLayout;
    private View xf_newshtmldetail_videoLoading;

    @ViewInject(R.id.rv_news_id)
    private ListViewInScrollView rv_news_id;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;
    @ViewInject(R.id.tv_xgtj)
    private TextView tv_xgtj;

    @ViewInject(R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;

    @ViewInject(R.id.comments_news_ll)
    private LinearLayout comments_news_ll;

    /**
     * Adapter for the comment list. It is created in setWebView, so it exists only when nb was
     * non-null at that point.
     */
    private CommentAdapter commAdapter;


    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;
    /**
     * Pull-to-refresh container for the whole page; no refresh listener is attached in this class.
     */
    @ViewInject(R.id.news_detail_sv)
    private PullToRefreshScrollView news_detail_sv;

    /**
     * 收藏按钮
     */
    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout rl_newdetail_collection;
    /**
     * 分享按钮
     */
    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;
    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout newdetail_comments;

    @ViewInject(R.id.newsdetails_wv_pb)
    private NumberProgressBar newsdetails_wv_pb;

    /**
     * 相关推荐列表 适配器
     */
    private NewsItemListViewAdapter adapter;
    /**
     * Server-side article detail. It is null until the no-argument getNewsDetails succeeds, and
     * share, item-click replies and popCommentActivity do nothing useful while it is null.
     */
    private NewsDetailBean ndb;

    /**
     * 相关推荐列表数据
     */
    private List<NewsBean> list;
    private InputPop inputPop;
    private FontsizePop fontpop;

    /**
     * 每页评论数
     */
    private final int PAGE_SIZE = 15;
    /**
     * Sent as Page. Nothing in this class changes it, so each request asks for the first page of
     * PAGE_SIZE comments.
     */
    private int page = 1;
    /**
     * Known comment count. It stays 0 until nb's count or the stats response parses, and it gates
     * the comments button and the badge.
     */
    private int cou;
    WebView webView;
    private String detailPathRoot;
    private String from;
    private DbUtils dbUtils;
    /**
     * 评论计数
     */
    private CommentsCountBean ccBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before findViewById and injection. The WebView is looked up by
        // hand because its field carries no @ViewInject.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vp);
        webView = (WebView) findViewById(R.id.webview);
        // xUtils fills the @ViewInject fields and binds the @OnClick methods. getMyIntent uses
        // rv_news_id, so this must come first.
        ViewUtils.inject(this);
        getMyIntent();
        // Runs after getMyIntent, so its "newbean" fallback only applies when the intent gave no
        // usable nb, for example a VIEW intent without data.
        init1();
        // setWebView skips everything when nb is still null. In that case no comment adapter,
        // listeners or detail requests are set up.
        setWebView();
        init();
        // initList dereferences nb, so it needs a non-null summary from the steps above.
        initList();

    }
    private void init1() {
        // A browser URI or the "newbean" extra normally set nb already. Only a missing one is
        // filled here.
        if (nb == null) {
            nb  = (NewsBean) getIntent().getSerializableExtra("newbean");
        }
        url  = getIntent().getStringExtra("url");
        // Wide viewport with overview mode makes the page fit the screen width. JavaScript must be
        // on for the getimg and MyApp.resize calls made after loading.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);//标记系统是否可以从网络加载图片
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//大小适应屏幕
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);

        // A WebView holds one client, so this one is replaced when setWebView installs its own
        // with a non-null nb.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load instead of continuing past the certificate error. On API
                // 21 and later, mixed HTTP content is also turned off.
                handler.cancel();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            }
        });
        LogUtils.e("url----"+url);
        // The page comes from the "url" extra rather than from nb or ndb.
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause blanks the page, so it is reloaded from url each time the screen returns. This
        // includes the first onResume right after onCreate.
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }


    }

    private void init() {

        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Fires for the keyboard's send action or a hardware Enter key. Key events also
                // reach here through the second test.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter produces both a down and an up event. Only ACTION_DOWN goes on, and
                    // the others are reported as handled, so one key press posts one comment.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // sendComment reads the user's uid, so it is only reached when a user is
                    // logged in. Empty text only shows a toast.
                    if (spu.getUser() != null) {
                        String content = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(content)) {
                            TUtils.toast("评论内容");
                        } else {
                            sendComment(content);
                        }
                    } else {
                        //没有登录，提示登录
                        TUtils.toast("请登录");
                    }
                    // Returning true for a handled send keeps the editor from running its default
                    // action.
                    result = true;

                }
                return result;
            }
        });




    }



    private void getMyIntent() {
        // The adapter is created and attached before any data arrives. initList later fills it
        // from the server.
        list = new ArrayList<NewsBean>();
        adapter = new NewsItemListViewAdapter(activity);
        rv_news_id.setAdapter(adapter);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Opened from a link. The URI path with every separator removed becomes the tid. For
        // example, path "/1234" gives tid "1234", with type "news" and from "browser".
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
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
            // Normal entry from inside the app. The "from" extra decides, in finish, whether the
            // welcome screen is started.
            nb = (NewsBean) intent.getSerializableExtra("newbean");
            try {
                from = intent.getStringExtra("from");
            } catch (Exception e) {
                from = null;
            }
        }


    }


    private void initList() {
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        // Concatenating with "" sends the text "null" when the nid is null, instead of failing.
        params.addBodyParameter("nid", nb.getNid() + "");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/News/getRelateNewsv2",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getNewsList-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // The reply is an object whose "data" field holds another object with a
                        // "list" array. Either layer parsing to null leaves the related section
                        // hidden.
                        if (obj != null) {
                            JSONObject obj1 = FjsonUtil.parseObject(obj.getString("data"));
                            if (obj1 != null) {
                                tv_xgtj.setVisibility(View.VISIBLE);
                                rv_news_id.setVisibility(View.VISIBLE);
                                // The field list is replaced by the parsed array, and the array is
                                // then handed to the adapter.
                                list = FjsonUtil.parseArray(obj1.getString("list"),
                                        NewsBean.class);
                                adapter.appendData(list, true);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                                TUtils.toast("服务器错误");
                        }
                    }

                    // A failed request leaves the related-news section hidden and shows nothing.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }


    /**
     * 初始化webview、评论列表和相关推荐列表
     */
    private void setWebView() {
        // Everything below needs nb, so when it is null the screen gets no comment list, listeners
        // or server requests beyond initList.
        if (nb != null) {
            //禁止评论
            if (!"0".equals(nb.getComflag())) {
                // Per the existing comment, a comflag of "0" disables comments. Otherwise the
                // count carried in nb is used when it parses. For example, "12" shows the badge
                // with 12, while "0" or a negative value asks the server. Text that isn't a number
                // is caught and leaves cou at 0.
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

            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setVerticalScrollBarEnabled(false); //垂直不显示
            //图片js
            MyJavascriptInterface jsInterface = new MyJavascriptInterface(activity, ndb);
            // Page script reaches these objects under the names "imagelistner" and "MyApp". On API
            // 17 and later, only @JavascriptInterface methods such as resize are callable.
            webView.addJavascriptInterface(jsInterface, "imagelistner");
            webView.addJavascriptInterface(this, "MyApp");

            //设置初始字体大小
            int textSize = spu.getTextSize();
            setWebViewTextSize(textSize);
            xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(
                    R.layout.xf_view_loading_video, null);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.loadUrl("javascript:getimg()");
                    webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                    getCommentList();
                }

            });

            initList();

            // A browser-opened article has only a tid. The tid overload fetches the summary first
            // and then chains into the same detail request.
            if ("browser".equals(from)) {
                getNewsDetails(nb.getTid());
            } else {
                getNewsDetails();
            }


            // Favourite state, the view counter and the read event are sent with the summary as it
            // is now. For a browser-opened article, these run before nb has been replaced.
            isCollection();
            addBrowse();
            //发送阅读文章成功给推送
            EventUtils.sendReadAtical(activity);
            commAdapter = new CommentAdapter(activity, 0);
            commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
            newdetail_comm_listview.setAdapter(commAdapter);
            // Tapping a comment opens a reply to it, but only after ndb has loaded and only if
            // comments are allowed.
            newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //禁止评论
                    if (ndb != null && !"0".equals(ndb.getComflag())) {
                        CommentBean cb = (CommentBean) commAdapter.getItem(position);
                        popCommentActivity(cb);
                    }

                }
            });
            // Nested-comment taps go straight to popCommentActivity, which repeats the login, ndb
            // and comflag checks.
            commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
                @Override
                public void clickComment(CommentBean bean) {
                    popCommentActivity(bean);
                }
            });


            rv_news_id.setOnItemClickListener
                    (new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Marks the item read, then picks the target screen from rtype. Types
                            // 1, 5 and 6 use the HTML detail screen, 2 the album, 3 the HTML
                            // screen and 4 the topic screen. Type 7 with h5type "1" passes newsurl
                            // to the live-view screen, and other type 7 items use the HTML screen.
                            // Any other rtype returns without navigating.
                            NewsBean obj = (NewsBean) adapter
                                    .getItem(position);
                            Intent mIntent = new Intent();

                            mIntent.putExtra("newbean", obj);
                            mIntent.putExtra("from", "newsitem");
                            // The current article's tid goes to the next screen. ndb's value is
                            // preferred once it has loaded.
                            mIntent.putExtra("tid", ndb != null ? ndb.getTid() : nb.getTid());//传本文章ID
                            LogUtils.e("type-->" + obj.getType());
                            LogUtils.i("rtype-->" + obj.getRtype());
                            adapter.setReadedId(obj.getNid());
                            if ("1".equals(obj.getRtype())) {//新闻详情页
                                mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                            } else if ("2".equals(obj.getRtype())) {//新闻图集（组图）
                                mIntent.setClass(activity, NewsAlbumActivity.class);
                            } else if ("3".equals(obj.getRtype())) {//Html5

                                mIntent.setClass(activity, HtmlActivity.class);
                            } else if ("4".equals(obj.getRtype())) {//专题
                                mIntent.setClass(activity, ZhuanTiActivityNew.class);
                            } else if ("5".equals(obj.getRtype())) {
                                mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                            } else if ("6".equals(obj.getRtype())) {//问卷
                                mIntent.setClass(activity,
                                        XF_NewsHtmlDetailActivity2.class);
                            } else if ("7".equals(obj.getRtype())) {//直播
                                if ("1".equals(obj.getH5type())) {
                                    mIntent.putExtra("url", obj.getNewsurl());
                                    mIntent.setClass(activity,
                                            WebViewActivityForZhibo.class);
                                } else {
                                    mIntent.setClass(activity, HtmlActivity.class);
                                }
                            } else {
                                return;
                            }
                            // Request code 0. This class has no onActivityResult, so any result is
                            // not handled here.
                            activity.startActivityForResult(mIntent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        }
                    });
        }
    }

    @Override
    public void finish() {

        //加载空白页面

        webView.loadUrl("about:blank");


        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard against the comment box's window, in case the box still has focus.
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0); // 强制隐藏键盘


        LogUtils.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
        // When the app was not started normally and this screen came from a push or a browser
        // link, the welcome screen is started before this activity finishes.
        if (!App.isStartApp && ("push".equals(from) || "browser".equals(from))) {
            Intent in = new Intent();
            in.setClass(this, WelcomeActivity.class);
            startActivity(in);
        }
        super.finish();
    }

    /**
     * 设置webview文字大小
     *
     * @param textSize
     */
    private void setWebViewTextSize(int textSize) {
        LogUtils.e("setWebViewTextSize 字体-->2" + textSize);
        WebSettings webSettings = webView.getSettings();
        // Maps the stored size to a zoom percentage. 16 gives 80, 19 gives 100, 22 gives 115, and
        // anything else gives 100. For example, choosing large stores 22, so the page renders at
        // 115%.
        switch (textSize) {
            case 16:
                //小
                webSettings.setTextZoom(80);
                break;
            case 19:
                //中
                webSettings.setTextZoom(100);
                break;
            case 22:
                //大
                webSettings.setTextZoom(115);
                break;
            default:
                webSettings.setTextZoom(100);
                break;
        }
        // Text zoom changes the page height, so the page is asked to report its height again.
        webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
    }

    /**
     * webview高度
     *
     * @param height
     */
    @JavascriptInterface
    public void resize(final float height) {
    }


    /**
     * Delivered by EventBus on the main thread. The Handler posts this event after it has already
     * applied the size itself.
     */
    public void onEventMainThread(FontSizeEvent event) {
        int textSize = event.getFontSize();
        LogUtils.e("字体-->" + textSize);
        //修改webview文字大小
        setWebViewTextSize(textSize);
    }

    public void onEventMainThread(CommentRefreshEvent event) {
        LogUtils.e("onEventMainThread -- >CommentRefreshEvent");
        // Setting isClear before reloading passes true to the comment adapter together with the
        // fresh first page.
        if (event.isRefresh()) {
            isClear = true;
            getCommentList();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which loads url again when the screen comes back.
        webView.loadUrl("about:blank");
    }



    @OnClick({R.id.newdetail_share, R.id.rl_newdetail_collection, R.id.newdetail_comments,
            R.id.newdetail_fontsize, R.id.news_detail_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_more: {
                NewsSetDialog dialog = new NewsSetDialog(activity, R.style.Setdialog);
                dialog.show();
                break;
            }
            case R.id.newdetail_share: {
                LogUtils.i("click share");
                // Sharing needs the loaded detail for title, link and nid. The image is the first
                // entry of nb's image array, or null when it has none.
                if (ndb == null) {
                    break;
                }
                String imgurl = null;
                if (nb.getImgs() != null && nb.getImgs().length > 0) {
                    imgurl = nb.getImgs()[0];
                }
                SharedUtil.showShares(true, null, ndb.getTitle(), null, ndb.getNewsurl(), imgurl, activity,
                        ndb.getNid());
                break;
            }
            case R.id.newdetail_comments: {
                // With no known comments, this only shows a toast.
                if (cou <= 0) {
                    TUtils.toast("暂无评论");
                    break;
                }
                int offset = webView.getMeasuredHeight();
                LogUtils.i("offset--" + offset);
                break;
            }
            case R.id.rl_newdetail_collection:
                addCollection();
                break;
            case R.id.newdetail_fontsize:
                //弹出字体设置页面
                if (fontpop == null) {
                    View view1 = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
                    fontpop = new FontsizePop(view1, handler);
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0,
                            -news_detail_ll_bottom1.getHeight() * 2 - 20);
                } else {
                    if (fontpop.isShowing()) {
                        fontpop.dismiss();
                    } else {
                        fontpop.showAsDropDown(news_detail_ll_bottom1, 0,
                                -news_detail_ll_bottom1.getHeight() * 2 - 20);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Created on the main thread during construction, so messages are handled there. Codes 3000,
     * 3001 and 3002 mean large (22), medium (19) and small (16). Each one saves the size, applies
     * it here and posts a FontSizeEvent for subscribers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    //大字体
                    SPUtil.getInstance().setTextSize(22);
                    setWebViewTextSize(22);
                    FontSizeEvent event = new FontSizeEvent(22);
                    EventBus.getDefault().post(event);
                    break;
                case 3001:
                    //中字体
                    SPUtil.getInstance().setTextSize(19);
                    setWebViewTextSize(19);
                    FontSizeEvent event1 = new FontSizeEvent(19);
                    EventBus.getDefault().post(event1);
                    break;
                case 3002:
                    //小字体
                    SPUtil.getInstance().setTextSize(16);
                    setWebViewTextSize(16);
                    FontSizeEvent event2 = new FontSizeEvent(16);
                    EventBus.getDefault().post(event2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 从网络获取值，成功后调用getNewsDetails（）
     *
     * @param tid 通过浏览器打开获取
     */
    private void getNewsDetails(String tid) {
        // Uses plain params rather than RequestParamsUtils, and sends the browser tid as the nid.
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("nid", tid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/News/newsinfo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj;
                        // A body that fails to parse is dropped silently, and the detail request
                        // is then never made.
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            // nb is replaced with the server summary before the detail request,
                            // because that request reads nb's nid.
                            nb = JSONObject.parseObject(object.toJSONString(), NewsBean.class);
                            getNewsDetails();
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
     * 添加收藏
     */
    private void addCollection() {
        // Without a login, the user is sent to the login screen and no request is made.
        if (spu.getUser() == null) {

            TUtils.toast("请登录");
            Intent intent = new Intent(activity,
                    LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);

        } else {
            // The icon is first reset to not-collected. The server reply then decides the final
            // icon: status "1" means now collected, and any other status means the favourite was
            // removed. So the same request toggles the state.
            xf_newshtmldetail_iv_collection
                    .setImageResource(R.drawable.zqzx_nd_collection);
            LogUtils.i("Type-->" + nb.getType() + "  Fid-->" + nb.getNid());
            showDialog();
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("type", "1");
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("siteid", "1");
            // Passes nb's json_url as the stored favourite data.
            params.addBodyParameter("data", nb.getJson_url());
            LogUtils.i("params-->" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://news-api.example/jhxtapi//api.php?s=/Favorite/setFavoritev3", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("result-->" + responseInfo.result);
                            // The progress dialog opened by showDialog is closed on both success
                            // and failure.
                            disMissDialog();
                            try {
                                JSONObject obj = JSONObject.parseObject(responseInfo.result);
                                //收藏成功
                                if (200 == obj.getIntValue("code")) {
                                    if ("1".equals(obj.getJSONObject("data").getString("status"))) {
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

    private void getNewsDetails() {
        RequestParams params = RequestParamsUtils.getParamsNew();
        LogUtils.e("nid-->" + nb.getNid());
        // The uid is added only when logged in. The device id is always sent.
        params.addBodyParameter("nid", nb.getNid());
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/News/newsinfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("praiseArtical-result-->"
                                + responseInfo.result);
                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (obj != null) {
                            // Only code 200 stores ndb. Any other code leaves ndb null, which
                            // keeps share and replies inactive.
                            if (200 == obj.getIntValue("code")) {
                                ndb = FjsonUtil.parseObject(obj.getString("data"),
                                        NewsDetailBean.class);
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

    @OnClick(R.id.back_iv)
    private void goback(View v){
        // Goes through onBackPressed, so the back arrow takes the same path as the back key.
        activity.onBackPressed();
    }

    /**
     * 查询是否收藏过，已登录查询服务器，未登录查询数据库
     */
    private void isCollection() {
        if (spu.getUser() != null) {
            RequestParams params = RequestParamsUtils.getParams();
            // For a logged-in user, only a server status of "1" changes the icon. Any other answer
            // or a failure leaves it as it is.
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("type", "1");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://news-api.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3", params,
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
                            //服务器成功
                            if (200 == obj.getIntValue("code")) {
                                if ("1".equals(obj.getJSONObject("data").getString("status"))) {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.i("isCollection failed");
                        }
                    });
        } else {
            try {
                // When logged out, the local favourites table is checked for a row with this nid
                // and type "1". A database error is only printed.
                NewsItemBeanForCollection nbfc = dbHelper.getCollectionDBUitls().findFirst(Selector.from(NewsItemBeanForCollection.class).
                        where("colldataid", "=", nb.getNid()).and("type", "=", "1"));
                if (nbfc != null) {
                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    private void setData() {
        // Runs after the detail loads. The count request uses nb's nid, not ndb's.
        if (ndb != null) {
            String url = ndb.getNewsurl();
            LogUtils.e("url-->" + url);
            getCommentsCounts();
        }
    }

    private void getCommentsCounts() {

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("nids", nb.getNid());
        // 请求网络
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/Stat/getStat", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("getCommentsCounts-->" + json);

                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                // "data" is an array of per-article stats. Only the entry whose
                                // nid equals nb's is used. For example, c_num "7" sets cou to 7
                                // and shows the badge with "7".
                                List<CommentsCountBean> li = FjsonUtil.parseArray(obj.getString("data"),
                                        CommentsCountBean.class);
                                if (li != null) {
                                    for (CommentsCountBean cc : li
                                            ) {
                                        if (nb.getNid().equals(cc.getNid())) {
                                            ccBean = cc;
                                            // A c_num that isn't made only of digits leaves cou at
                                            // its previous value, and the badge then follows that
                                            // old value.
                                            if (TextUtils.isDigitsOnly(cc.getC_num()))
                                                cou = Integer.parseInt(cc.getC_num());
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
     * 添加浏览量
     */
    private void addBrowse() {
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", Constant.TYPE.NewsA.toString());
        params.addBodyParameter("siteid", "1");
        // Asks the server to add one view. The returned v_num is only logged.
        params.addBodyParameter("num", "1");//增加一次
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        // 请求网络
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("addBrowse-->" + json);

                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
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
     * Passed to the comment adapter with each loaded page. It starts true and is only ever set to
     * true.
     */
    boolean isClear = true;

    /**
     * 请求评论列表
     */
    private void getCommentList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());

        params.addBodyParameter("type", "1");
        // Page and PageSize select which slice of comments the server returns.
        params.addBodyParameter("Page", "" + page);
        params.addBodyParameter("PageSize", PAGE_SIZE + "");
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/Comment/getCommentList",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        // Only code 200 with a parsable "data" array makes the comment section
                        // visible.
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        if (200 == obj.getIntValue("code")) {
                            List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"),
                                    CommentBean.class);
                            if (list != null) {
                                comments_news_ll.setVisibility(View.VISIBLE);
                                newdetail_comm_listview.setVisibility(View.VISIBLE);
                                commAdapter.appendData(list, isClear);
                                commAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request shows a toast and leaves the list as it was.
                        TUtils.toast("获取评论失败");
                    }
                });
    }

    /**
     * 跳转回复页面
     *
     * @param commentBean null 则是点击的跟评论，否则是某回复评论
     */
    private void popCommentActivity(CommentBean commentBean) {
        // Without a login, the user is sent to the login screen. When logged in but ndb has not
        // loaded, nothing happens.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity,
                    LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else if (ndb != null) {
            //禁止评论
            if (!"0".equals(ndb.getComflag())) {
                // The reply carries the user, article ids and rtype with empty text. A cid is
                // added only when replying to a specific comment, and ReplyActivity receives it as
                // the "replay" extra.
                ReplayBean reply = new ReplayBean(spu.getUser().getUid(), nb.getNid(), nb.getTid(), nb.getRtype(), "");
                if (commentBean != null) {
                    reply.setCid(commentBean.getCid());
                }
                Intent intent = new Intent(activity,
                        ReplyActivity.class);

                intent.putExtra("replay", reply);
                activity.startActivity(intent);
            } else {
                TUtils.toast("该条新闻不可评论");
            }

        }

    }

    private void sendComment(String content, String cid) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", nb.getType());//回复评论
        params.addBodyParameter("content", content);
        if (!StringUtils.isEmpty(cid)) {
            params.addBodyParameter("cid", cid);
        }
        params.addBodyParameter("siteid", "1");
        // 请求网络
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i("arg1-->" + arg1);
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + arg0.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(arg0.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            TUtils.toast("评论成功");
                            et_pinglun_id.setText("");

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
     * Precondition: a logged-in user, as checked by the editor listener, because the uid is read
     * without a null check. The article's rtype is sent as the type.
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
        // 请求网络
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/jhxtapi//api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + arg0.result);
                        JSONObject object;
                        // An unparseable reply counts as a failed post.
                        try {
                            object = JSONObject.parseObject(arg0.result);
                        } catch (Exception e) {
                            TUtils.toast("评论失败！");
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            // Clears the box and posts a CommentRefreshEvent. This activity's
                            // handler reloads the comment list in response.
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
