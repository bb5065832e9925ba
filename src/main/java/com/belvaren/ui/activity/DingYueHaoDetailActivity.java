/*
 * Shows one subscription account's page: a header with a blurred cover image, an avatar, a name, a
 * description and a subscribe toggle, above a paged pull-to-refresh news list. The account bean
 * comes either from the "bean" intent extra or, for a VIEW intent with data, from a server lookup
 * by an id taken from the URI path. Both routes then run initTopData, setRestData, getLeftorRight,
 * firstInitData, initAdapter and getData in that order. The fields bean, page and mFlagRefresh
 * link the refresh listeners to the list requests. EventBus events keep the subscribe state, view
 * counts and voice playback state in step with other screens.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.AdBeanNew;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.BitMapUtil;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

//订阅号详情
public class DingYueHaoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar over the list; onScroll sets its background to white, with an alpha that grows as
     * the header scrolls out of view.
     */
    @ViewInject(R.id.dyh_detail_toprl)
    private RelativeLayout dyh_detail_toprl;
    /**
     * Starts in PULL_FROM_START mode, set in setRestData. A loaded page or a failed request
     * switches it to BOTH so that pulling up can load more; codes 201 and 202 switch it back.
     */
    @ViewInject(R.id.dyh_detail_lv)
    private PullToRefreshListView dyh_detail_lv;
    /**
     * Account being shown, either from the intent extra or replaced by getDyhBean's response.
     * Requests read its did or tid, and dodingyue flips its isfocus between "0" and "1".
     */
    private DingYueHaoBean bean;
    /**
     * Inflated in onCreate and added as the list header in setRestData. Its child views are looked
     * up by id each time they are needed, apart from the cover held in topImageView.
     */
    private View headerview;
    private ImageView topImageView;
    //返回
    @ViewInject(R.id.dyh_detail_backll)
    private LinearLayout dyh_detail_backll;
    @ViewInject(R.id.dyh_detail_back)
    private ImageView dyh_detail_back;
    //分享
    @ViewInject(R.id.dyh_detail_share)
    private ImageView dyh_detail_share;
    /**
     * Created only in firstInitData, after the column-type request answers, so it is null until
     * then.
     */
    private NewsItemListViewAdapter adapter;
    //http
    protected HttpUtils httpUtils;
    private NewsListDbTask newsListDbTask;
    // paramete
    private int page = 1;
    private static final int pageSize = 15;
    /**
     * Passed to adapter.appendData: true after a pull-down, false after a pull-up, and false for
     * the first load because it starts unset.
     */
    private boolean mFlagRefresh;
    private boolean isNeedRefresh = false;
    /**
     * adid, adposition and adtype are filled by setAdData from the first ad entry and read when
     * the ad row is built on page 1.
     */
    private String adid;
    /**
     * Zero-based insert index: the server's position minus one, so "3" gives 2.
     */
    private int adposition;
    private String adtype;
    /**
     * Written by the image-loading thread and read by the thread that waits on it; volatile makes
     * the write visible to that reader.
     */
    private volatile Bitmap bitmap;
    private boolean adadded = false;
    /**
     * "1" turns the adapter's left layout off; any other value, including null when the request
     * failed, turns it on.
     */
    private String channelType; //获取此栏目属于双列还是单列
    /**
     * Never changed here, so setData always takes the ad branch.
     */
    private boolean withad = true;
    /**
     * One instance reused for every subscribe result; its did and flag are overwritten before each
     * sticky post.
     */
    private DingYueEvent event;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request, because dodingyue fills and posts this object.
        event = new DingYueEvent();
        newsListDbTask = new NewsListDbTask(this);
        httpUtils = new HttpUtils();
        Intent intent=getIntent();
        String action=intent.getAction();
        setContentView(R.layout.dingyuehao_detail_layout);

        // @ViewInject 初始化
        ViewUtils.inject(this);
        // Paired with unregistBR in onDestroy.
        setBRPriority(12);

        // Inflated without a parent, so it has no list layout params until setRestData gives it
        // some.
        headerview= LayoutInflater.from(this).inflate(R.layout.dyh_detail_topview,null);
        topImageView= (ImageView) headerview.findViewById(R.id.dyh_detail_topiv);

        // Deep-link entry. With no data URI, bean stays null and no header or list setup runs.
        if(action!=null&& Intent.ACTION_VIEW.equals(action)){
            Uri uri=intent.getData();
            if(uri!=null) {
                bean=new DingYueHaoBean();
                String did=uri.getPath();
                // Removes every path separator, so a path of "/123" gives the id "123".
                did=did.replace(File.separator,"");
                LogUtils.e("uri:"+uri+"did:"+did);
                bean.setDid(did);
                // Header and list setup wait for this response. When that request fails, only a
                // log line is written.
                getDyhBean();
            }
        }else{
            //数据初始化
            bean = (DingYueHaoBean) getIntent().getSerializableExtra("bean");
            initTopData();
            setRestData();
        }

        // Delivers the three onEventMainThread handlers below on the main thread until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

    }
    //根据did 获取dghbean
    private void getDyhBean() {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        // The account id is sent under the "uid" key.
        params.addBodyParameter("uid",bean.getDid());
        if (spu.getUser() != null) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getDYHBean-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // Only code 200 replaces the bean and continues setup; other codes and unparsable
                // responses stop here.
                if (obj != null && obj.getIntValue("code") == 200) {
                    // The returned bean replaces the stub that held only the did, so isfocus,
                    // nickname and image paths come from the server.
                    bean=FjsonUtil.parseObject(obj.getString("data"),DingYueHaoBean.class);
                    initTopData();
                    setRestData();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("DYHBean get error");
            }
        });
    }
    // 获取双列还是单列
    private void getLeftorRight() {
        LogUtils.e("getPicType");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        // Uses the bean's tid, not its did, to ask for the column's layout type.
        params.addBodyParameter("tid", bean.getTid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Type/getSelfTypeInfo", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getChannelType-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // Only code 200 reads "imgpostion"; other codes leave channelType null.
                    switch (obj.getIntValue("code")) {
                        case 200:
                            JSONObject dataobj = FjsonUtil.parseObject(obj.getString("data"));
                            channelType = dataobj.getString("imgpostion");
                            break;
                    }
                }
                // The list is built after any response, and onFailure does the same, so a failed
                // type lookup still shows news with the default layout.
                firstInitData();
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                firstInitData();
                LogUtils.e("error msg:" + msg);
            }
        });
    }
    private void setRestData() {
        // The header needs AbsListView layout params because it was inflated without a parent.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerview.setLayoutParams(layoutParams);
        // The header is added here, before firstInitData calls setAdapter.
        dyh_detail_lv.getRefreshableView().addHeaderView(headerview);
        // Pull-up stays off until the first page arrives.
        dyh_detail_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getLeftorRight();//再加载列表
    }

    // 首次初始化数据
    private void firstInitData() {
        // Starts empty; pages are added through appendData in setData.
        adapter = new NewsItemListViewAdapter(DingYueHaoDetailActivity.this, null);
        if ("1".equals(channelType)) {
            adapter.setLeftshow(false);
        } else {
            adapter.setLeftshow(true);
        }
        dyh_detail_lv.setAdapter(adapter);
        // Listeners are attached before the first request, so a pull during that load is already
        // handled.
        initAdapter();
        getData();
    }
    @Override
    protected void onPause() {
        // Speech is stopped whenever a synthesizer exists, even one started from another screen.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();


            // 更新界面显示
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);

            // Clears the stored play state so later checks against playTid no longer match.
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        super.onPause();
    }
    //数据初始化
    private void initTopData() {
        // With a cover image the header shows it stretched with FIT_XY; without one it shows the
        // avatar with CENTER_CROP. Both are shown blurred.
        if(!TextUtils.isEmpty(bean.getInfoimg())) {
            topImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // loadImageSync blocks, so it runs on its own thread and stores the result in the
            // volatile field.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = ImageLoader.getInstance().loadImageSync(bean.getInfoimg());
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The second thread waits here until the loader thread has set bitmap.
                    while (bitmap == null) {
                        LogUtils.e("null bitmap");
                    }
                    LogUtils.e("bitmap:" + bitmap.toString());
                    // View.post hands the blur and setImageDrawable to the main thread, the one
                    // allowed to touch views.
                    headerview.findViewById(R.id.dyh_detail_topiv).post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = BitMapUtil.BoxBlurFilter(bitmap);
                            ((ImageView) headerview.findViewById(R.id.dyh_detail_topiv)).setImageDrawable(drawable);
                        }
                    });
                }
            }).start();
        }else{
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = ImageLoader.getInstance().loadImageSync(bean.getAvatar_path());
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (bitmap == null) {
                        LogUtils.e("null bitmap");
                    }
                    LogUtils.e("bitmap:" + bitmap.toString());
                    headerview.findViewById(R.id.dyh_detail_topiv).post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = BitMapUtil.BoxBlurFilter(bitmap);
                            ((ImageView) headerview.findViewById(R.id.dyh_detail_topiv)).setImageDrawable(drawable);
                        }
                    });
                }
            }).start();
        }

        // The unblurred avatar also goes into the round image view, loaded asynchronously by
        // ImageLoader.
        ImageLoader.getInstance().displayImage(bean.getAvatar_path(),
                ((CircleImageView) headerview.findViewById(R.id.dyh_detail_pic)));
        // "0" means not subscribed and shows the "+订阅" label in the selected style; any other
        // value shows "已订阅". onEventMainThread(DingYueEvent) applies the same two styles.
        if(bean.getIsfocus().equals("0")){
            ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setText("+订阅");
            ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.selected_channel));
            headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));

        }else{
            ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.normal_channel));
            ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setText("已订阅");
            headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape));
        }
        ((TextView) headerview.findViewById(R.id.dyh_detail_name)).setText(bean.getNickname());
        ((TextView) headerview.findViewById(R.id.dyh_detail_content)).setText(bean.getDesc());
    }
    /**
     * listView初始化
     */
    private void initAdapter() {
        {
            // The (true, false) proxy labels the pull-down header; the (false, true) proxy below
            // labels the pull-up footer.
            final ILoadingLayout startLabels = dyh_detail_lv.getLoadingLayoutProxy(true, false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("数据加载中");
            startLabels.setReleaseLabel("放开以刷新");

            final ILoadingLayout endLabels = dyh_detail_lv.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("上拉加载更多");
            endLabels.setRefreshingLabel("正在载入...");
            endLabels.setReleaseLabel("放开以刷新");
        }
        // 刷新动作
        dyh_detail_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("下拉刷新");
                // Pull-down stops speech only when the playing item belongs to this account,
                // meaning playTid equals the bean's did, and only while it is speaking.
                adadded = false;
                //停止语音播报
                if (spu.getPlayTid().equals(bean.getDid()) && (SpeechSynthesizer.getSynthesizer() != null) && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                    // 更新界面显示
                    UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                    event.setTid(spu.getPlayTid());
                    event.setPosition(spu.getPlayPosition());
                    event.setPlay(false);
                    event.setNid(spu.getPlayNid());
                    EventBus.getDefault().post(event);


                    SpeechSynthesizer.getSynthesizer().stopSpeaking();
                    spu.setPlayTid("");
                    spu.setPlayPosition("");
                    spu.setPlayNid("");
                }
                // Reset to page 1 with mFlagRefresh true, so appendData receives true for the new
                // first page.
                page = 1;
                mFlagRefresh = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("上拉加载");
                mFlagRefresh = false;
                // Asks for the next page. mFlagRefresh false is what appendData receives for it.
                page++;
                getData();
            }
        });

        dyh_detail_backll.setOnClickListener(this);
        dyh_detail_share.setOnClickListener(this);
        // The subscribe button sits inside the header, so it is looked up through headerview, not
        // injected.
        headerview.findViewById(R.id.dyh_detail_dybu).setOnClickListener(this);
        //滚动监听
        dyh_detail_lv.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.e("firstVisiblePosition:"+dyh_detail_lv.getRefreshableView().getFirstVisiblePosition());
                LogUtils.e("oldscrollY:"+oldScrollY);
                LogUtils.e("scrollY:"+scrollY);
            }
        });
        dyh_detail_lv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int alpha = 0;
                if ((headerview.getBottom() - headerview.getTop()) > 0) {
                    // The header's top goes negative as it scrolls up, so alpha is the scrolled
                    // share of its height times 255, truncated. For a 400-pixel header with top
                    // -100: 100/400 = 0.25, alpha 63. At top 0 the bar is fully transparent.
                    float tmp = (float) -headerview.getTop() / (headerview.getBottom() - headerview.getTop());
                    alpha = (int) (255 * tmp);
                }
                LogUtils.e("alpha:" + alpha);
                LogUtils.e("firstV:" + firstVisibleItem);
                // Once the first visible item is past index 1, the bar is forced fully opaque.
                if (firstVisibleItem > 1) {
                    alpha = 255;
                }
                // Gray icons are used only at exactly 255. A header at top -399 of 400 gives 254,
                // which still shows white icons.
                if (alpha == 255) {
                    dyh_detail_back.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray));
                    dyh_detail_share.setImageDrawable(getResources().getDrawable(R.drawable.zqzx_bt_share));
                } else {
                    dyh_detail_back.setImageDrawable(getResources().getDrawable(R.drawable.arrow_white));
                    dyh_detail_share.setImageDrawable(getResources().getDrawable(R.drawable.share_white));
                }

                dyh_detail_toprl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            }
        });
        // newsitem点击跳详细
        dyh_detail_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 1 is ignored, and data starts at position 2, which maps to adapter
                // index 0 through position - 2.
                if (position != 1) {
                    LogUtils.i("position-->" + position + "  id-->");
                    TextView view1 = (TextView) view
                            .findViewById(R.id.newsitem_title);
                    NewsBean nb = adapter.getItem(position - 2);
                    // Items with a non-empty medianews list open nothing.
                    if (nb.getMedianews() != null && nb.getMedianews().size() > 0) {
                        //此为版本新闻 不跳转
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("newbean", nb);
                        mIntent.putExtra("from", "newsitem");
                        mIntent.putExtra("tid", bean.getDid());
                        LogUtils.e("type-->" + nb.getType());
                        LogUtils.i("rtype-->" + nb.getRtype());
                        // Marked as read before the rtype check, so it is marked even for rtypes
                        // that return without navigating.
                        adapter.setReadedId(nb.getNid());
                        // Rtypes "1", "5" and "6" open XF_NewsHtmlDetailActivity2. "2" opens
                        // NewsAlbumActivity with the did. "3" opens HtmlActivity, and "4" opens
                        // ZhuanTiActivity. "7" is live: h5type "1" opens WebViewActivityForZhibo
                        // with the news URL, and anything else opens HtmlActivity. Any other rtype
                        // returns before speech is touched.
                        if ("1".equals(nb.getRtype())) {
                            mIntent.setClass(DingYueHaoDetailActivity.this,  XF_NewsHtmlDetailActivity2.class);
                        } else if ("2".equals(nb.getRtype())) {
                            mIntent.putExtra("did", nb.getDid());
                            mIntent.setClass(DingYueHaoDetailActivity.this, NewsAlbumActivity.class);
                        } else if ("3".equals(nb.getRtype())) {
                            mIntent.setClass(DingYueHaoDetailActivity.this, HtmlActivity.class);
                        } else if ("4".equals(nb.getRtype())) {
                            mIntent.setClass(DingYueHaoDetailActivity.this, ZhuanTiActivity.class);
                        } else if ("5".equals(nb.getRtype())) {
                            mIntent.setClass(DingYueHaoDetailActivity.this,  XF_NewsHtmlDetailActivity2.class);
                        } else if ("6".equals(nb.getRtype())) {
                            mIntent.setClass(DingYueHaoDetailActivity.this,  XF_NewsHtmlDetailActivity2.class);
                        } else if ("7".equals(nb.getRtype())) {
                            // 直播
                            if ("1".equals(nb.getH5type())) {
                                mIntent.putExtra("url", nb.getNewsurl());
                                mIntent.setClass(DingYueHaoDetailActivity.this, WebViewActivityForZhibo.class);
                            } else {
                                mIntent.setClass(DingYueHaoDetailActivity.this, HtmlActivity.class);
                            }
                        } else {
                            return;
                        }

                        // Here speech stops whichever account owns it, and the not-playing event
                        // is posted even when nothing was speaking.
                        if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                            SpeechSynthesizer.getSynthesizer().stopSpeaking();
                        }
                        // 更新界面显示为非播报状态
                        UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                        event.setTid(spu.getPlayTid());
                        event.setPosition(spu.getPlayPosition());
                        event.setPlay(false);
                        event.setNid(spu.getPlayNid());
                        EventBus.getDefault().post(event);

                        spu.setPlayTid("");
                        spu.setPlayPosition("");
                        spu.setPlayNid("");
                        startActivityForResult(mIntent, 0);
                        // Runs right after startActivityForResult so the transition applies to the
                        // new screen.
                        AAnim.ActivityStartAnimation(DingYueHaoDetailActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Reports one view of a news item. tid is sent only when non-null, and the uid falls back to
     * "1" with no logged-in user. A parsed response is handed to setViewCount together with the
     * list position.
     */
    public void addCount(final NewsBean nb, String tid, final int position) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        if (tid != null) {
            params.addBodyParameter("tid", tid);
        }
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            // The position comes from the caller and travels unchanged to the
                            // AddViewCountEvent.
                            setViewCount(obj, nb, position);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failed msg-->" + msg);

                    }
                });

    }

    /**
     * Only code 200 posts an event; other codes do nothing.
     */
    private void setViewCount(JSONObject obj, NewsBean nb, int position) {
        switch (obj.getIntValue("code")) {
            case 200:
                JSONObject dataObject = obj.getJSONObject("data");
                String count = dataObject.getString("viewcount");

                AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
                addViewCountEvent.setCount(count);
                // The "dyhdetail" tag is what onEventMainThread(AddViewCountEvent) filters on, so
                // only this screen's list applies the count.
                addViewCountEvent.setTid("dyhdetail");
                addViewCountEvent.setPosition(position);
                EventBus.getDefault().post(addViewCountEvent);

                break;
        }

    }


    private void setAdData(JSONObject obj) {
        if (obj != null) {
            switch (obj.getIntValue("code")) {
                case 200:
                    // Only the first ad in the returned array is used.
                    List<AdBeanNew> adBeanNewList = FjsonUtil.parseArray(obj.getString("data"), AdBeanNew.class);
                    adid = adBeanNewList.get(0).getAdid();
                    // The server position is 1-based; for example "3" becomes index 2.
                    adposition = Integer.parseInt(adBeanNewList.get(0).getPosition()) - 1;
                    adtype = adBeanNewList.get(0).getPictype();
                    break;
                default:
                    // Non-200 codes log the server message and leave the previous ad fields as
                    // they were.
                    LogUtils.e(obj.getString("msg"));
                    break;
            }

        } else {
            LogUtils.e("服务器错误");
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        // The list is keyed by the bean's tid, with the page number and the fixed page size of 15.
        params.addBodyParameter("tid", bean.getTid());
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/News/getNewsListCachev2", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getNewsList-->" + responseInfo.result);
                        // The refresh indicator is stopped before parsing, so it ends whatever the
                        // response holds.
                        dyh_detail_lv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            setData(obj);
                        } else {
                            // With an unparsable response nothing is appended; the list is only
                            // redrawn and a toast is shown.
                            adapter.notifyDataSetChanged();
                            TUtils.toast("服务器错误");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dyh_detail_lv.onRefreshComplete();
                        // After a network failure both directions stay enabled so the user can
                        // pull again.
                        dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * 设置界面数据
     *
     * @param obj
     */
    public void setData(JSONObject obj) {
        // 200 carries a page of items. 201 disables pull-up. 202 disables pull-up and shows the
        // end-of-list toast. 209 enables both directions. Any other code shows the server's
        // message.
        switch (obj.getIntValue("code")) {
            case 200:
                // final because the ad callbacks below insert into and append this same list.
                final List<NewsBean> list = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                if (withad) {
                    // On page 1 the items are held until the ad request answers, so the first page
                    // appears only after that second response.
                    if (page == 1) {
                        //显示广告
                        RequestParams params = RequestParamsUtils.getParamsNew();
                        params.addBodyParameter("siteid", "1");
                        params.addBodyParameter("tid", bean.getTid());
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Version/getColumnAdList", params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                                        // Called before the code check so the ad fields are filled
                                        // whenever the code is 200.
                                        setAdData(obj);
                                        if (obj != null && obj.getIntValue("code") == 200) {
                                            NewsBean adbean = new NewsBean();

                                            // Type "99" marks the inserted row as an ad for the
                                            // adapter.
                                            adbean.setType("99");
                                            adbean.setAdid(adid);
                                            adbean.setAdtype(adtype);
                                            // The insert index is capped at the list size, so
                                            // adposition 20 with 15 items appends the ad at index
                                            // 15.
                                            list.add(Math.min(adposition, list.size()), adbean);
                                            adapter.setAdadded(false);
                                        }
                                        adapter.appendData(list, mFlagRefresh);
                                        adapter.notifyDataSetChanged();
                                        dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        // When the ad request fails, the page is still appended
                                        // without an ad.
                                        adapter.appendData(list, mFlagRefresh);
                                        adapter.notifyDataSetChanged();
                                        dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                                        LogUtils.e("ad error msg:" + msg);
                                    }
                                });
                    } else {
                        // Pages after the first skip the ad request and are appended at once.
                        adapter.appendData(list, mFlagRefresh);
                        adapter.notifyDataSetChanged();
                        dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    adapter.appendData(list, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                    dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                break;
            case 201:
                dyh_detail_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 202:
                dyh_detail_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                TUtils.toast("已到最后");
                break;
            case 209:
                dyh_detail_lv.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dyh_detail_backll:
                finish();
                break;
            case R.id.dyh_detail_share:
                // Adds "&uid=…" when a user is logged in, then "&device=…", to the end of the
                // bean's news URL before sharing.
                StringBuffer sb = new StringBuffer();
                if (spu.getUser() != null) {//用户id
                    sb.append("&uid=" + spu.getUser().getUid());
                }
                sb.append("&device=" + MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
                SharedUtil.showShares(true, null, bean.getNickname(), null,
                        bean.getNewsurl() + sb.toString(), null, this, null);
                break;
            //订阅
            case R.id.dyh_detail_dybu:
                // The button only sends the request; its label changes when the resulting
                // DingYueEvent reaches onEventMainThread.
                dodingyue();
                break;
        }
    }

    private void dodingyue() {
        LogUtils.e("focus "+bean.getDid());
        RequestParams params = RequestParamsUtils.getParamsNew();
        if(SPUtil.getInstance().getUser()!=null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        // The followed account is identified by the bean's did.
        params.addBodyParameter("focusid", bean.getDid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(DingYueHaoDetailActivity.this));
        String url="";
        // The current isfocus picks the request: "0" follows, anything else unfollows.
        if(bean.getIsfocus().equals("0")){
            url="https://app.example/jhxtapi//api.php?s=/User/focusOnUser";
        }else{
            url="https://app.example/jhxtapi//api.php?s=/User/removeFocus";
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,url , params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("focus or cancel -->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    switch (obj.getIntValue("code")) {
                        case 200:
                            // On success isfocus is flipped and a sticky DingYueEvent is posted.
                            // This activity's own handler receives it and restyles the button.
                            // Because the event is sticky, subscribers that register later also
                            // receive the last result.
                            if(bean.getIsfocus().equals("0")){
                                bean.setIsfocus("1");
                                event.setDid(bean.getDid());
                                event.setDingyue(true);
                                EventBus.getDefault().postSticky(event);
                                TUtils.toast("订阅成功");
                            }else{
                                bean.setIsfocus("0");
                                event.setDid(bean.getDid());
                                event.setDingyue(false);
                                TUtils.toast("取消成功");
                                EventBus.getDefault().postSticky(event);
                            }
                            break;
                        case 203:
                            // isfocus is unchanged on failure, so it still tells which request
                            // failed.
                            if(bean.getIsfocus().equals("0")){
                                TUtils.toast("订阅失败");
                            }else{
                                TUtils.toast("取消失败");
                            }
                            break;
                        case 204:
                            TUtils.toast("不能关注本人");
                            break;
                        case 210:
                            TUtils.toast("参数有误");
                            break;
                        default:
                            TUtils.toast(obj.getString("msg"));
                            break;
                    }

                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("focus or cancel onfailure");
            }
        });
    }

    //订阅事件的处理
    public void onEventMainThread(DingYueEvent event) {
        // Only events for this account's did change the button. isDingyue false shows the "+订阅"
        // style, and true shows the subscribed style.
        if(event.getDid().equals(bean.getDid())){
            if(!event.isDingyue()){


                ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setText("+订阅");
                ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.selected_channel));
                headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            }else{
                ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.normal_channel));
                ((TextView)headerview.findViewById(R.id.dyh_detail_dybu)).setText("已订阅");
                headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            }
        }
    }
    //阅读量事件处理
    public void onEventMainThread(AddViewCountEvent event) {
        // Only counts tagged "dyhdetail" and above zero are applied. The event's position is used
        // directly as the index into the adapter's data.
        if (event.getTid().equals("dyhdetail") && Integer.parseInt(event.getCount()) > 0) {
            adapter.getAdapterData().get(event.getPosition()).setViewcount(event.getCount());
            adapter.notifyDataSetChanged();
        }
    }
    //更新语音播报状态  同步界面按钮状态
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        // Runs only when the list has items and its first item's tid matches the event's tid. The
        // event's position string is parsed as the index of the row to mark as reading or not.
        if (adapter != null && adapter.getAdapterData() != null && adapter.getAdapterData().size() > 0 ) {
            if(adapter.getAdapterData().get(0).getTid().equals(event.getTid())) {

                if (event.isPlay()) {
                    adapter.getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(true);
                } else {
                    adapter.getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the handlers above from touching this activity's views after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        unregistBR();
    }
}
