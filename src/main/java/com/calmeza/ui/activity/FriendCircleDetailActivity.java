/*
 * Shows a single news item: it reads the item from the launching intent, fetches the full detail
 * from the server, loads the article page into a WebView with several JavaScript bridges, and
 * lists the item's comments below it. initBean is always built from the intent, while ndb is
 * filled in only when the detail request succeeds, and many actions fall back from one to the
 * other or do nothing while ndb is null. The bottom bar lets the user post a comment, praise the
 * item, share it, change the text size, and have the text read aloud. Long-pressing an image can
 * save it or scan it for a QR code. The isError, isplay/ispause and isClear flags are shared
 * between the request callbacks and the UI handlers, so the order in onCreate matters: getMyIntent
 * must run before anything that reads initBean.
 */
package com.calmeza.ui.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.custorm.VideoEnabledWebChromeClient;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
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

public class FriendCircleDetailActivity extends MBaseActivity {
  private HttpUtils httpUtils = new HttpUtils();
  private static final String BASEURL = "https://portal.example/jhxtapi//api.php?s=/index.php?s=/Public/newsview/nid/";
  private static final String HTMLURL = "https://portal.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";

  @ViewInject(R.id.news_detail_layout)
  private RelativeLayout news_detail_layout;
  @ViewInject(R.id.detail_play_bu)
  private ImageView detail_play_bu;
  @ViewInject(R.id.newdetail_share)
  private RelativeLayout newdetail_share;
  @ViewInject(R.id.rl_newdetail_share)
  private RelativeLayout rl_newdetail_share;
  @ViewInject(R.id.rl_newdetail_zan)
  private RelativeLayout rl_newdetail_zan;
  @ViewInject(R.id.newdetail_comments)
  private RelativeLayout newdetail_comments;
  @ViewInject(R.id.pull_root_rl)
  private RelativeLayout pull_root_rl;
  @ViewInject(R.id.video_top_rl)
  private RelativeLayout video_top_rl;
  @ViewInject(R.id.et_pinglun_id)
  private EditText et_pinglun_id;
  @ViewInject(R.id.comment_fabu_tv)
  private TextView comment_fabu_tv;
  @ViewInject(R.id.tv_xgtj)
  private TextView tv_xgtj;
  @ViewInject(R.id.right_part_ll)
  private LinearLayout right_part_ll;
  @ViewInject(R.id.news_detail_ll_bottom1)
  private LinearLayout news_detail_ll_bottom1;
  @ViewInject(R.id.rv_news_id)
  private ListViewInScrollView rv_news_id;
  @ViewInject(R.id.webview_error_rl)
  private RelativeLayout webview_error_rl;
  @ViewInject(R.id.xf_newshtmldetail_iv_collection)
  private ImageView xf_newshtmldetail_iv_collection;
  @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
  private LinearLayout xf_newshtmldetail_nonVideoLayout;
  @ViewInject(R.id.xf_newshtmldetail_videoLayout)
  private FrameLayout xf_newshtmldetail_videoLayout;
  private View xf_newshtmldetail_videoLoading;
  @ViewInject(R.id.xf_newshtmldetail_wv_detail)
  private WebView xf_newshtmldetail_wv_detail;

  /**
   * Created in onCreate; setParam can recreate it if it is null. onPause, playorpause and
   * onDestroy pause, resume or stop it.
   */
  private SpeechSynthesizer mTts;
  /**
   * setParam applies the cloud engine, voice, speed, pitch and volume settings only while this
   * equals "cloud".
   */
  private String mEngineType = "cloud";
  @ViewInject(R.id.newdetail_comm_listview)
  private ListViewInScrollView newdetail_comm_listview;

  private CommentAdapter commAdapter;


  private NewsItemListViewAdapter adapter;

  /**
   * Holds the related-news items; getMyIntent resets it to an empty list.
   */
  private List<NewsBean> list;
  private SetTouxiangDialog setTouxiangDialog;

  private InputPop inputPop;
  private JumpDialog jumpDialog;
  /**
   * Built once in onCreate and reused for every QR-link confirmation dialog, with new button
   * listeners set each time.
   */
  private JumpDialog.Builder jumpbuilder;

  /**
   * Recreated on every image long-press with one option. The 3000001 handler message appends a
   * second option, so list position 1 exists only when the image holds a QR code.
   */
  private ArrayAdapter arrayAdapter;
  private QRCodeDialog qrCodeDialog;
  private QRCodeDialog.Builder qrCodeDialogBuilder;
  private ImmersionBar mImmersionBar;

  private DbUtils dbUtils;
  private String detailPathRoot;
  private FontsizePop fontpop;
  /**
   * getMyIntent always assigns a new instance here, even when the intent carries no bean, so this
   * field is non-null once getMyIntent has run.
   */
  private NewsDetailBean initBean;
  private VideoEnabledWebChromeClient webChromeClient;
  /**
   * Passed as the last argument to every SharedUtil.showShares call.
   */
  private String column = "UGC";

