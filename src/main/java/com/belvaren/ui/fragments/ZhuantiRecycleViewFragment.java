/*
 * Shows one column of a topic page as a pull-to-refresh news list. A factory packs the column
 * position, topic sid and column bean into arguments, and onCreate reads them back and registers
 * with EventBus. onCreateView injects the views and builds the RecyclerView and refresh layout.
 * Refresh runs getDbList → getServerList → setData, which fills the adapter and stops both refresh
 * indicators; load-more is off, as the column's file holds all of it. Item clicks report a view
 * count, reset speech-playback state and open a detail screen picked by rtype/h5type, while
 * EventBus handlers keep view counts, subscription flags, font size and reading markers in step
 * across instances until onDestroy unregisters.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.custorm.HorizontalListView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.AdBeanNew;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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
 * Serves as its own refresh, load-more and item-click listener, so the refresh layout and adapter
 * call straight back into this instance.
 */
public class ZhuantiRecycleViewFragment extends NewsBaseFragment implements
        I_Control, OnRefreshListener, NewsItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {
    private String newsItemPath;
    private static final int pageSize = 15;
    /**
     * Column bean read from arguments in onCreate; its cid is sent as tid, names the JSON file,
     * and filters incoming events to this column.
     */
    private SubjectItemColumnsBean channelbean;
    /**
     * Topic id read from arguments; it forms both the folder and the file-name prefix of the list
     * JSON fetched in getServerList.
     */
    private String sid;
    /**
     * Reset to 1 by onRefresh and incremented by onLoadMore.
     */
    private int page = 1;
    @ViewInject(R.id.news_item_sv)
    private RecyclerView zhuanti_item_sv;
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout zhuantiitem_smart_layout;

    private NewsItemRecycleViewAdapter adapter;
    /**
     * Set when an automatic refresh is scheduled; setIsRefresh clears it from outside.
     */
    private boolean isRefresh = false;
    /**
     * One-shot request set by setIsNeedRefresh; firtstInitData consumes it to auto-refresh a
     * non-first column, then clears it.
     */
    private boolean isNeedRefresh = false;
    /**
     * Index of this column among its siblings; 0 makes the first view creation auto-refresh.
     */
    private int position = -1;
    private int mTouchSlop;
    private float mFirstY;
    private float mLastY;
    private HorizontalListView mtqListView;
    /**
     * Passed as appendData's second argument: true after a pull-down refresh, false after a
     * load-more.
     */
    private boolean mFlagRefresh;
    private boolean posthideEvent = true;
    private boolean withad = true;
    private ShowOrHideMainTopEvent showtopevent;
    /**
     * Guards init() so it triggers an automatic refresh at most once; the delayed runnable in
     * firtstInitData also clears it so init does not refresh a second time.
     */
    private boolean isfirstin = true;
    /**
     * Reset to -1 on every pull-down refresh.
     */
    private int midpos = -1;
    /**
     * Ad id, zero-based slot and picture type, filled only by setAdData from the first ad entry.
     */
    private String adid;
    private int adposition;
    private String adtype;

    /**
     * Builds a topic-column fragment; onCreate later reads back the "position", "bean" and "sid"
     * keys stored here.
     */
    public static final ZhuantiRecycleViewFragment newInstance(int position,
                                                               String sid, SubjectItemColumnsBean bean) {
        ZhuantiRecycleViewFragment fragment = new ZhuantiRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", bean);
        bundle.putString("sid", sid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Alternate factory that wraps the city data's tid and name in a NewsChannelBean with no
     * children and stores no "sid" key.
     */
    public static final ZhuantiRecycleViewFragment newInstance(int position,
                                                               CityChannelBean data) {
        ZhuantiRecycleViewFragment fragment = new ZhuantiRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        NewsChannelBean bean = new NewsChannelBean();
        bean.setTid(data.getTid());
        bean.setCnname(data.getCnname());
        bean.setChilds(null);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Turns off posthideEvent, set true by default.
     */
    public void setdontposthideevent() {
        posthideEvent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        channelbean = (SubjectItemColumnsBean) getArguments().getSerializable(
                "bean");
        position = getArguments().getInt("position");
        sid = getArguments().getString("sid");
        // The platform's scaled touch slop for this device, the distance a finger must move before
        // it counts as scrolling.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Registration here is paired with unregister in onDestroy, so the @Subscribe handlers
        // below live as long as the fragment, not just its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_ryview, container, false);
        // View injection must precede firtstInitData, which uses the injected RecyclerView and
        // refresh layout.
        x.view().inject(this, view);
        firtstInitData();
        return view;
    }

    private void initFlash() {
    }

    /**
     * Builds the list, then for the first column or a flagged one schedules autoRefresh 800 ms
     * later through the RecyclerView's handler, so it runs after the view is attached.
     */
    private void firtstInitData() {
        initScrollList();
        if (position == 0 || isNeedRefresh) {
            zhuanti_item_sv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zhuantiitem_smart_layout.autoRefresh();
                    isRefresh = true;
                    mFlagRefresh = true;
                    isfirstin = false;
                }
            }, 800);
            // Set right away as well as in the runnable, so a refresh counts as pending during the
            // 800 ms delay; clearing isNeedRefresh makes the external request one-shot.
            isRefresh = true;
            isNeedRefresh = false;
        }
    }

    /**
     * Reads only the first ad. The server's position is one-based and is stored zero-based, e.g.
     * "3" gives adposition 2.
     */
    private void setAdData(JSONObject obj) {
        if (obj != null) {
            if (obj.getIntValue("code") == 200) {
                List<AdBeanNew> list = FjsonUtil.parseArray(obj.getString("data"),
                        AdBeanNew.class);
                adid = list.get(0).getAdid();
                adposition = Integer.parseInt(list.get(0).getPosition()) - 1;
                adtype = list.get(0).getPictype();
            } else {
                LogUtil.e(obj.getString("msg"));
            }
        } else {
            LogUtil.e("服务器错误");
        }
    }

    /**
     * The adapter starts with no data and gets the column cid and this fragment's tag. Data
     * arrives later through appendData in setData.
     */
    private void initScrollList() {
        adapter = new NewsItemRecycleViewAdapter(activity, null, false, channelbean.getCid(), getTag());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        zhuanti_item_sv.setLayoutManager(layoutManager);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        // Header hides the last-refresh time; the footer below uses a finish duration of 0 so it
        // disappears as soon as finishLoadMore is called.
        classicsHeader.setEnableLastTime(false);
        zhuantiitem_smart_layout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(activity);
        classicsFooter.setTextSizeTitle(20f);
        classicsFooter.setFinishDuration(0);
        zhuantiitem_smart_layout.setRefreshFooter(classicsFooter);
        zhuantiitem_smart_layout.setOnRefreshListener(this);
        zhuantiitem_smart_layout.setOnLoadMoreListener(this);
        // The column comes whole in one JSON file that takes no page: there is no more to load.
        zhuantiitem_smart_layout.setEnableLoadMore(false);
        zhuantiitem_smart_layout.setEnableOverScrollBounce(false);
        zhuanti_item_sv.setAdapter(adapter);
        adapter.setonItemClickListener(this);
        // When a row that owns the currently playing video player is recycled, the player is
        // released so playback does not carry over into the reused row; the cast assumes every
        // holder is a MyViewHolder.
        zhuanti_item_sv.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                NewsItemRecycleViewAdapter.MyViewHolder newsItemHolder = (NewsItemRecycleViewAdapter.MyViewHolder) holder;
                if (newsItemHolder.mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });

    }

    @Override
    public void init() {
        if (adapter == null) {
            return;
        }
        if (isfirstin) {
            zhuantiitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }

    @Override
    public void onLoadMore(final RefreshLayout mLayout) {
        LogUtil.i("上拉加载");
        mFlagRefresh = false;
        page++;
        getDbList();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        // The play tid is compared with this column's cid, so speech started in another column
        // keeps going.
        if (spu.getPlayTid().equals(channelbean.getCid())) {
            if (SpeechSynthesizer.getSynthesizer() != null) {
                if (SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                    UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                    event.setTid(spu.getPlayTid());
                    event.setPosition(spu.getPlayPosition());
                    event.setPlay(false);
                    event.setNid(spu.getPlayNid());
                    EventBus.getDefault().post(event);
                    SpeechSynthesizer.getSynthesizer().stopSpeaking();
                    // Cleared only after the event is built, since the event reads these stored
                    // values.
                    spu.setPlayTid("");
                    spu.setPlayPosition("");
                    spu.setPlayNid("");
                }
            }
        }
        // Order matters: mFlagRefresh must be true before getDbList so the response replaces the
        // list instead of appending.
        page = 1;
        mFlagRefresh = true;
        midpos = -1;
        getDbList();
    }

    @Override
    public void doitemclick(View view, int position) {
        LogUtil.i("position-->" + position + "  id-->");
        TextView mTvTitle = (TextView) view.findViewById(R.id.newsitem_title);
        NewsBean newsBean = (NewsBean) adapter.getItem(position);
        if (newsBean.getType().equals("99")) {
            return;
        }
        if (newsBean.getMedianews() != null && newsBean.getMedianews().size() > 0) {//订阅号推荐
            return;
        }

        // Pauses any inline video so it does not keep playing behind the detail screen.
        NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
        if (player != null) {
            player.pause();
        }
        // The row index is passed along so the returned count can be written back into this exact
        // row by the AddViewCountEvent handler.
        addCount(newsBean, channelbean.getCid(), position);
        Intent it = new Intent();
        it.putExtra("newbean", newsBean);
        it.putExtra("from", "newsitem");
        it.putExtra("tid", channelbean.getCid());
        LogUtil.e("type-->" + newsBean.getType());
        LogUtil.i("rtype-->" + newsBean.getRtype());
        adapter.setReadedId(newsBean.getNid());
        // Posted unconditionally, with the stored play values read before they are cleared below,
        // so whichever column was marked as reading unmarks its row.
        UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
        event.setTid(spu.getPlayTid());
        event.setPosition(spu.getPlayPosition());
        event.setPlay(false);
        event.setNid(spu.getPlayNid());
        EventBus.getDefault().post(event);
        spu.setPlayTid("");
        spu.setPlayPosition("");
        spu.setPlayNid("");
        // Headline items open the account screen asynchronously through getDyhBean, and the intent
        // built above goes unused. Every other item is routed by rtype: 1, 5 and 6 go to the same
        // detail screen, 2 adds did for the album, 7 branches on h5type, and any unknown value
        // opens the news URL in WebViewActivity.
        if ("1".equals(newsBean.getIsHeadLine())) {      //头条
            getDyhBean(newsBean.getCelebrityid());
        } else {
            if ("1".equals(newsBean.getRtype())) {
                it.setClass(activity, XF_NewsHtmlDetailActivity2.class);
            } else if ("2".equals(newsBean.getRtype())) {
                it.putExtra("did", newsBean.getDid());
                it.setClass(activity, NewsAlbumActivity.class);
            } else if ("3".equals(newsBean.getRtype())) {
                it.setClass(activity, HtmlActivity.class);
            } else if ("4".equals(newsBean.getRtype())) {
                it.setClass(activity, ZhuanTiActivityNew.class);
            } else if ("5".equals(newsBean.getRtype())) {
                it.setClass(activity, XF_NewsHtmlDetailActivity2.class);
            } else if ("6".equals(newsBean.getRtype())) {
                it.setClass(activity, XF_NewsHtmlDetailActivity2.class);
            } else if ("7".equals(newsBean.getRtype())) {
                if ("1".equals(newsBean.getH5type())) {//直播
                    it.putExtra("url", newsBean.getNewsurl());
                    it.setClass(activity, WebViewActivityForZhibo.class);
                } else if ("2".equals(newsBean.getH5type())) {//投票

                    // Voting needs a logged-in user. Without one the same "gotoVote" extra is sent
                    // to LoginActivity instead of VoteActivity.
                    if (spu.getUser() == null) {
                        it.putExtra("gotoVote", "others");
                        it.setClass(activity, LoginActivity.class);
                    } else {
                        it.putExtra("gotoVote", "others");
                        it.putExtra("fromAct", "others");

                        it.setClass(activity, VoteActivity.class);
                    }

                } else if ("3".equals(newsBean.getH5type())) {//活动

                    it.putExtra("url", newsBean.getNewsurl());
                    it.setClass(activity, MyHuodongActivity.class);

                } else {
                    it.setClass(activity, HtmlActivity.class);
                }
            } else {
                it.putExtra("url", newsBean.getNewsurl());
                it.setClass(activity, WebViewActivity.class);
            }
            // Launched through the host activity with request code 0, so any result goes to the
            // activity's onActivityResult rather than this fragment's.
            activity.startActivityForResult(it, 0);
            AAnim.ActivityStartAnimation(activity);
        }
    }

    /**
     * 获取订阅号详情并跳转
     */
    private void getDyhBean(String id) {
        LogUtil.e("getDYHBean");
        RequestParams rp = RequestParamsUtils.getParamsNew();
        rp.addBodyParameter("uid", id);
        if (spu.getUser() != null)
            rp.addBodyParameter("nowuid", spu.getUser().getUid());//加了是否关注
        rp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(rp,3);
        httpUtils.send(HttpMethod.POST,
                "https://api.news.example/jhxtapi//api.php?s=/Writer/writerInfo", rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getDYHBean-->" + result);
                        JSONObject object = FjsonUtil.parseObject(result);
                        if (object != null && object.getIntValue("code") == 200) {
                            DingYueHaoBean bean = FjsonUtil.parseObject(object.getString("data"), DingYueHaoBean.class);
                            Intent it = new Intent();
                            it.putExtra("bean", bean);
                            it.setClass(activity, DingYueHaoDetailActivity.class);
                            activity.startActivityForResult(it, 0);
                            AAnim.ActivityStartAnimation(activity);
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
     * Asks the next firtstInitData to auto-refresh even if position is not 0.
     */
    public void setIsNeedRefresh() {
        isNeedRefresh = true;
    }

    public void setIsRefresh() {
        isRefresh = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 上报阅读数
     *
     * @param newsBean
     */
    public void addCount(final NewsBean newsBean, String tid, final int position) {
        LogUtil.e("addcount");
        RequestParams rp = RequestParamsUtils.getParamsNew();
        rp.addBodyParameter("nid", newsBean.getNid());
        rp.addBodyParameter("tid", tid);

        rp.addBodyParameter("type", newsBean.getRtype());
        rp.addBodyParameter("siteid", "1");
        rp.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            rp.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            rp.addBodyParameter("uid", "1");//游客
        }

        rp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(rp,3);
        httpUtils.send(HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Stat/setView",
                rp, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("addCount" + result);
                        JSONObject object = FjsonUtil.parseObject(result);
                        setViewCount(object, newsBean, position);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.i("failed msg-->" + msg);
                    }
                });
    }

    /**
     * Instead of changing the adapter directly, it posts an AddViewCountEvent so every registered
     * instance sees it. Only the one whose cid matches applies it, e.g. viewcount "12" at position
     * 4 sets row 4 to "12".
     */
    private void setViewCount(JSONObject object, NewsBean newsBean, int position) {
        if (object != null && object.getIntValue("code") == 200) {
            String count = object.getJSONObject("data").getString("viewcount");
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(count);
            event.setTid(channelbean.getCid());
            event.setPosition(position);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void docloseclick(View view, int position) {

    }

    @Override
    public void getDbList() {
        getServerList();
    }

    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        String tid = channelbean.getCid();
        RequestParams rp = new RequestParams();
        HttpMethod method = HttpMethod.GET;
        int val = (int) (Math.random() * 10000000);
        String url = "https://static.news.example/app/files/Public/subject/json/" + sid + "/" + sid + "_" + tid + ".json?" + val;
        httpUtils.send(method, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNewsList-->" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    setData(object);
                } else {
                    // An unparseable body still stops both indicators, which would otherwise keep
                    // spinning.
                    adapter.notifyDataSetChanged();
                    zhuantiitem_smart_layout.finishLoadMore();
                    zhuantiitem_smart_layout.finishRefresh();
                }
            }

            @Override
            public void onFailure(String msg) {
                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                adapter.notifyDataSetChanged();
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    @Override
    public void setData(JSONObject object) {
        int code = object.getIntValue("code");
        switch (code) {
            case 200:
                List<NewsBean> resultList = FjsonUtil.parseArray(
                        object.getString("data"), NewsBean.class);

                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                // With mFlagRefresh true (pull-down) the parsed list replaces the rows; with false
                // (load-more) it is appended.
                adapter.appendData(resultList,mFlagRefresh);
                adapter.notifyDataSetChanged();
                break;
            case 201:

                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                break;
            case 202:
                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                TUtils.toast("已到最后");
                break;
            case 209:
                TUtils.toast("暂无数据");
                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                break;
            default:
                TUtils.toast(object.getString("msg"));
                zhuantiitem_smart_layout.finishLoadMore();
                zhuantiitem_smart_layout.finishRefresh();
                break;
        }
    }

    @Override
    public void onPause() {
        LogUtil.e(getTitle() + "yong fragment onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate so the bus holds
        // no reference to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        adapter.setFontSize(event.getFontSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddViewCountEvent event) {
        if (event.getTid().equals(channelbean.getCid())) {
            if (Integer.parseInt(event.getCount()) > 0) {
                adapter.getAdapterData().get(event.getPosition()).setViewcount(event.getCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DingYue5TimesEvent event) {
        if (event.getList().size() > 0) {
            for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                if (adapter.getAdapterData().get(i).getMedianews() != null && adapter.getAdapterData().get(i).getMedianews().size() > 0) {
                    adapter.getAdapterData().get(i).setMedianews(event.getList());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DingYueEvent event) {
        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
            if (adapter.getAdapterData().get(i).getMedianews() != null && adapter.getAdapterData().get(i).getMedianews().size() > 0) {
                for (int j = 0; j < adapter.getAdapterData().get(i).getMedianews().size(); j++) {
                    if (event.getDid().equals(adapter.getAdapterData().get(i).getMedianews().get(j).getDid())) {
                        LogUtil.e("onEventMainThread() in NewsItemFragment");
                        if (event.isDingyue()) {
                            adapter.getAdapterData().get(i).getMedianews().get(j).setIsfocus("1");
                        } else {
                            adapter.getAdapterData().get(i).getMedianews().get(j).setIsfocus("0");
                        }
                        adapter.notifyDYHDataSetChanged();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        if (adapter == null) {
            return;
        }
        if (adapter.getAdapterData() != null && adapter.getAdapterData().size() > 0) {
            if (adapter.getAdapterData().get(0).getTid() != null) {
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
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("onHiddenChanged:" + hidden);

        if (hidden) {
            "303".equals(channelbean.getCid());
            getAnotherList();
        } else {
            if ("303".equals(channelbean.getCid())) {
                if (withad) {
                    adapter.setAdadded(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.e(getTitle() + "yong fragment onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.e(getTitle() + "yong fragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.e(getTitle() + "yong fragment onStop");
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);
    }

    private boolean mIsVisibleToUser = true;

    /**
     * Posts siteid "1", the user id when logged in and the device id, signed, then on code 200
     * replaces the medianews list of every recommendation row with the result. Failures are
     * ignored, and codes 201 and 209 are silent.
     */
    private void getAnotherList() {
        LogUtil.e("getServerList");
        RequestParams rp = RequestParamsUtils.getParamsNew();
        rp.addBodyParameter("siteid", "1");
        if (spu.getUser() != null)
            rp.addBodyParameter("uid", spu.getUser().getUid());//加了是否关注
        rp.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(rp,3);
        httpUtils.send(HttpMethod.POST,
                "https://api.news.example/jhxtapi//api.php?s=/Writer/writerMore", rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getLIKEDYHList-->" + result);
                        JSONObject object = FjsonUtil.parseObject(result);
                        if (object != null) {
                            int code = object.getIntValue("code");
                            switch (code) {
                                case 200:
                                    List<DingYueHaoBean> list = FjsonUtil.parseArray(
                                            object.getString("data"), DingYueHaoBean.class);
                                    for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                                        if (adapter.getAdapterData().get(i).getMedianews() != null &&
                                                adapter.getAdapterData().get(i).getMedianews().size() > 0) {
                                            adapter.getAdapterData().get(i).setMedianews(list);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 201:
                                    break;
                                case 202:
                                    TUtils.toast("已到最后");
                                    break;
                                case 209:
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
                    }
                });

    }
}
