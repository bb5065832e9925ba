/*
 * Shows one account's profile page. The account is identified by a did. A blurred banner header
 * holds the avatar, name, description, counts and a subscribe button, above a paged news list with
 * pull-to-refresh. Setup runs as a chain. init finds the account from a deep link, a widget-update
 * intent or a serialized extra, and fetches it first where needed. initTopData fills the header,
 * and setRestData attaches the header and asks for the column's image layout; both callbacks of
 * that request call firstInitData, which wires the list and loads page one. The page and
 * mFlagRefresh fields are shared by refresh, load-more and setData, and EventBus events keep the
 * subscribe button, view counts, reading flags and the single video player in step with other
 * screens.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.AdBeanNew;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.ClickVideoEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.NiceVideoPlayerEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.App;
import com.belvaren.utils.BitMapUtil;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity itself acts as refresh listener, load-more listener and item-click callback, so
 * firstInitData hands this same instance to the refresh layout and the adapter. Its
 * onEventMainThread handlers only fire while it is registered on EventBus, which is from onCreate
 * until onDestroy.
 */
public class StreetDetailActivity extends MBaseActivityNoTitle implements
        View.OnClickListener,
        OnRefreshListener,
        NewsItemRecycleViewAdapter.onItemClick,
        OnLoadMoreListener {

    /**
     * Image position returned by the column info request. "1" turns the adapter's left-show mode
     * off; any other value, including null when the request fails, turns it on.
     */
    private String channelType;


    /**
     * The account being shown. Its did keys the profile and subscribe requests, and its tid keys
     * the news, ad and column requests. The profile response replaces the whole object.
     */
    private DingYueHaoBean bean;

    /**
     * A single DingYueEvent instance, reused for every subscribe or unsubscribe result that
     * dodingyue posts.
     */
    private DingYueEvent event;

    /**
     * Items requested per page, e.g. page 3 sends Page=3 and PageSize=15.
     */
    private static final int pageSize = 15;
    protected HttpUtils httpUtils;
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;

    private View headerview;

    /**
     * 1-based page number sent with each news request. onRefresh resets it to 1, and onLoadMore
     * increments it before calling getData.
     */
    private int page = 1;
    @ViewInject(R.id.dyh_detail_lv)
    private RecyclerView dyh_detail_lv;
    @ViewInject(R.id.dyh_detail_toprl)
    private RelativeLayout dyh_detail_toprl;
    /**
     * Forwarded as the second argument of appendData. It starts true, onRefresh sets it true and
     * onLoadMore sets it false, so it always reflects the latest kind of request.
     */
    private boolean mFlagRefresh = true;
    private NewsItemRecycleViewAdapter adapter;
    private ImageView topImageView;
    @ViewInject(R.id.dyh_detail_back)
    private ImageView dyh_detail_back;
    @ViewInject(R.id.dyh_detail_backll)
    private LinearLayout dyh_detail_backll;
    @ViewInject(R.id.dyh_detail_share)
    private ImageView dyh_detail_share;
    /**
     * Written by the image-loading thread in initTopData and polled by a second thread. volatile
     * makes the loader's write visible to the polling thread.
     */
    private volatile Bitmap bitmap;
    private NewsListDbTask newsListDbTask;

    private boolean isNeedRefresh = false;
    private boolean adadded = false;
    /**
     * Ad id, zero-based insertion index and picture type, taken by setAdData from the first entry
     * of the ad-list response and copied into the placeholder item.
     */
    private String adid;
    private int adposition;
    private String adtype;
    /**
     * When true, the first page of news triggers an ad-list request before that page is appended.
     */
    private boolean withad = true;

    /**
     * Position of the last video the user clicked. It stays -1 until a ClickVideoEvent arrives, so
     * every NiceVideoPlayerEvent before then releases the player.
     */
    private int clickVideoPosition = -1;

    /**
     * Views are injected before init because init, and everything it triggers, uses the injected
     * fields. The EventBus registration that MBaseActivityNoTitle.onCreate makes is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_detail);
        x.view().inject(this);
        activity = this;
        httpUtils = new HttpUtils(activity);
        event = new DingYueEvent();

        newsListDbTask = NewsListDbTask.getInstance(activity);
        init();
    }

    /**
     * Decides which account to show from the current intent and starts the setup chain. It runs
     * again from onNewIntent, creating a new header view and a new adapter each time.
     */
    private void init() {
        Intent intent1 = getIntent();
        String action = intent1.getAction();
        headerview = LayoutInflater.from(activity).inflate(R.layout.street_detail_topview, null);
        topImageView = headerview.findViewById(R.id.dyh_detail_topiv);
        adapter = new NewsItemRecycleViewAdapter(this, null, null);
        // Deep link: the account id is the URI path with every separator removed, so "/abc" gives
        // "abc" and "/a/b" gives "ab". The header is built only after the profile request answers.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent1.getData();
            if (uri != null) {
                bean = new DingYueHaoBean();
                String did = uri.getPath().replace(File.separator, "");
                LogUtil.e("uri:" + uri + "did:" + did);
                bean.setDid(did);
                getDyhBean();
            }
        } else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
            String data = getIntent().getStringExtra("did");
            if (bean != null) {
                if (!bean.getDid().equals(data)) {
                    bean.setDid(data);
                    getDyhBean();
                    page = 1;
                } else {
                    page = 1;
                    initTopData();
                    setRestData();
                }
            } else {
                bean = new DingYueHaoBean();
                bean.setDid(data);
                getDyhBean();
            }
        } else {
            // Any other launch carries the complete bean as a serializable extra, so the header is
            // filled at once without a profile request.
            bean = (DingYueHaoBean) getIntent().getSerializableExtra("bean");
            initTopData();
            setRestData();
        }
    }

    /**
     * Fetches the profile for bean's did. It adds the viewer's uid when someone is logged in and
     * signs the params. On success it replaces bean with the parsed data and continues with
     * initTopData and setRestData. On failure it only logs, so nothing below the header is set up.
     */
    private void getDyhBean() {
        LogUtil.e("getDYHBean");
        RequestParams requestParams = new RequestParams("https://api.news.example/jhxtapi//api.php?s=/Writer/writerInfo");
        requestParams.addBodyParameter("uid", bean.getDid());
        if (spu.getUser() != null) {
            requestParams.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        requestParams.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        MD5.addSignDecrepted(requestParams, 3);
        httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Writer/writerInfo", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHBean-->" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    String data = object.getString("data");
                    bean = FjsonUtil.parseObject(data, DingYueHaoBean.class);
                    initTopData();
                    setRestData();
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
     * Asks for the column's image position for bean's tid. Both callbacks call firstInitData, so
     * the list is built whether or not an answer arrives. channelType is left unchanged on failure
     * or on a non-200 code.
     */
    private void getLeftorRight() {
        LogUtil.e("getPicType");
        RequestParams params = new RequestParams("https://api.news.example/jhxtapi//api.php?s=/Type/getSelfTypeInfo");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", bean.getTid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Type/getSelfTypeInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getChannelType-->" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    int code = object.getIntValue("code");
                    if (code == 200) {
                        JSONObject jsonPic = FjsonUtil.parseObject(object.getString("data"));
                        channelType = jsonPic.getString("imgpostion");
                    }
                }
                firstInitData();
            }

            @Override
            public void onFailure(String msg) {
                firstInitData();
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    /**
     * Gives the header full-width, wrap-content params before handing it to the adapter. It then
     * starts the column request that ends in firstInitData.
     */
    private void setRestData() {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerview.setLayoutParams(params);
        adapter.setHeaderView(headerview);
        getLeftorRight();

    }

    /**
     * Sets the adapter's left-show mode before setAdapter, so the first bind already uses it. It
     * then installs the layout manager, refresh header and footer, listeners and adapter, wires
     * the buttons through initAdapter and loads the first page.
     */
    private void firstInitData() {

        if ("1".equals(channelType)) {
            adapter.setLeftshow(false);
        } else {
            adapter.setLeftshow(true);
        }

        //设置 Header
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dyh_detail_lv.setLayoutManager(linearLayoutManager);
        // The refresh header is created without the last-updated time line.
        ClassicsHeader header = new ClassicsHeader(activity).setEnableLastTime(false);
        newsitem_smart_layout.setRefreshHeader(header);
        //设置 Footer
        newsitem_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        //设置下拉刷新监听器
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);


        dyh_detail_lv.setAdapter(adapter);
        adapter.setonItemClickListener(this);
        // When the row holding the currently playing video is recycled, the shared player is
        // released, so playback does not stay tied to a view that may be rebound to another item.
        // Every recycled holder is cast to MyViewHolder.
        dyh_detail_lv.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                NewsItemRecycleViewAdapter.MyViewHolder holder1 = (NewsItemRecycleViewAdapter.MyViewHolder) holder;
                if (holder1.mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });

        // Click and scroll listeners are attached only here, after the header view has been set on
        // the adapter.
        initAdapter();
        getData();
    }

    /**
     * Leaving the screen stops any speech reading and posts a not-playing UpdateVoicePlayEvent for
     * the item stored in preferences.
     */
    @Override
    protected void onPause() {

        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            // The stored play values are cleared only after the event is posted, because the event
            // is built from them.
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }


        super.onPause();
    }

    /**
     * Fills the header from bean. The blurred banner uses infoimg with FIT_XY when present,
     * otherwise the avatar with CENTER_CROP. Each case starts one thread that loads the image
     * synchronously into bitmap, and a second thread that waits for bitmap before posting the
     * BoxBlurFilter result to the banner view.
     */
    private void initTopData() {
        bitmap = null;
        if (!(TextUtils.isEmpty(bean.getInfoimg()))) {
            topImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = ImageLoader.getInstance().loadImageSync(bean.getInfoimg());

                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checks bitmap repeatedly until the loader thread has stored it, then posts
                    // the blur once and leaves the loop.
                    while (true) {
                        if (bitmap != null) {
                            LogUtil.e("bitmap:" + bitmap.toString());
                            // Blurring and setImageDrawable go through post, so the image view is
                            // only touched on the UI thread.
                            headerview.findViewById(R.id.dyh_detail_topiv).post(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = BitMapUtil.BoxBlurFilter(bitmap);
                                    ((ImageView) headerview.findViewById(R.id.dyh_detail_topiv)).setImageDrawable(drawable);
                                }
                            });
                            break;
                        } else {
                            LogUtil.e("null bitmap");
                        }
                    }
                }
            }).start();

        } else {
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
                    while (true) {
                        if (bitmap != null) {
                            LogUtil.e("bitmap:" + bitmap.toString());
                            headerview.findViewById(R.id.dyh_detail_topiv).post(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = BitMapUtil.BoxBlurFilter(bitmap);
                                    ((ImageView) headerview.findViewById(R.id.dyh_detail_topiv)).setImageDrawable(drawable);
                                }
                            });
                            break;
                        } else {
                            LogUtil.e("null bitmap");
                        }
                    }
                }
            }).start();
        }

        final CircleImageView dyh_detail_pic = (CircleImageView) headerview.findViewById(R.id.dyh_detail_pic);
        final CustormTextView dyh_addshortcut_btn = (CustormTextView) headerview.findViewById(R.id.dyh_addshortcut_btn);
        // Glide loads the avatar into this target. The round avatar image and the add-shortcut
        // click listener are set only when the bitmap arrives, so the button does nothing before
        // then.
        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                dyh_detail_pic.setImageBitmap(resource);
                Icon icon = null;
                // If Icon.createWithBitmap throws, the exception is printed and a null icon is
                // passed on to addShortCut.
                try {
                    icon = Icon.createWithBitmap(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Icon finalIcon = icon;
                dyh_addshortcut_btn.setOnClickListener(view1 -> {

                    // The shortcut reopens this activity class with the account id in the "did"
                    // extra, the same extra that the widget-update branch of init reads.
                    Intent intent1 = new Intent(activity, activity.getClass());
                    intent1.putExtra("did", bean.getDid());
                    CommonUtils.addShortCut(activity, intent1, finalIcon, bean.getNickname(), bean.getDid());

                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        };

        Glide.with(activity).asBitmap().load(bean.getAvatar_path()).into(simpleTarget);

        App.getFile(getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator + "street" + File.separator + bean.getDid() + File.separator + "avatar");
        // isfocus "0" means not subscribed: the button shows the subscribe label in white on
        // street_textview_shape. Any other value shows the subscribed label in normal_channel
        // color on pop_grid_textview_shape.
        if (bean.getIsfocus().equals("0")) {
            ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setText("+订阅");
            ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.white));
            headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.street_textview_shape));

        } else {
            ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.normal_channel));
            ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setText("已订阅");
            headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape));
        }


        // infoimg is also shown in the rounded content image. Name, description, article count and
        // fan count are set straight from the bean.
        ImageLoader.getInstance().displayImage(bean.getInfoimg(), (RoundedImageView) headerview.findViewById(R.id.dyh_detail_content_ftv_img));
        ((TextView) headerview.findViewById(R.id.dyh_detail_name)).setText(bean.getNickname());
        ((TextView) headerview.findViewById(R.id.dyh_detail_content)).setText(bean.getDesc());
        ((TextView) headerview.findViewById(R.id.news_count_tx)).setText(bean.getArticles());
        ((TextView) headerview.findViewById(R.id.fans_count_tx)).setText(bean.getFans());

    }

    /**
     * Handles a news-list response. Code 209 is ignored and 201 does nothing. 202 shows an
     * end-of-list toast, and other codes show the server's msg. 200 parses the items; with withad
     * on page 1, they are appended only after the ad request finishes, which is after getData has
     * already stopped the refresh indicator.
     */
    public void setData(JSONObject object) {
        int code = object.getIntValue("code");
        if (code != 209) {
            switch (code) {
                case 200:
                    List<NewsBean> list = FjsonUtil.parseArray(object.getString("data"), NewsBean.class);

                    if (withad) {
                        // Ads are requested only with the first page; later pages are appended
                        // directly.
                        if (page == 1) {
                            RequestParams requestParams = new RequestParams("https://api.news.example/jhxtapi//api.php?s=/Version/getColumnAdList");
                            requestParams.addBodyParameter("siteid", "1");
                            requestParams.addBodyParameter("tid", bean.getTid());
                            httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Version/getColumnAdList",
                                    requestParams, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            JSONObject object = FjsonUtil.parseObject(result);
                                            // setAdData fills adid, adposition and adtype before
                                            // they are copied below. On a null or non-200 ad
                                            // response, the page is appended without an ad.
                                            setAdData(object);
                                            if (object != null && object.getIntValue("code") == 200) {
                                                NewsBean bean = new NewsBean();
                                                bean.setType("99");
                                                bean.setAdid(adid);
                                                bean.setAdtype(adtype);
                                                // adposition is zero-based, so a server position of
                                                // "3" inserts the placeholder at index 2, as the
                                                // third item.
                                                list.add(Math.min(adposition, list.size()), bean);
                                                adapter.setAdadded(false);
                                            }
                                            adapter.appendData(list, mFlagRefresh);
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            // A failed ad request still shows the page, only
                                            // without the ad.
                                            adapter.appendData(list, mFlagRefresh);
                                            adapter.notifyDataSetChanged();
                                            LogUtil.e("ad error msg:" + msg);
                                        }
                                    });
                        } else {
                            adapter.appendData(list, mFlagRefresh);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter.appendData(list, mFlagRefresh);
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 201:
                    break;
                case 202:
                    if (page > 1) page = page - 1;
                    TUtils.toast("已到最后");
                    break;
                default:
                    TUtils.toast(object.getString("msg"));
                    break;
            }
        }
    }

    /**
     * Reads only the first ad of a 200 response. The server's position is 1-based, so "1" becomes
     * index 0. Non-200 codes and a null object are only logged, and the previous ad fields stay as
     * they were.
     */
    private void setAdData(JSONObject object) {
        if (object != null) {
            int code = object.getIntValue("code");
            if (code != 200) {
                LogUtil.e(object.getString("msg"));
            } else {
                List<AdBeanNew> ads = FjsonUtil.parseArray(object.getString("data"), AdBeanNew.class);
                adid = ads.get(0).getAdid();
                adposition = Integer.parseInt(ads.get(0).getPosition()) - 1;
                adtype = ads.get(0).getPictype();
            }
        } else {
            LogUtil.e("服务器错误");
        }
    }

    /**
     * Opens the tapped item only when it has no medianews entries. After opening, speech is
     * stopped and a not-playing event is posted for the stored play item; the stored play values
     * are then cleared.
     */
    @Override
    public void doitemclick(View view, int position) {
        LogUtil.i("position-->" + position + "  id-->");
        TextView textView = view.findViewById(R.id.newsitem_title);
        final NewsBean nb = (NewsBean) adapter.getItem(position);
        if (nb.getMedianews() == null || nb.getMedianews().size() <= 0) {
            ItemClickUtils.itemClick(nb, activity);
            if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                SpeechSynthesizer.getSynthesizer().stopSpeaking();
            }
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
    }

    @Override
    public void docloseclick(View view, int position) {
    }

    /**
     * Requests the next page with the refresh flag cleared, so appendData receives false. After
     * page 1, a load-more requests Page=2.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        LogUtil.i("上拉加载");
        mFlagRefresh = false;
        page = page + 1;
        getData();
    }

    /**
     * Restarts at page 1 with the refresh flag set. Speech is stopped only when the stored play
     * tid equals this account's did. In that case a not-playing event is posted first, then the
     * stored values are cleared.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil.i("下拉刷新");
        adadded = false;
        if (spu.getPlayTid().equals(bean.getDid())) {
            if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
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
        }
        page = 1;
        mFlagRefresh = true;
        getData();
    }

    /**
     * 获取服务器数据
     */
    private void getData() {
        // Posts the current page and page size for bean's tid, plus uid when someone is logged in.
        // A parsed reply goes to setData; an unparseable one gives a server-error toast. Both
        // callbacks finish load-more and refresh, so the layout's indicator always stops.
        LogUtil.e("getServerList");
        RequestParams params = new RequestParams("https://api.news.example/jhxtapi//api.php?s=/News/getNewsListCachev2");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", bean.getTid());
        params.addBodyParameter("Page", "" + page);
        params.addBodyParameter("PageSize", pageSize + "");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());//（非必选）用户uid，获取关注信息
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/News/getNewsListCachev2", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNewsList-->" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    setData(object);
                } else {
                    if (page > 1) page = page - 1;
                    adapter.notifyDataSetChanged();
                    TUtils.toast("服务器错误");
                }
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
            }

            @Override
            public void onFailure(String msg) {
                if (page > 1) page = page - 1;
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the back, share and subscribe buttons to onClick, and installs the scroll listeners
     * that fade the top bar.
     */
    private void initAdapter() {

        dyh_detail_backll.setOnClickListener(this);
        dyh_detail_share.setOnClickListener(this);
        headerview.findViewById(R.id.dyh_detail_dybu).setOnClickListener(this);
        // This listener only logs the old and new vertical scroll values.
        dyh_detail_lv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                LogUtil.e("oldscrollY:" + i3);
                LogUtil.e("scrollY:" + i1);

            }
        });
        dyh_detail_lv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                // Fade the top bar in as the header scrolls out of view
                Rect rect = new Rect();
                headerview.getGlobalVisibleRect(rect);
                int alpha;
                // Alpha grows as more of the header is hidden. With a height of 600 and a visible
                // rect from 200 to 500, 300 px are visible, so alpha = (600 - 300) / 600 * 255 =
                // 127. When rect.top is 0 or less, alpha is fixed at 255.
                if (rect.top > 0) {
                    alpha = (int) ((float) (headerview.getHeight() - rect.bottom + rect.top) / headerview.getHeight() * 255.0F);
                } else {
                    alpha = 255;
                }
                LogUtil.e("rect.top:" + rect.top + "\nrect.bottom:" + rect.bottom);
                LogUtil.e("alpha:" + alpha);
                LogUtil.e("firstV:" + i);
                // Only a fully opaque bar switches to the gray back and share icons; any lower
                // alpha keeps the white icons.
                if (alpha == 255) {
                    dyh_detail_back.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray));
                    dyh_detail_share.setImageDrawable(getResources().getDrawable(R.drawable.zqzx_bt_share));
                } else {
                    dyh_detail_back.setImageDrawable(getResources().getDrawable(R.drawable.arrow_white));
                    dyh_detail_share.setImageDrawable(getResources().getDrawable(R.drawable.share_white));
                }
                // The bar color stays white; only its opacity follows the scroll.
                dyh_detail_toprl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dyh_detail_dybu:
                // The subscribe button is disabled until dodingyue's request returns. Both
                // callbacks re-enable it, so extra taps cannot send a second request in the
                // meantime.
                headerview.findViewById(R.id.dyh_detail_dybu).setClickable(false);
                dodingyue();
                break;
            case R.id.dyh_detail_backll:
                onBackPressed();
                break;
            case R.id.dyh_detail_share:
                // The shared link is newsurl followed by "&uid=<uid>" (only when logged in) and
                // "&device=<uuid>".
                StringBuffer str = new StringBuffer();
                if (spu.getUser() != null) {
                    str.append("&uid=" + spu.getUser().getUid());
                }
                str.append("&device=" + MyCommonUtil.getMyUUID(activity));
                SharedUtil.showShares(true, null, bean.getNickname() + "", "科学之城，创享光明", bean.getNewsurl()+str.toString(), null, activity, null);
                break;
        }

    }

    /**
     * Picks the follow or remove endpoint from the current isfocus and signs the request. On code
     * 200 it flips isfocus and posts the shared event as sticky: this activity's own DingYueEvent
     * handler redraws the button, and the sticky copy reaches subscribers that register later.
     * Code 203 shows a failure toast matching the attempted action; other codes show the server's
     * msg.
     */
    private void dodingyue() {
        LogUtil.e("focus " + bean.getDid());
        String url;
        if (bean.getIsfocus().equals("0")) {
            url = "https://api.news.example/jhxtapi//api.php?s=/User/focusOnUser";
        } else {
            url = "https://api.news.example/jhxtapi//api.php?s=/User/removeFocus";
        }
        RequestParams params = new RequestParams(url);
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("focusid", bean.getDid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("focus or cancel -->" + result);
                headerview.findViewById(R.id.dyh_detail_dybu).setClickable(true);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    int code = object.getIntValue("code");
                    switch (code) {
                        case 200:
                            // isfocus still holds the state from before the request here, so "0"
                            // means a subscribe has just succeeded.
                            if (bean.getIsfocus().equals("0")) {
                                bean.setIsfocus("1");
                                event.setDid(bean.getDid());
                                event.setDingyue(true);
                                EventBus.getDefault().postSticky(event);
                                TUtils.toast("订阅成功");
                                // Only successful subscriptions are reported through INTEGRATION;
                                // cancellations are not.
                                INTEGRATION.getInstance().subscribe("详情页", bean.getDid());
                            } else {
                                bean.setIsfocus("0");
                                event.setDid(bean.getDid());
                                event.setDingyue(false);
                                TUtils.toast("取消成功");
                                EventBus.getDefault().postSticky(event);
                            }
                            break;
                        case 203:
                            if (bean.getIsfocus().equals("0")) {
                                TUtils.toast("订阅失败");
                            } else {
                                TUtils.toast("取消失败");
                            }

                            break;
                        case 204:
                            TUtils.toast(object.getString("msg"));
                            break;
                        case 210:
                            TUtils.toast(object.getString("msg"));
                            break;
                        default:
                            TUtils.toast(object.getString("msg"));
                            break;
                    }
                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("focus or cancel onfailure");
                headerview.findViewById(R.id.dyh_detail_dybu).setClickable(true);
            }
        });
    }


    /**
     * Redraws the button for any DingYueEvent whose did matches this account, whether it was
     * posted here or elsewhere; bean itself is not changed. The unsubscribed style here uses
     * selected_channel and the selected shape, not the white style set in initTopData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DingYueEvent event) {
        if (event.getDid().equals(bean.getDid())) {
            if (!event.isDingyue()) {
                ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setText("+订阅");
                ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.selected_channel));
                headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            } else {
                ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setTextColor(getResources().getColor(R.color.normal_channel));
                ((TextView) headerview.findViewById(R.id.dyh_detail_dybu)).setText("已订阅");
                headerview.findViewById(R.id.dyh_detail_dybu).setBackground(getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            }
        }

    }

    //添加文章阅读数
    public void addCount(final NewsBean nb, final String tid, final int position) {
        // Reports one view (num=1) of nb with its rtype. It sends uid "1" when no user is logged
        // in and passes the reply to setViewCount with the same position.
        LogUtil.e("addcount");
        RequestParams params = new RequestParams("https://api.news.example/jhxtapi//api.php?s=/Stat/setView");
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
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("addCount" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                setViewCount(object, nb, position);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }

    /**
     * On code 200, posts the new viewcount tagged "dyhdetail". This activity's AddViewCountEvent
     * handler filters on that tag, so counts meant for other screens are not applied here.
     */
    private void setViewCount(JSONObject object, NewsBean nb, int position) {
        if (object == null) return;
        int resultcode = object.getIntValue("code");
        if (resultcode == 200) {
            JSONObject data = object.getJSONObject("data");
            String viewcount = data.getString("viewcount");
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(viewcount);
            event.setTid("dyhdetail");
            event.setPosition(position);
            EventBus.getDefault().post(event);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddViewCountEvent event) {
        if (event.getTid().equals("dyhdetail")) {
            // Only a positive count is applied. The string is parsed as an int, written to the
            // item at the event's position, and the list is redrawn.
            if (Integer.parseInt(event.getCount()) > 0) {
                adapter.getAdapterData().get(event.getPosition()).setViewcount(event.getCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        // Applies only when the first item's tid equals the event's tid. The position string is
        // then parsed, and that item's reading flag is set to the event's play state.
        if (adapter.getAdapterData() != null && adapter.getAdapterData().size() > 0) {
            if (adapter.getAdapterData().get(0).getTid().equals(event.getTid())) {
                if (event.isPlay()) {
                    adapter.getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(true);
                } else {
                    adapter.getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(false);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Unregisters from EventBus to match onCreate, then calls unregistBR from the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregistBR();
    }

    /**
     * The video player is released every time the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {

        // The video player manager gets the back press first, and the activity stays open when it
        // consumes it. Otherwise finishAndStartWelcome runs before the default back handling.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        CommonUtils.finishAndStartWelcome(activity);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickVideoEvent event) {
        clickVideoPosition = event.getClickPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NiceVideoPlayerEvent event) {
        // A player event from any position other than the last clicked one releases the player, so
        // only the clicked row keeps playing.
        int pos = event.getPosition();
        if (pos != clickVideoPosition) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            LogUtil.e("位置是：" + pos + " 释放了 " + clickVideoPosition + "\n");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before init, because init reads getIntent() and would otherwise
        // still see the old intent.
        setIntent(intent);
        init();

    }
}