  //字号选择及二维码识别项的处理
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 3000: {
          SPUtil.getInstance().setTextSize(22);
          setWebViewTextSize(22);
          EventBus.getDefault().post(new FontSizeEvent(22));
          break;
        }
        case 3001: {
          SPUtil.getInstance().setTextSize(19);
          setWebViewTextSize(19);
          EventBus.getDefault().post(new FontSizeEvent(19));
          break;
        }
        case 3002: {
          SPUtil.getInstance().setTextSize(16);
          setWebViewTextSize(16);
          EventBus.getDefault().post(new FontSizeEvent(16));
          break;
        }
        // Sent only by the image long-press listener, and only after QRCodeUtil.isQRCode has
        // matched. It adds the scan option as list position 1 of the dialog that is already
        // showing.
        case 3000001: {
          arrayAdapter.add("识别二维码");
          arrayAdapter.notifyDataSetChanged();
          break;
        }
        default:
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the xUtils injection below can find views by id.
    setContentView(R.layout.friend_circle_detail_layout);
    AndroidBug5497Workaround.assistActivity(this);
    qrCodeDialogBuilder=new QRCodeDialog.Builder(this);
    jumpbuilder=new JumpDialog.Builder(this);
    mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.statusBarDarkFont(true);
    mImmersionBar.statusBarColor(R.color.white);
    mImmersionBar.fitsSystemWindows(true);
    mImmersionBar.init();
    // Binds all @ViewInject fields and the @Event click methods; every view access after this
    // depends on it.
    x.view().inject(this);
    mTts=SpeechSynthesizer.createSynthesizer(this, null);
    setBRPriority(10);
    // Fills initBean and from, and sets up the related-news adapter; the calls below read
    // initBean.
    getMyIntent();
    showDialog();
    // ndb is still null here, so the page is loaded right away only if the intent's bean already
    // has a newsurl. Otherwise the loading dialog is dismissed and getNewsDetails shows it again.
    showComponent(initBean);
    // When this succeeds it sets ndb and calls showComponent again, which loads the server's URL
    // if the intent had none.
    getNewsDetails();
    init();
    addBrowse(initBean);
    if(initBean!=null){
      getCommentList();
    }
  }

  //设置朗读参数
  private void setParam() {
    if (mTts != null) {
      LogUtil.i("清除");
      mTts.setParameter("params", null);
    } else {
      //创建合成对象
      LogUtil.i("创建");
      mTts = SpeechSynthesizer.createSynthesizer(this, null);
    }
    if (mEngineType.equals("cloud")) {
      //设置使用云端引擎
      LogUtil.i("mtts-->" + mTts);
      mTts.setParameter("engine_type", "cloud");
      //设置发音人
      mTts.setParameter("voice_name", "xiaoyu");
      mTts.setParameter("speed", "50");//设置合成音频语速
      mTts.setParameter("pitch", "50");//设置合成音调
      mTts.setParameter("volume", "50");//设置合成音量
    }

    mTts.setParameter("stream_type", "3");
    //设置合成音频保存格式及路径
    mTts.setParameter("audio_format", "wav");
    // The synthesized audio is also written as a wav file under the external storage directory.
    mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

    mTts.setParameter("request_audio_focus", "true");
  }

  /**
   * Toggles the bottom bar based on whether the soft keyboard appears to be open. No keyboard API
   * is used for this; the visible window height is compared with two-thirds of the decor view's
   * height.
   */
  private void addSoftInputListener() {
    final View decorView = getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect rect = new Rect();
        //获取当前界面可视部分
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        int screenHeight = decorView.getHeight();
        // Integer arithmetic: with a 1920 px decor view the threshold is 1920/3*2 = 1280. A
        // visible height of 1800 counts as keyboard closed, which hides the send button and shows
        // the right-side icons; 900 counts as open and does the reverse.
        if (height > screenHeight / 3 * 2) {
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
   * Registered in init and unregistered in onDestroy.
   */
  private DownloadCompleteReceiver downloadCompleteReceiver;
  private void init() {
    // init runs from both onCreate and onNewIntent. The null check keeps the layout listener and
    // the download receiver from being registered twice. setOnClickListener and
    // setOnEditorActionListener below replace the earlier listeners on a repeat call.
    if (downloadCompleteReceiver == null) {
      addSoftInputListener();
      downloadCompleteReceiver = new DownloadCompleteReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
      registerReceiver(downloadCompleteReceiver, intentFilter);
    }
    comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(initBean==null){
          return;
        }
        // A comflag of "0" blocks commenting here, in the editor action, and in
        // popCommentActivity.
        if("0".equals(initBean.getComflag())){
          TUtils.toast("该条新闻不可评论");
          return;
        }
        // spu comes from the base activity. A null user sends the user to LoginActivity instead of
        // posting.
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
        // The send label is orange and clickable only while the box has text, and gray and
        // unclickable when it is empty.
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
        // Handles both the IME send action and a hardware Enter key. Returning true consumes the
        // event in every handled case, including the early exits.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          // Unlike the click listener above, this path checks ndb, so nothing is sent until the
          // detail request has succeeded.
          if (ndb == null) {
            return true;
          }
          if("0".equals(ndb.getComflag())){
            TUtils.toast("该条新闻不可评论");
            return true;
          }
          if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
            return true;
          }
          String s = et_pinglun_id.getText().toString();
          if (StringUtils.isEmpty(s)) {
            TUtils.toast("请输入评论内容！");
          } else {
            sendComment(s);
          }
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Rebuilds the related-news adapter and derives initBean and from out of the current intent;
   * onNewIntent calls setIntent first so that the new intent is the one read here.
   */
  private void getMyIntent() {
    list = new ArrayList<>();
    adapter = new NewsItemListViewAdapter(activity);
    rv_news_id.setAdapter(adapter);

    Intent intent = getIntent();
    NewsBean bean = null;
    String action = intent.getAction();
    if (action != null && Intent.ACTION_VIEW.equals(action)) {
      Uri uri = intent.getData();
      if (uri != null) {
        bean = new NewsBean();
        // For a VIEW intent the id is the URI path with every separator removed. For example, a
        // path of "/123" gives "123", and "/a/b" gives "ab".
        String tid = uri.getPath().replace(File.separator, "");
        LogUtil.e("uri:" + uri + "tid:" + tid);
        bean.setNid(tid);
        bean.setType("news");
        from = "browser";
      }
    } else {
      // Other launches carry the bean in the "newbean" extra and the source in "from"; finish
      // reads from.
      bean = (NewsBean) intent.getSerializableExtra("newbean");
      try {
        from = intent.getStringExtra("from");
      } catch (Exception e) {
        from = null;
      }
    }
    // Wraps the bean even when it is null, which is why initBean is never null afterwards.
    initBean = new NewsDetailBean(bean);
  }

  private void initList(NewsDetailBean bean) {
    if (bean != null && bean.getNewsurl() != "") {
      LogUtil.e("getServerList");
      RequestParams pp = RequestParamsUtils.getParamsNew();
      pp.addBodyParameter("nid", "" + bean.getNid());
      pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
      MD5.addSignDecrepted(pp, 3);
      httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/News/getRelateNewsv2", pp, new RequestCallBack<String>() {
        @Override
        public void onSuccess(String s) {
          LogUtil.e("getNewsList-->" + s);
          JSONObject jo = FjsonUtil.parseObject(s);
          if (jo != null) {
            JSONObject jdata = FjsonUtil.parseObject(jo.getString("data"));
            if (jdata != null) {
              tv_xgtj.setVisibility(View.VISIBLE);
              rv_news_id.setVisibility(View.VISIBLE);
              list = FjsonUtil.parseArray(jdata.getString("list"), NewsBean.class);
              adapter.appendData(list, true);
              adapter.notifyDataSetChanged();

            }
          }
        }

        @Override
        public void onFailure(String s) {
        }
      });
    }
  }
  /**
   * Configures the WebView: chrome and web clients, downloads, image long-press, text size, and
   * the comment list adapter. showComponent calls it before loading the URL.
   */
  private void setWebView(final NewsDetailBean bean) {
    if (bean != null && bean.getNewsurl()!=null) {
      // The counts are fetched only when commenting is allowed and the intent bean has a comcount.
      // Exceptions from building the request are printed and ignored, so the page still loads.
      if(!("0".equals(initBean.getComflag())) && !TextUtils.isEmpty(initBean.getComcount())){
        try{
          getCommentsCounts(bean);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      HuDongConfiguration.init(xf_newshtmldetail_wv_detail, activity);
      WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
      //开启应用缓存
      webSettings.setAppCacheEnabled(true);
      webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
      //设置缓存地址
      webSettings.setAppCachePath(App.getInstance().getAllDiskCacheDir());

      // Kept in a field because onActivityResult and onKeyDown delegate to it. Any page title
      // containing "404" switches to the error view.
      myWebChromeClient = new MyWebChromeClient(activity, new VideoImpl(activity, xf_newshtmldetail_wv_detail)) {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
          super.onReceivedTitle(webView, s);
          if (s.contains("404")) {
            LogUtil.e("title 404" + s);
            showErrorPage();
          }
        }
      };
      xf_newshtmldetail_wv_detail.setWebChromeClient(myWebChromeClient);
      // Applies the saved size before any page loads; setWebViewTextSize also asks the page to
      // report its height.
      setWebViewTextSize(spu.getTextSize());
      xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(R.layout.xf_view_loading_video, null);


      xf_newshtmldetail_wv_detail.setDownloadListener(new DownloadListener() {
        /**
         * @param url                文件的url地址
         * @param userAgent          用户代理
         * @param contentDisposition 文件的文件名 例如：    Content-Disposition: attachment; filename="testFileName";
         * @param mimetype           文件的MIME类型
         * @param contentLength      文件长度
         */

        @Override
        public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
          // Setting isResume here means the next onPageStarted does not log the scroll-to-top
          // message.
          LogUtil.e("222下载启动!" + url);
          isResume = true;
          setTouxiangDialog = new SetTouxiangDialog.Builder(activity)
                  .setTitle("是否允许晨星资讯在后台下载文件")
                  .showTwoButton()
                  .setyesButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // The download runs in the system download manager; its completion broadcast
                      // reaches DownloadCompleteReceiver.
                      MyCommonUtil.downloadBySystem(activity, url, contentDisposition, mimetype);
                      setTouxiangDialog.dismiss();
                    }
                  })
                  .setnoButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      setTouxiangDialog.dismiss();
                    }
                  })
                  .createTwoButtonDialog();
          setTouxiangDialog.show();
        }
      });
      xf_newshtmldetail_wv_detail.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

          // isResume is cleared by shouldOverrideUrlLoading and set again by onResume and by
          // download starts; this check only affects logging.
          if (!isResume) {
            LogUtil.e("222滚动至顶部!");
          }
          super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          isResume = false;
          LogUtil.e("222shouldOverrideUrlLoading:" + url);
          // openOtherSite gets both the tapped URL and firstUrl. When it handles the URL,
          // returning true stops the WebView from loading it.
          if (CommonUtils.openOtherSite(FriendCircleDetailActivity.this, url, firstUrl)) {
            return true;
          }
          // Returning false lets the WebView follow the link itself; jump records that this
          // happened.
          jump = true;
          return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

          super.onPageFinished(view, url);
          // While the error view is up, the page is about:blank, so the scripts are skipped and
          // the dialog is left to showErrorPage.
          if (!isError) {
            xf_newshtmldetail_wv_detail.loadUrl("javascript:getimg()");
            // The page answers through the "MyApp" bridge that showComponent registers, which
            // calls resize with the body height.
            xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
            disMissDialog();
          }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
          super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
          handler.cancel();
        }

        //网络错误时显示错误页
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          // Only host lookup, connect and timeout failures switch to the error view; other error
          // codes leave the page as it is.
          if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
            showErrorPage();
          }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
          // Returning null lets the WebView fetch every resource normally.
          return null;
        }
      });
      /**
       * webview长按图片：保存到本地或识别二维码
       * */
      xf_newshtmldetail_wv_detail.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          WebView.HitTestResult result = xf_newshtmldetail_wv_detail.getHitTestResult();
          // Only image hits open the dialog. Returning false at the end leaves the long-press
          // unconsumed.
          if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {

            final String url = result.getExtra();

            arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.qrcode_dialog_item, R.id.qr_text_item);
            arrayAdapter.add("保存到本地");
            qrCodeDialog = qrCodeDialogBuilder.setQRCodeListView(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is always the save option; position 1 exists only after the QR
                // message has added it.
                switch (position) {
                  case 0: {
                    /**
                     * 保存图片
                     */
                    if (QRCodeUtil.displayToGallery(getApplicationContext(), url)) {
                      Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    qrCodeDialog.dismiss();
                    break;
                  }
                  case 1: {
                    /**
                     * 扫描图片二维码处理
                     */
                    if (QRCodeUtil.isQRCode(url, getApplicationContext())) {
                      final String qrCodeText = QRCodeUtil.getQRCodeText(url, getApplicationContext());
                      // Any text that contains "http" anywhere is treated as a link and needs
                      // confirmation in a dialog; any other text is shown in a toast.
                      if (qrCodeText.indexOf("http") > -1) {
                        //处理网址
                        LayoutInflater inflater2 = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        inflater2.inflate(R.layout.jumpdialog1, null, false);
                        jumpDialog = jumpbuilder.setConfirmButton(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            // The decoded text is handed to the system as an ACTION_VIEW intent,
                            // so whichever app handles the URI opens it.
                            String newURL=URLDecoder.decode(qrCodeText);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newURL));
                            FriendCircleDetailActivity.this.startActivity(intent);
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
                        //展示结果
                        Toast.makeText(getApplicationContext(), qrCodeText, Toast.LENGTH_SHORT).show();
                      }
                    } else {
                      Toast.makeText(getApplicationContext(), "未发现二维码！", Toast.LENGTH_SHORT).show();
                    }
                    qrCodeDialog.dismiss();
                    break;
                  }
                }
              }
            }).createQRCodeDialog(arrayAdapter);
            qrCodeDialog.show();

            // The image is checked for a QR code after the dialog is shown; a match posts the
            // message that appends the scan option.
            if (QRCodeUtil.isQRCode(url, getApplicationContext())) {
              Message msg = new Message();
              msg.what = 3000001;
              handler.sendMessage(msg);
            }


          }
          return false;
        }
      });
      EventUtils.sendReadAtical(activity);
      // A new adapter is created each time setWebView runs. The ListDataSetObserver is given the
      // list view and registered for data changes.
      commAdapter = new CommentAdapter(activity, 0);
      commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
      newdetail_comm_listview.setAdapter(commAdapter);
      newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          // Tapping a comment opens the reply screen only when ndb allows comments;
          // popCommentActivity checks login and ndb again.
          if(!("0".equals(ndb.getComflag()))){
            CommentBean item = (CommentBean) commAdapter.getItem(i);
            popCommentActivity(item);
          }
        }
      });
      commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
        @Override
        public void clickComment(CommentBean cb) {
          popCommentActivity(cb);
        }
      });
    }
  }

private void getDyhBean(String uid) {
  LogUtil.e("getDYHBean");
  RequestParams pp = RequestParamsUtils.getParamsNew();
  pp.addBodyParameter("uid", uid);
  if(spu.getUser()!=null){
    pp.addBodyParameter("nowuid", spu.getUser().getUid());
  }
  pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
  MD5.addSignDecrepted(pp, 3);
  httpUtils.send(HttpMethod.POST,
          "https://service.example/money/gmrmpoints/gmugc.php?s=/Writer/writerInfo", pp, new RequestCallBack<String>() {
    @Override
    public void onSuccess(String s) {
      LogUtil.e("getDYHBean-->"+s);
      JSONObject jo = FjsonUtil.parseObject(s);
      if (jo != null && jo.getIntValue("code") == 200){
        DingYueHaoBean bean = FjsonUtil.parseObject(jo.getString("data"), DingYueHaoBean.class);
        Intent intent=new Intent();
        intent.putExtra("bean",bean);
        intent.setClass(activity, DingYueHaoDetailActivity.class);
        activity.startActivityForResult(intent,0);
        AAnim.ActivityStartAnimation(activity);
      }
    }

    @Override
    public void onFailure(String s) {
      LogUtil.e("DYHBean get error");
      TUtils.toast("网络错误，请稍后重试");
    }
  });
}

  /**
   * Blanking the page and setting isError stops onPageFinished from running scripts and makes
   * share clicks return early. Tapping the error layout calls hideErrorPage to retry.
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
    // Loading about:blank stops the page before the activity closes.
    xf_newshtmldetail_wv_detail.loadUrl("about:blank");
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0); //强制隐藏键盘
    LogUtil.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
    // When the activity was opened from a push or the browser and App.isStartApp is false,
    // WelcomeActivity is started before this activity closes.
    if (!App.isStartApp && ("push".equals(from) || "browser".equals(from))) {
      Intent intent = new Intent();
      intent.setClass(FriendCircleDetailActivity.this, WelcomeActivity.class);
      startActivity(intent);
    }
    super.finish();
  }

  /**
   * Maps the stored font size to a text zoom: 25 to 130, 22 to 115, 19 to 100, 16 to 80, and any
   * other value to 100. It then asks the page for its new height so that the container is resized
   * to fit.
   */
  private void setWebViewTextSize(int fontSize) {
    LogUtil.e("setWebViewTextSize 字体-->2" + fontSize);
    WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
    switch (fontSize) {
      case 25:
        webSettings.setTextZoom(130);
        break;
      case 22:
        webSettings.setTextZoom(115);
        break;
      case 19:
        webSettings.setTextZoom(100);
        break;
      case 16:
        webSettings.setTextZoom(80);
        break;
      default:
        webSettings.setTextZoom(100);
        break;
    }
    xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
  }


  /**
   * Exposed to page scripts through the "MyApp" bridge. The layout change is posted to the UI
   * thread because bridge calls run on a different thread.
   */
  @JavascriptInterface
  public void resize(final float height) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The height reported by the page is in CSS pixels, so it is scaled by the display density
        // and 30 px is added. For example, 1000 at density 3 gives 3030 px; the width is the full
        // screen width.
        xf_newshtmldetail_wv_detail.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density) + 30));
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(FontSizeEvent fontSizeEvent) {
    int fontSize = fontSizeEvent.getFontSize();
    LogUtil.e("字体-->" + fontSize);
    setWebViewTextSize(fontSize);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(UpdateVoicePlayEvent updateVoicePlayEvent) {
    // Returns at once when the related-news adapter has no items.
    if(adapter.getAdapterData() == null||adapter.getAdapterData().size()<=0){
      return;
    }
    // Only the first item whose nid matches is updated, and the adapter is then refreshed once.
    for (NewsBean bean: adapter.getAdapterData()) {
      if (bean.getNid().equals(updateVoicePlayEvent.getNid())) {
        if(updateVoicePlayEvent.isPlay()){
          bean.setReading(true);
        }else{
          bean.setReading(false);
        }
        adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CommentRefreshEvent commentRefreshEvent) {
    LogUtil.e("onEventMainThread -- >" + "CommentRefreshEvent");
    // Setting isClear makes getCommentList replace the adapter's comments instead of adding to
    // them.
    if (commentRefreshEvent.isRefresh()) {
      isClear = true;
      getCommentList();
    }
  }

  /**
   * Affects only the log in onPageStarted.
   */
  private boolean isResume = true;
  /**
   * Set by showErrorPage and cleared only by a successful getNewsDetails.
   */
  private boolean isError = false;
  private MyWebChromeClient myWebChromeClient;

  /**
   * Passed to CommentAdapter.appendData. Every getCommentList call in this class sets it to true
   * first.
   */
  boolean isClear = true;
  @Override
  public void onPause() {
    super.onPause();
    if (mTts != null) {
      //暂停合成
      if(mTts.isSpeaking()){
        mTts.pauseSpeaking();
        ispause = true;
        isplay = false;
        detail_play_bu.setImageResource(R.drawable.btn_pause);
      }
    }
    if(xf_newshtmldetail_wv_detail!=null){
      xf_newshtmldetail_wv_detail.onPause();
    }
  }

  @Event({R.id.rl_newdetail_share, R.id.newdetail_fontsize, R.id.news_detail_more,
          R.id.newdetail_share, R.id.webview_error_rl, R.id.video_top_share_rl, R.id.detail_play_bu,
          R.id.rl_newdetail_zan})
  private void onClick(View view) {
    switch (view.getId()) {
      case R.id.video_top_share_rl:
      case R.id.newdetail_share:
      case R.id.rl_newdetail_share: {
        /**
         * 分享链接
         */
        if (ndb == null) {
          return;
        }
        LogUtil.i("click share");
        // Sharing needs ndb and a page that is not in the error state.
        if (isError || ndb == null) {
          return;
        }
        String imgurl = (initBean.getImgs()!=null&&initBean.getImgs().size()>0)?initBean.getImgs().get(0):null;
        StringBuffer sbb = new StringBuffer();
        sbb.append("&share=1");
        // ndb is non-null here, so the choice depends only on whether the WebView still shows
        // firstUrl. If it does, ndb's title, newsurl and nid are shared; otherwise the current
        // page's title and URL are shared without an nid. In both cases "&share=1" is appended, so
        // a newsurl "X?nid=9" becomes "X?nid=9&share=1".
        if ((jump || ndb != null) && ndb != null && firstUrl.equals(xf_newshtmldetail_wv_detail.getUrl())) {
          SharedUtil.showShares(true, null, ndb.getTitle(),
                  "我在晨星资讯，从这里爱上晨星！",
                  ndb.getNewsurl() + sbb.toString(), imgurl, activity, ndb.getNid(),column);
        } else {
          SharedUtil.showShares(true, null, xf_newshtmldetail_wv_detail.getTitle(),
                  "我在晨星资讯，从这里爱上晨星！",
                  xf_newshtmldetail_wv_detail.getUrl() + sbb.toString(), imgurl, activity, null,column);
        }
        break;
      }
      case R.id.newdetail_fontsize: {
        // The popup is created lazily with the handler that receives the size choices; later taps
        // toggle it.
        if (fontpop == null) {
          View popupWindow_view = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
          fontpop = new FontsizePop(popupWindow_view, handler);
          // Shown above the bottom bar: with a bar 100 px tall, the y offset is -100*2-20 = -220.
          fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
        } else {
          if (fontpop.isShowing()) {
            fontpop.dismiss();
          } else {
            fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
          }
        }
        break;
      }
      case R.id.news_detail_more: {
        new NewsSetDialog(activity, R.style.Setdialog).show();
        break;
      }
      case R.id.webview_error_rl: {
        hideErrorPage();
        break;
      }
      case R.id.detail_play_bu: {
        playorpause();
        break;
      }
      case R.id.rl_newdetail_zan: {
        addPraise();
        break;
      }
    }
  }

  /**
   * Retries the detail request; when it succeeds, isError is cleared and the page is reloaded.
   */
  private void hideErrorPage() {
    showDialog();
    getNewsDetails();

  }

  /**
   * Filled only by a successful detail request. Sharing, playback, the keyboard send action,
   * comment replies and sendComment do nothing while it is null.
   */
  private NewsDetailBean ndb;

  /**
   * Playback has three states. If it is playing, it pauses; if it is paused, it resumes; if it is
   * idle (both flags false), it fetches the text and starts speaking. The button shows btn_play
   * while speaking and btn_pause otherwise.
   */
  private void playorpause() {
    if (ndb == null) {
      return;
    }
    if (isplay) {
      mTts.pauseSpeaking();
      isplay = false;
      ispause = true;
      detail_play_bu.setImageResource(R.drawable.btn_pause);
    } else if (ispause) {
      isplay = true;
      ispause = false;
      mTts.resumeSpeaking();
      detail_play_bu.setImageResource(R.drawable.btn_play);
    } else {
      getReadContent(listener);
    }
  }

  private boolean isplay = false;
  private boolean ispause = false;

  /**
   * onCompleted returns playback to idle whether or not it ended with an error, so the next tap
   * fetches the text again.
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
    public void onCompleted(SpeechError speechError) {
      isplay = false;
      ispause = false;
      detail_play_bu.setImageResource(R.drawable.btn_pause);
      LogUtil.e("kdxfcomplete");
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {
    }
  };

  /**
   * Requests the text by initBean's nid. A failed request is only logged, so the playback flags
   * stay as they were.
   */
  private void getReadContent(final SynthesizerListener listener) {

    LogUtil.e("getReadContent");
    RequestParams pp = RequestParamsUtils.getParamsNew();
    pp.addBodyParameter("nid", initBean.getNid());
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Song/getSingleSongNews", pp, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtil.e("getReadContent" + s);
        JSONObject jo = FjsonUtil.parseObject(s);
        readcontent(jo, listener);
      }

      @Override
      public void onFailure(String s) {
        LogUtil.i("failed msg-->" + s);
      }
    });
  }

  private void readcontent(JSONObject jo, SynthesizerListener listener) {
    if (jo == null) {
      return;
    }
    // Code 200 starts speaking the title followed by the content. Codes 209 and 210 and any other
    // code reset to idle; 209 also shows a toast, and 210 logs the server's message.
    switch (jo.getIntValue("code")) {
      case 200: {
        ReadItemBean bean = FjsonUtil.parseObject(jo.getString("data"), ReadItemBean.class);
        // If the data does not parse, the flags and the button are left unchanged.
        if (bean == null) {
          break;
        }
        isplay = true;
        ispause = false;
        detail_play_bu.setImageResource(R.drawable.btn_play);
        int code = mTts.startSpeaking(bean.getTitle() + bean.getContent(), listener);
        LogUtil.i("code-->"+code);
        break;
      }
      case 210: {
        isplay = false;
        ispause = false;
        detail_play_bu.setImageResource(R.drawable.btn_pause);
        LogUtil.e(jo.getString("msg"));
        break;
      }
      case 209: {
        isplay = false;
        ispause = false;
        detail_play_bu.setImageResource(R.drawable.btn_pause);
        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        break;
      }
      default: {
        isplay = false;
        ispause = false;
        detail_play_bu.setImageResource(R.drawable.btn_pause);
        break;
      }
    }

  }

  /**
   * Both back buttons use the normal back handling, which ends in the finish override above.
   */
  @Event({R.id.news_detail_back, R.id.news_detail_back_and_jiahao})
  private void goback(View view) {
    activity.onBackPressed();
  }

  private void addCollection() {
  }

  private void isCollection() {
  }


  /**
   * Set when the WebView follows a link itself; it is read only in the share condition.
   */
  private boolean jump = false;

  private void addPraise() {
    // The praised icon is shown and the button is disabled before any checks, so each early return
    // below leaves it in that state.
    xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
    rl_newdetail_zan.setClickable(false);
    if (ndb == null) {
      if (initBean == null || "1".equals(initBean.getIspraise())) {
        return;
      }
    } else if ("1".equals(ndb.getIspraise())) {
      return;
    }
    // Shows the count one higher at once: with pcou 4, the label reads "5" before the server
    // answers.
    if (pcou >= 0) {
      zan_number_tx.setVisibility(View.VISIBLE);
      zan_number_tx.setText("" + (pcou + 1));
    }
    NewsDetailBean bean = null;
    // Prefers initBean when it has an nid, a tid and an rtype. Its tid is copied from ndb after
    // the detail request, so the intent bean is usually complete by the time praise is tapped.
    boolean initflag = initBean != null && initBean.getNid() != null && initBean.getTid() != null && initBean.getRtype() != null;
    boolean ndbflag = ndb != null && ndb.getNid() != null && ndb.getTid() != null && ndb.getRtype() != null;
    if (!initflag && !ndbflag) {
      return;
    }
    if (initflag) {
      bean = initBean;
    } else {
      bean = ndb;
    }
    RequestParams pp = RequestParamsUtils.getParams();
    // Records how many body parameters getParams already added and passes that count to the
    // signing call below.
    int hasSize = pp.getBodyParams().size();
    pp.addBodyParameter("type", bean.getRtype());
    pp.addBodyParameter("tid", bean.getTid());
    pp.addBodyParameter("siteid", "1");
    pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
    pp.addBodyParameter("nid", bean.getNid());
    if (spu.getUser() != null) {
      pp.addBodyParameter("uid", spu.getUser().getUid());
    }
    MD5.addSignDecrepted(pp, hasSize);
    INTEGRATION.getInstance().praise2("mingxinqiaodetail", bean.getNid());
    LogUtil.i("params-->" + pp.toString());
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Praise/praiseOnContent", pp, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtil.i("result-->" + s);
        try {

          JSONObject jo = JSONObject.parseObject(s);
          if (200 == jo.getIntValue("code")) {
            JSONObject jdata = jo.getJSONObject("data");
            xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
            rl_newdetail_zan.setClickable(false);
          }
        } catch (Exception e) {

        }

      }

      @Override
      public void onFailure(String s) {
        disMissDialog();
        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
        rl_newdetail_zan.setClickable(true);
        // A failed request restores the previous count: with pcou 4 the label goes back to "4",
        // and with 0 the label is hidden.
        if (pcou > 0) {
          zan_number_tx.setText("" + pcou);
        } else {
          zan_number_tx.setVisibility(View.GONE);
        }
      }
    });
  }

  private void isPraise() {
    RequestParams pp = RequestParamsUtils.getParams();
    if (spu.getUser() != null) {
      pp.addBodyParameter("uid", spu.getUser().getUid());
    }
    pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
    pp.addBodyParameter("nid", ndb.getNid());
    pp.addBodyParameter("type", ndb.getRtype());
    MD5.addSignDecrepted(pp, RequestParamsUtils.getParamsSize());
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Praise/isPraise", pp, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtil.i("isPraise result-->" + s);
        JSONObject jo = null;
        try {
          jo = JSONObject.parseObject(s);
        } catch (Exception e) {
          return;
        }
        if (200 == jo.getIntValue("code")) {
          if ("1".equals(jo.getJSONObject("data").getString("status"))) {
            xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
            rl_newdetail_zan.setClickable(false);
          } else {
            xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
            rl_newdetail_zan.setClickable(true);
          }
        }
      }

      @Override
      public void onFailure(String s) {
        xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
        rl_newdetail_zan.setClickable(true);
        LogUtil.i("isCollection failed");
      }
    });

  }


  /**
   * Loads the item's detail. On success it fills ndb, refreshes the visible parts, refreshes the
   * counts, and copies tid into initBean. On failure it shows the error view. A reply whose code
   * is not 200 changes nothing.
   */
  private void getNewsDetails() {
    // The dialog is shown only when no page URL is known yet; when the intent already has a URL,
    // the page load has already shown it.
    if (initBean != null && initBean.getNewsurl() == null) {
      showDialog();
    }
    RequestParams pp = RequestParamsUtils.getParamsNew();
    LogUtil.e("nid-->" + initBean.getNid());
    pp.addBodyParameter("nid", initBean.getNid());
    if (spu.getUser() != null) {
      pp.addBodyParameter("uid", spu.getUser().getUid());
    }
    pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
    MD5.addSignDecrepted(pp, 3);
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/News/newsinfo", pp, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        JSONObject jo;
        LogUtil.e("praiseArtical-result-->" + s);
        jo = FjsonUtil.parseObject(s);
        if (jo == null) {
          return;
        }
        if (200 == jo.getIntValue("code")) {
          // Read before it is cleared: after a retry from the error view, the intent's URL is not
          // loaded by showComponent, because ndb is now set, so it is loaded here.
          boolean wasError = isError;
          isError = false;
          webview_error_rl.setVisibility(View.GONE);
          detail_play_bu.setVisibility(View.VISIBLE);
          news_detail_ll_bottom1.setVisibility(View.VISIBLE);
          ndb = FjsonUtil.parseObject(jo.getString("data"), NewsDetailBean.class);
          showComponent(ndb);
          if (wasError && initBean.getNewsurl() != null) {
            setData(initBean);
          }
          getCommentsCounts(ndb);
          if (initBean == null && ndb != null) {
            getCommentList();
          }
          // sendComment and addPraise read tid from initBean, so they depend on this copy.
          initBean.setTid(ndb.getTid());
        }
      }

      @Override
      public void onFailure(String s) {
        showErrorPage();
        LogUtil.e("praiseArtical-failed->" + s);
      }
    });
  }

  /**
   * The WebView is set up and the URL loaded in two cases: the intent bean has a URL and no detail
   * has arrived yet, or the intent bean has no URL and the fetched detail has one. The parameter
   * shadows the ndb field; the code below the if/else uses the parameter.
   */
  private void showComponent(NewsDetailBean ndb) {
    if ((initBean != null && initBean.getNewsurl() != null && this.ndb == null) || (initBean.getNewsurl() == null && this.ndb != null && this.ndb.getNewsurl() != null)) {
      setWebView(ndb);
      JSForDetailToDyhDetail jsForDetailToDyhDetail = new JSForDetailToDyhDetail(activity);
      // Page scripts reach these objects by the names given as the second argument; "MyApp"
      // exposes this activity's resize method.
      xf_newshtmldetail_wv_detail.addJavascriptInterface(jsForDetailToDyhDetail, "MediaList");
      JSForDetailToShowDialog jsForDetailToShowDialog2 = new JSForDetailToShowDialog(activity);
      xf_newshtmldetail_wv_detail.addJavascriptInterface(jsForDetailToShowDialog2, "ShowMianze");
      JSForDetailToShowDialog1 jsForDetailToShowDialog1 = new JSForDetailToShowDialog1(activity);
      xf_newshtmldetail_wv_detail.addJavascriptInterface(jsForDetailToShowDialog1, "ShowJianjie");
      MyJavascriptInterface javascriptInterface = new MyJavascriptInterface(activity, ndb);
      xf_newshtmldetail_wv_detail.addJavascriptInterface(javascriptInterface, "imagelistner");

      xf_newshtmldetail_wv_detail.addJavascriptInterface(activity, "MyApp");
      JsHuDongInterface jsHuDongInterface = new JsHuDongInterface(activity);
      xf_newshtmldetail_wv_detail.addJavascriptInterface(jsHuDongInterface, "appJiaohu");
      setData(ndb);
    } else if (initBean != null && initBean.getNewsurl() == null) {
      disMissDialog();
    }
    // These settings apply in every branch: isread "0" hides the play button, and ispraise "1"
    // shows the praised icon.
    if("0".equals(ndb.getIsread())){
      detail_play_bu.setVisibility(View.GONE);
    }else{
      detail_play_bu.setVisibility(View.VISIBLE);
    }
    news_detail_layout.setVisibility(View.VISIBLE);
    video_top_rl.setVisibility(View.GONE);
    if ("1".equals(ndb.getIspraise())) {
      xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags_yes);
    } else {
      xf_newshtmldetail_iv_zan.setImageResource(R.drawable.mxq_btn_tags);
    }

  }

  /**
   * Builds the page URL from newsurl plus the user id when logged in and the device id. For
   * example, "X?nid=9" with user 42 gives "X?nid=9&uid=42&device=" followed by the device UUID.
   * The result is stored in firstUrl for the share check and for link handling.
   */
  private void setData(NewsDetailBean bean) {
    if (bean != null && bean.getNewsurl()!=null) {
      StringBuffer sb = new StringBuffer();
      sb.append(bean.getNewsurl());
      if (spu.getUser() != null) {
        sb.append("&uid=" + spu.getUser().getUid());
      }
      sb.append("&device=" + MyCommonUtil.getMyUUID(activity));
      firstUrl = sb.toString();
      xf_newshtmldetail_wv_detail.loadUrl(sb.toString());
      LogUtil.e("sb:" + sb.toString() + "\n");
    } else {
      disMissDialog();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The article is reloaded on every resume, using the intent's URL when there is one and
    // otherwise the fetched URL.
    if (initBean != null && initBean.getNewsurl() != null) {
      setData(initBean);
      isResume = true;
      if (xf_newshtmldetail_wv_detail != null) {
        xf_newshtmldetail_wv_detail.onResume();
      }
    } else if (ndb != null && ndb.getNewsurl() != null) {
      setData(ndb);
      isResume = true;
      if (xf_newshtmldetail_wv_detail != null) {
        xf_newshtmldetail_wv_detail.onResume();
      }
    }

  }
  //获取评论和点赞数目
  @ViewInject(R.id.comments_news_ll)
  private LinearLayout comments_news_ll;
  /**
   * ccBean, cou and pcou hold the last matching server counts; addPraise uses pcou for its
   * immediate +1 and for the revert on failure.
   */
  private CommentsCountBean ccBean;
  private int cou;
  @ViewInject(R.id.comment_number_tx)
  private TextView comment_number_tx;
  @ViewInject(R.id.ugcdetail_iv_zan)
  private ImageView xf_newshtmldetail_iv_zan;
  @ViewInject(R.id.zan_number_tx)
  private TextView zan_number_tx;
  private int pcou;
  /**
   * Sends the rtype and the nid unsigned, on a separate HttpUtils instance, and picks the returned
   * entry whose nid matches. The isDigitsOnly checks leave the earlier count in place when a value
   * is not numeric.
   */
  private void getCommentsCounts(final NewsDetailBean newsBean){
    RequestParams params = new RequestParams();
    params.addBodyParameter("type", newsBean.getRtype());
    params.addBodyParameter("nids",newsBean.getNid());
    new HttpUtils().send(HttpMethod.POST,"https://service.example/money/gmrmpoints/gmugc.php?s=/Stat/getStat", params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtil.i("getCommentsCounts-->" + s);
        JSONObject jo = FjsonUtil.parseObject(s);
        if (jo == null) {
          return;
        }
        if (200 == jo.getIntValue("code")) {
          List<CommentsCountBean> list = FjsonUtil.parseArray(jo.getString("data"),
                  CommentsCountBean.class);
          if (list != null) {
            for (CommentsCountBean bean:list) {
              if(newsBean.getNid().equals(bean.getNid())){
                ccBean =bean;
                if(TextUtils.isDigitsOnly(bean.getC_num())){
                  cou = Integer.parseInt(bean.getC_num());
                }
                if(TextUtils.isDigitsOnly(bean.getP_num())){
                  pcou = Integer.parseInt(bean.getP_num());
                }
                if(pcou>0) {
                  zan_number_tx.setVisibility(View.VISIBLE);
                  // The praise label is overwritten only when it is not above the server count, so
                  // an immediate +1 showing 5 survives a server count of 4.
                  if(!TextUtils.isEmpty(zan_number_tx.getText())){
                    int currNumber = Integer.parseInt(""+zan_number_tx.getText());
                    if(currNumber<=pcou){
                      zan_number_tx.setText(bean.getP_num());
                    }
                  }else{
                    zan_number_tx.setText(bean.getP_num());
                  }
                }
                if(cou>0){
                  comment_number_tx.setVisibility(View.VISIBLE);
                  if(!TextUtils.isEmpty(comment_number_tx.getText())){
                    int currNumber = Integer.parseInt(""+comment_number_tx.getText());
                    if(currNumber<=cou){
                      comment_number_tx.setText(bean.getP_num());
                    }
                  }else{
                    comment_number_tx.setText(bean.getP_num());
                  }
                  // Whatever the branch above wrote, the comment label ends up showing the comment
                  // count.
                  comment_number_tx.setText(bean.getC_num());
                }
              }
            }
          }
        }else{
          LogUtil.i(jo.getString("msg"));
        }
      }

      @Override
      public void onFailure(final String s) {
      }
    });
  }
  /**
   * Records one view of the item. Logged-out users are sent as uid "1"; the reply is parsed but
   * not used.
   */
  private void addBrowse(NewsDetailBean bean) {
    LogUtil.e("addcount");
    if (bean != null && bean.getNid() != null) {
      RequestParams pp = RequestParamsUtils.getParamsNew();
      pp.addBodyParameter("nid", bean.getNid());
      pp.addBodyParameter("type", "1");
      pp.addBodyParameter("siteid", "1");
      pp.addBodyParameter("num", "1");
      if (spu.getUser() != null) {
        pp.addBodyParameter("uid", spu.getUser().getUid());
      } else {
        pp.addBodyParameter("uid", "1");
      }
      pp.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
      MD5.addSignDecrepted(pp, 3);
      httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Stat/setView", pp, new RequestCallBack<String>() {
        @Override
        public void onSuccess(String s) {
          LogUtil.e("addCount" + s);
          FjsonUtil.parseObject(s);
        }

        @Override
        public void onFailure(String s) {
          LogUtil.i("failed msg-->" + s);
        }
      });
    }
  }

  /**
   * No code in this class changes it, so getCommentList always requests the first page of 15
   * comments.
   */
  private int page = 1;   //起始页
  private final int PAGE_SIZE = 15;   //每页数据条数
  private void getCommentList() {
    // Prefers initBean and falls back to ndb; it returns without a request only when both are
    // null.
    NewsDetailBean bean = initBean;
    if (bean == null) {
      bean = ndb;
    }
    if (bean == null) {
      return;
    }
    RequestParams pp = new RequestParams();
    pp.addBodyParameter("nid", bean.getNid());
    pp.addBodyParameter("type", bean.getRtype());
    pp.addBodyParameter("Page", "" + page);
    if (spu.getUser() != null) {
      pp.addBodyParameter("uid", spu.getUser().getUid());
    }
    String size = "" + PAGE_SIZE;
    pp.addBodyParameter("PageSize", size);
    pp.addBodyParameter("siteid", "1");
    pp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
    MD5.addSignDecrepted(pp, 0);
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Comment/getCommentList", pp, new RequestCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        LogUtil.e("result-->" + s);
        JSONObject jo = JSONObject.parseObject(s);
        if (jo == null) {
          return;
        }
        if (200 == jo.getIntValue("code")) {

          List<CommentBean> list = FjsonUtil.parseArray(jo.getString("data"), CommentBean.class);
          // A parsed but empty list still makes the comment section visible.
          if (list != null) {
            comments_news_ll.setVisibility(View.VISIBLE);
            newdetail_comm_listview.setVisibility(View.VISIBLE);
            commAdapter.appendData(list,isClear);
            commAdapter.notifyDataSetChanged();
          }
        }

      }

      @Override
      public void onFailure(String s) {
        TUtils.toast("获取评论失败");
      }
    });
  }
  /**
   * Opens the reply screen with the tapped comment and ndb. It requires login and a loaded ndb,
   * and is refused when comflag is "0".
   */
  private void popCommentActivity(CommentBean cb) {
    if (spu.getUser() == null) {
      TUtils.toast("请登录");
      startActivity(new Intent(activity, LoginActivity.class));
      AAnim.ActivityStartAnimation(activity);
    } else {
      if (ndb == null) {
        return;
      }
      if(!("0".equals(ndb.getComflag()))){
        Intent intent = new Intent(FriendCircleDetailActivity.this, NewsCommentActivity.class);
        intent.putExtra("commentBean", cb);
        intent.putExtra("newsdetailBean", ndb);
        activity.startActivity(intent);
      }else{
        TUtils.toast("该条新闻不可评论");
      }
    }
  }
  private void sendComment(String content, String commentId) {
    //提交评论
    showDialog();
    RequestParams pp = RequestParamsUtils.getParams();
    pp.addBodyParameter("uid", spu.getUser().getUid());
    pp.addBodyParameter("nid", initBean.getNid());
    pp.addBodyParameter("tid", initBean.getTid());
    pp.addBodyParameter("type", ndb.getRtype());
    pp.addBodyParameter("content", content);
    if (!StringUtils.isEmpty(commentId)) {
      pp.addBodyParameter("cid", commentId);
    }
    pp.addBodyParameter("siteid", "1");
    MD5.addSignDecrepted(pp, RequestParamsUtils.getParamsSize());
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Post/sendPost", pp, new RequestCallBack<String>() {
      @Override
      public void onFailure(String arg1) {
        LogUtil.i("arg1-->" + arg1);
        disMissDialog();
      }

      @Override
      public void onSuccess(String arg0) {
        disMissDialog();

        LogUtil.e("news-comment--onSuccess-->" + arg0);
        JSONObject obj = null;
        try {
          obj = JSONObject.parseObject(arg0);
        } catch (Exception e) {
          return;
        }
        if (200 == obj.getIntValue("code")) {
          TUtils.toast(obj.getString("msg"));
          et_pinglun_id.setText("");
          CommentRefreshEvent commentRefreshEvent = new CommentRefreshEvent();
          commentRefreshEvent.setRefresh(true);
          EventBus.getDefault().post(commentRefreshEvent);
          isClear = true;
          getCommentList();
        } else {
          TUtils.toast(obj.getString("msg"));
        }
      }
    });
  }
  /**
   * Posts a top-level comment. The callers check login before calling, which the uid lookup below
   * relies on. On success the box is cleared, CommentRefreshEvent is broadcast to other screens,
   * and the first page is reloaded with isClear set.
   */
  private void sendComment(String content) {
    //提交评论
    if (ndb == null) {
      return;
    }
    showDialog();
    RequestParams pp = RequestParamsUtils.getParams();
    pp.addBodyParameter("uid", spu.getUser().getUid());
    pp.addBodyParameter("nid", initBean.getNid());
    pp.addBodyParameter("tid", initBean.getTid());
    pp.addBodyParameter("type", ndb.getRtype());
    pp.addBodyParameter("content", content);
    pp.addBodyParameter("siteid", "1");
    MD5.addSignDecrepted(pp, RequestParamsUtils.getParamsSize());
    httpUtils.send(HttpMethod.POST, "https://service.example/money/gmrmpoints/gmugc.php?s=/Post/sendPost", pp, new RequestCallBack<String>() {
      @Override
      public void onFailure(String arg1) {
        disMissDialog();
        TUtils.toast( "网络连接中断");
      }

      @Override
      public void onSuccess(String arg0) {
        disMissDialog();
        LogUtil.e("news-comment--onSuccess-->" + arg0);
        JSONObject obj = null;
        try {
          obj = JSONObject.parseObject(arg0);
          if (obj == null) {
            return;
          }
        } catch (Exception e) {
          return;
        }
        if (200 == obj.getIntValue("code")) {
          et_pinglun_id.setText("");
          TUtils.toast(obj.getString("msg"));
          CommentRefreshEvent commentRefreshEvent = new CommentRefreshEvent();
          commentRefreshEvent.setRefresh(true);
          EventBus.getDefault().post(commentRefreshEvent);
          isClear = true;
          getCommentList();
        } else {
          TUtils.toast(obj.getString("msg"));
        }
      }
    });
  }

  /**
   * Empty until setData runs, so before any page load the share check always takes the
   * current-page branch.
   */
  private String firstUrl = "";

  /**
   * Repeats the loading steps of onCreate for the new intent. ndb keeps the previous item until
   * the new detail arrives, so showComponent loads nothing for an intent that has a URL; onResume,
   * which follows onNewIntent, loads that URL.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    getMyIntent();
    getNewsDetails();
    showDialog();
    showComponent(initBean);
    if(initBean!=null){
      getCommentList();
    }
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(mImmersionBar!=null){
      mImmersionBar.destroy();
    }
    unregistBR();
    if (xf_newshtmldetail_wv_detail != null) {
      xf_newshtmldetail_wv_detail.destroy();
    }
    // Assumes init registered the receiver during onCreate.
    unregisterReceiver(downloadCompleteReceiver);
    if (mTts != null) {
      // Stops any speech so that audio does not continue after the screen is gone.
      mTts.stopSpeaking();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 2333 is forwarded to the chrome client.
    if (requestCode == 2333) {
      myWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //全屏视频时返回键先退出全屏
      if (myWebChromeClient != null && myWebChromeClient.getVideoImpl().isVideoState()) {
        myWebChromeClient.onHideCustomView();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Set by getMyIntent and read in finish.
   */
  private String from;//来源，如push或browser

  /**
   * Handles the system download-complete broadcast by looking up the MIME type and local URI for
   * the download id. It only logs these values.
   */
  private class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.e("onReceive. intent:{}" + (intent != null ? intent.toUri(0) : null));

      if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
        return;
      }

      // The extra falls back to -1 when it is missing.
      long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
      LogUtil.e("downloadId:{}" + downloadId);

      DownloadManager dm = (DownloadManager) context.getSystemService(
              Context.DOWNLOAD_SERVICE);
      String mimeType = dm.getMimeTypeForDownloadedFile(downloadId);
      LogUtil.e("getMimeTypeForDownloadedFile:{}" + mimeType);

      Uri downloadFileUri = dm.getUriForDownloadedFile(downloadId);
      LogUtil.e("UriForDownloadedFile:{}" + downloadFileUri);
    }
  }
}
