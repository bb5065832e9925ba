/*
 * Shows one news channel as a pull-to-refresh, load-more RecyclerView list, with an optional
 * banner header, an inserted column ad and videos that play automatically. View creation first
 * asks the server how the channel lays out item images, and only then wires the list and, for the
 * first tab or a flagged one, starts an automatic refresh. A refresh resets the page to 1 and
 * fetches both the list JSON and the banner data, while load-more advances the page. The first
 * page waits for an ad request and gets the ad row spliced in before the adapter sees it.
 * Scrolling to rest plays the first fully visible video. EventBus events from this and other
 * screens update view counts, subscription states, voice-reading flags and scroll position. The
 * shared mFlagRefresh flag tells the adapter whether the data it receives came from a refresh or a
 * load-more.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.custorm.HorizontalListView;
import com.belvaren.custorm.NewsBannerTheme;
import com.belvaren.custorm.TopPicViewPager;
import com.belvaren.custorm.VideoPlayCompletedListener;
import com.belvaren.custorm.smoothimg.SmoothScrollLayoutManager;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.AdBeanNew;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.modle.event.GoFUNEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.modle.event.VisibleEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.GoTopEvent;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bririnex.CustomControllerForNiceVideo;
import com.xiao.nicevideoplayer.NiceUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own refresh, load-more and item-click listener, and is driven by its parent through
 * init(), setIsNeedRefresh(), setPosition(), setdontposthideevent() and onHiddenChanged(). It
 * stays registered on EventBus from onCreate until onDestroy, so every instance alive at that time
 * receives the events below, not only the visible one.
 */
public class NewsItemRecycleViewFragment extends NewsBaseFragment implements I_Control, OnRefreshListener, NewsItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {
    /**
     * One-based page number placed in the list request; onRefresh sets it back to 1, and
     * onLoadMore increments it before fetching.
     */
    private int page = 1;
    private NewsItemRecycleViewAdapter adapter;
    /**
     * Root cache directory; getFlash falls back to a file under channel_<tid>/flash inside it when
     * the banner request fails.
     */
    private String newsItemPath;
    private static final int pageSize = 15;
    private List<NewsPageListBean> mViewPagelist;
    private TopPicViewPager topViewpager;
    private NewsChannelBean channelbean;
    private boolean isRefresh = false;
    /**
     * Set by setIsNeedRefresh and read only in firtstInitData, so it only takes effect if set
     * before the view's first setup finishes; it is cleared once the delayed refresh is scheduled.
     */
    private boolean isNeedRefresh = false;
    private NewsListDbTask newsListDbTask;
    private LinearLayout news_viewpage_myroot;
    private TextView viewpage_txt_Denominator, viewpage_txt_Molecular;
    /**
     * adid and adtype are filled by setAdData from the first ad entry of a successful ad response
     * and copied into the type "99" row that is inserted into the list.
     */
    private String adid, adtype, mtq_type;
    private boolean isContinue = true;
    private Handler viewHandler = new Handler();
    private MyRun switchTask;
    private HorizontalListView mtqListView;
    /**
     * Zero-based insertion index for the ad row, computed as the server's position minus one; for
     * example, a server position of "3" puts the ad at index 2, ahead of the third news item.
     */
    private int adposition;
    /**
     * Tab index taken from the arguments; a value of 0 makes firtstInitData refresh automatically
     * without waiting for init().
     */
    private int position = -1;
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;
    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;

    /**
     * Y coordinate of the finger at ACTION_DOWN and at the latest ACTION_MOVE; their difference
     * decides whether a swipe shows or hides the main top bar.
     */
    private float mFirstY, mLastY;
    /**
     * True while the running fetch comes from a pull refresh and false for load-more; it is handed
     * to adapter.appendData along with each new list.
     */
    private boolean mFlagRefresh;
    private int mPreviousFirstVisibleItem;
    private TextView mTextView;
    /**
     * The system touch slop scaled for this device; a swipe must exceed it by 50 px before a show
     * or hide event is posted.
     */
    private int mTouchSlop;
    private boolean mShow = true;
    /**
     * A single event object, reused and re-posted with a new show value on each qualifying move.
     */
    private ShowOrHideMainTopEvent showtopevent;
    /**
     * When setdontposthideevent has cleared this flag, swipes no longer post show or hide events
     * for the top bar.
     */
    private boolean posthideEvent = true;
    private boolean hasStarted = false;
    private boolean visibleadded = false;
    /**
     * Ensures the banner view becomes the adapter's header only once; after that, new flash data
     * only refreshes its content.
     */
    private boolean banneradded = false;
    private boolean canadd = true;
    private boolean upscroll = false;
    /**
     * Never reassigned in the code shown, so page 1 always waits for the column-ad request before
     * it is displayed.
     */
    private boolean withad = true;
    private NewsBannerTheme banner;
    private boolean isclicked = false;
    private int clickListPositon = -1;
    private String flag = "0";
    /**
     * True until the first automatic refresh has run. init() uses it to choose between starting
     * that refresh and resuming video playback.
     */
    private boolean isfirstin = true;
    /**
     * Created in onActivityCreated. autoPlayVideo and playVideoAfterRefresh call it directly, so
     * they must not run before that callback.
     */
    private SmoothScrollLayoutManager layoutManager;

    private boolean mIsVisibleToUser = true;


    /**
     * Stores the tab index and the Serializable channel bean in the arguments bundle, which
     * onCreate reads back; arguments survive the fragment being re-created by the system.
     */
    public static final NewsItemRecycleViewFragment newInstance(int position, NewsChannelBean channelbean) {
        NewsItemRecycleViewFragment fragment = new NewsItemRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", channelbean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies only the tid and name of a city channel into a NewsChannelBean with no children, so
     * onCreate handles both factory methods the same way.
     */
    public static final NewsItemRecycleViewFragment newInstance(int position, CityChannelBean channelbean) {
        NewsItemRecycleViewFragment fragment = new NewsItemRecycleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        NewsChannelBean bean = new NewsChannelBean();
        bean.setTid(channelbean.getTid());
        bean.setCnname(channelbean.getCnname());
        bean.setChilds(null);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overrides the tab index, but onCreate reloads it from the arguments, so a call made before
     * onCreate is overwritten.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setdontposthideevent() {
        this.posthideEvent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        newsListDbTask = new NewsListDbTask(activity);
        channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
        position = getArguments().getInt("position");
        final ViewConfiguration configuration = ViewConfiguration.get(activity);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The adapter flag is true only for tids "316303" and "303", the same two tids that
        // getServerList sends to the paged POST endpoint instead of the static JSON files.
        if ("316303".equals(channelbean.getTid()) || "303".equals(channelbean.getTid())) {
            adapter = new NewsItemRecycleViewAdapter(activity, null, true, channelbean.getTid(), getTag());
        } else {
            adapter = new NewsItemRecycleViewAdapter(activity, null, false, channelbean.getTid(), getTag());
        }
        // Registration is paired with the unregister call in onDestroy; every subscriber below
        // runs on the main thread, so it may touch the adapter directly.
        EventBus.getDefault().register(this);
    }

    private void initTopView() {
        // The banner must exist before setFlashData runs. firtstInitData creates it before any
        // path that can call getFlash.
        banner = NewsBannerTheme.Instance(activity, channelbean.getTid());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are injected here, but the list is not configured until the asynchronous
        // getLeftorRight call returns.
        View view = inflater.inflate(R.layout.news_ryview, container, false);
        x.view().inject(this, view);
        getLeftorRight();
        return view;
    }

    private String channelType;

    /**
     * Fetches the channel's image-position setting. Both success and failure call firtstInitData,
     * so the list is wired exactly once per view creation whatever the network does. On failure or
     * a non-200 code, channelType stays null.
     */
    private void getLeftorRight() {
        LogUtil.e("getPicType");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", channelbean.getTid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Type/getSelfTypeInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getChannelType-->" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null) {
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                JSONObject data = FjsonUtil.parseObject(jsonObject.getString("data"));
                                // The value "1" later makes initScrollList call
                                // setLeftshow(false); any other value, including null, gives
                                // setLeftshow(true).
                                channelType = data.getString("imgpostion");
                            }
                        }
                        firtstInitData();
                    }

                    @Override
                    public void onFailure(String error) {
                        firtstInitData();
                        LogUtil.e("error msg:" + error);
                    }
                });
    }

    /**
     * Builds the banner, then wires the list. After that, for tab 0 or a flagged tab, it schedules
     * an automatic refresh 800 ms later; the list has had no layout until then.
     */
    private void firtstInitData() {
        initTopView();
        initScrollList();
        if (position == 0 || isNeedRefresh) {
            news_item_sv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // autoRefresh shows the header and runs onRefresh through the listener
                    // registered in initScrollList. Clearing isfirstin here keeps a later init()
                    // from refreshing a second time.
                    newsitem_smart_layout.autoRefresh();
                    isRefresh = true;
                    mFlagRefresh = true;
                    isfirstin = false;
                    getFlash();
                }
            }, 800);
            isRefresh = true;
            isNeedRefresh = false;
        }
    }

    private void initAd() {
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", channelbean.getTid());
        httpUtils.send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Version/getColumnAdList", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("dev_tid:" + channelbean.getTid() + "getAdData-->" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        setAdData(jsonObject);
                        NewsBean newsBean = new NewsBean();
                        newsBean.setType("99");
                        newsBean.setAdid(adid);
                        newsBean.setAdtype(adtype);
                        adapter.getAdapterData().add(adposition, newsBean);
                        adapter.setAdadded(false);
                        mFlagRefresh = false;
                        adapter.appendData(adapter.getAdapterData(), mFlagRefresh);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.e("error msg:" + error);
                    }
                });
    }

    /**
     * On a null object it only logs. On a code other than 200 it logs the server message. On 200
     * it takes the first ad entry, so adid, adtype and adposition keep their previous values
     * whenever no new ad arrives.
     */
    private void setAdData(JSONObject jsonObject) {
        if (jsonObject != null) {
            int code = jsonObject.getIntValue("code");
            if (code != 200) {
                String msg = jsonObject.getString("msg");
                LogUtil.e(msg);
            } else {
                List<AdBeanNew> list = FjsonUtil.parseArray(
                        jsonObject.getString("data"), AdBeanNew.class);
                if (list != null && list.size() > 0) {
                    AdBeanNew bean = list.get(0);
                    adid = bean.getAdid();
                    // For example, a server position of "5" gives index 4. A position of "0" would
                    // give -1.
                    adposition = Integer.parseInt(bean.getPosition()) - 1;
                    adtype = bean.getPictype();
                } else {
                    adposition = -1;
                }
            }
        } else {
            LogUtil.e("服务器错误");
        }
    }

    /**
     * Must run after onActivityCreated, because the adapter, listeners and layout manager have to
     * be in place together before any data arrives.
     */
    private void initScrollList() {
        if ("1".equals(channelType)) {
            adapter.setLeftshow(false);
        } else {
            adapter.setLeftshow(true);
        }
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);
        news_item_sv.setAdapter(adapter);
        // When a video finishes, the adapter reports the next position, and the list scrolls
        // smoothly to it.
        adapter.setOnVideoPlayCompletedListener(new VideoPlayCompletedListener() {
            @Override
            public void smoothToNextItem(int position) {
                news_item_sv.smoothScrollToPosition(position);
            }
        });
        adapter.setonItemClickListener(this);
        // Release the player when its item view gets recycled
        news_item_sv.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (((NewsItemRecycleViewAdapter.MyViewHolder) holder).mVideoPlayer
                        == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        // Shows or hides the main top bar depending on the swipe direction
        news_item_sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent) {
                            mLastY = event.getY();
                            LogUtil.e("mFirstY" + mFirstY);
                            LogUtil.e("mLastY" + mLastY);
                            if (mLastY - mFirstY > mTouchSlop + 50) {
                                LogUtil.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                EventBus.getDefault().post(showtopevent);
                                break;
                            } else if (mFirstY - mLastY > mTouchSlop + 50) {
                                LogUtil.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                                break;
                            }
                        }
                        break;
                }
                return false;
            }
        });


        // Only the idle state triggers playback, so videos are not started and stopped repeatedly
        // during a fling.
        news_item_sv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    /**
     * Works in two phases. First, it keeps the current player if that player is playing or
     * buffering, its visible rectangle starts at 0 and spans its full height, and its controller
     * position lies between the first and last visible adapter positions. Otherwise, it scans the
     * visible children in order and acts on the first fully visible player only.
     */
    private void autoPlayVideo(RecyclerView view) {
        NiceVideoPlayer niceVideoPlayer = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
        // Keep the current player if it is still fully visible
        if (niceVideoPlayer != null && (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying())) {
            Rect rect = new Rect();
            niceVideoPlayer.getLocalVisibleRect(rect);
            if (rect.top == 0 && rect.bottom == niceVideoPlayer.getHeight()) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (firstVisibleItem <= niceVideoPlayer.getController().getPosition() &&
                        lastVisibleItem >= niceVideoPlayer.getController().getPosition())
                    return;
            }
        }

        // Otherwise start the first fully visible player
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Child indexes count from the first visible item. For example, if items 3 to 6 are
        // visible, i runs from 0 to 3 over four children. If nothing is laid out, both positions
        // are -1, so the loop checks only child 0.
        for (int i = 0; i <= lastVisibleItem - firstVisibleItem; i++) {
            if (view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.nicevideoplay) == null) {
                continue;
            }
            NiceVideoPlayer player = (NiceVideoPlayer) view.getChildAt(i).findViewById(R.id.nicevideoplay);
            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            // A player counts as fully visible only when its local visible rectangle starts at 0
            // and ends at its own height. A half-clipped video is skipped even if it is the only
            // one on screen.
            if (rect.bottom == player.getHeight() && rect.top == 0) {
                if (player.isIdle()) {
                    ((CustomControllerForNiceVideo) player.getController()).firstClickPlay();
                }
                if (player.isError() || player.isPaused() || player.isBufferingPaused())
                    player.restart();
                if (player.isCompleted()) {
                    // Resets the saved position of a finished video to 0, so restart plays it from
                    // the beginning instead of resuming at the end.
                    NiceUtil.savePlayPosition(activity, player.getController().getVideoUrl(), 0);
                    player.restart();
                }
                // The scan stops at the first fully visible player even when it was already
                // playing, so at most one player is started per call.
                break;
            }
        }
    }




    private int interval;


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        LogUtil.i("上拉加载");
        mFlagRefresh = false;
        page++;
        getDbList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        // The stored play tid is compared without a null check. Once playback is stopped it is set
        // to "", so later refreshes no longer match any channel.
        if (spu.getPlayTid().equals(channelbean.getTid()) &&
                SpeechSynthesizer.getSynthesizer() != null
                && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
            UpdateVoicePlayEvent updateVoicePlayEvent = new UpdateVoicePlayEvent();
            updateVoicePlayEvent.setTid(spu.getPlayTid());
            updateVoicePlayEvent.setPosition(spu.getPlayPosition());
            updateVoicePlayEvent.setPlay(false);
            updateVoicePlayEvent.setNid(spu.getPlayNid());
            EventBus.getDefault().post(updateVoicePlayEvent);
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        page = 1;
        mFlagRefresh = true;
        getDbList();
        getFlash();
    }

    @Override
    public void doitemclick(View itemView, int position) {

        LogUtil.i("position-->" + position + "  id-->");
        TextView textView = (TextView) itemView.findViewById(R.id.newsitem_title);
        // Casts the adapter item directly, so every row must be a NewsBean. The position is also
        // reused later as an index into getAdapterData by the AddViewCountEvent handler.
        NewsBean nb = (NewsBean) adapter.getItem(position);
        if (nb.getType().equals("99")) {
        } else {
            if (nb.getMedianews() != null && nb.getMedianews().size() > 0) {
            } else {
                // The count update is asynchronous. It comes back as an AddViewCountEvent carrying
                // this position, which this fragment's own subscriber applies.
                addCount(nb, channelbean.getTid(), position);
                Intent intent = new Intent();
                intent.putExtra("newbean", nb);
                intent.putExtra("from", "newsitem");
                intent.putExtra("tid", channelbean.getTid());
                LogUtil.e("type-->" + nb.getType());
                LogUtil.i("rtype-->" + nb.getRtype());
                adapter.setReadedId(nb.getNid());
                // Marks whatever item spu recorded as being read as no longer reading, then clears
                // those stored ids, so the reading indicator disappears when the user opens an
                // article.
                UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                event.setTid(spu.getPlayTid());
                event.setPosition(spu.getPlayPosition());
                event.setPlay(false);
                event.setNid(spu.getPlayNid());
                EventBus.getDefault().post(event);
                spu.setPlayTid("");
                spu.setPlayPosition("");
                spu.setPlayNid("");
                // Headline rows ("1") fetch the author profile by celebrityid first, because the
                // detail screen needs the full bean. All other rows go straight to ItemClickUtils.
                if ("1".equals(nb.getIsHeadLine())) {
                    getDyhBean(nb.getCelebrityid());
                } else {
                    ItemClickUtils.itemClick(nb, activity);
                }


            }
        }
    }

    /**
     * Sends a signed request for the author's profile, adding the logged-in user's uid when one
     * exists. A non-null response opens DingYueHaoDetailActivity for a result with request code 0
     * and plays the start animation.
     */
    private void getDyhBean(String uid) {
        LogUtil.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", uid);
        if (spu.getUser() != null)
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getDYHBean-->" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
                            String data = jsonObject.getString("data");
                            DingYueHaoBean dyhbean = FjsonUtil.parseObject(data, DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", dyhbean);
                            intent.setClass(activity, DingYueHaoDetailActivity.class);
                            activity.startActivityForResult(intent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.e("DYHBean get error");
                    }
                });
    }

    /**
     * Only read during firtstInitData, so calling this after the list has been set up has no
     * effect until the view is created again.
     */
    public void setIsNeedRefresh() {
        this.isNeedRefresh = true;
    }

    public void setIsRefresh() {
        this.isRefresh = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutManager = new SmoothScrollLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(false);

        newsitem_smart_layout.setRefreshHeader(header);
        newsitem_smart_layout.setRefreshFooter(
                new ClassicsFooter(activity)
                        .setTextSizeTitle(20)
                        .setFinishDuration(0)

        );

        news_item_sv.setLayoutManager(layoutManager);


    }

    /**
     * Reports one view of the item for this channel, sending uid "1" when no user is logged in.
     * setViewCount turns a successful response into an AddViewCountEvent that updates the row at
     * this position.
     */
    public void addCount(NewsBean nb, String tid, int position) {
        LogUtil.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        else
            params.addBodyParameter("uid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("addCount" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        setViewCount(jsonObject, nb, position);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.i("failed msg-->" + msg);
                    }
                });
    }

    /**
     * Ignores null responses and any code other than 200. The event carries this channel's tid, so
     * only fragments of the same channel apply the new count.
     */
    private void setViewCount(JSONObject jsonObject, NewsBean nb, int position) {
        if (jsonObject == null)
            return;
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            JSONObject data = jsonObject.getJSONObject("data");
            String viewcount = data.getString("viewcount");
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(viewcount);
            event.setTid(channelbean.getTid());
            event.setPosition(position);
            EventBus.getDefault().post(event);
        }
    }


    @Override
    public void init() {

        if (adapter == null)
            return;
        if (isfirstin) {
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        } else {
            replayVideo();
        }
    }

    /**
     * If the current player carries this fragment's tag, it is restarted where it was. Otherwise,
     * or if there is no current player, the first fully visible player in this list is chosen.
     */
    private void replayVideo() {
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null) {
            if (getTag().equals(NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().getTag())) {
                NiceVideoPlayerManager.instance().restartNiceVideoPlayer();
            } else {
                autoPlayVideo(news_item_sv);
            }
        } else {
            autoPlayVideo(news_item_sv);
        }
    }

    @Override
    public void getDbList() {
        getServerList();
    }

    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        String url = "";
        final String tid = channelbean.getTid();
        final int requestPage = page;
        HttpMethod httpMethod = HttpMethod.GET;
        // Random query value so the static JSON is not served from a cache
        int cacheBuster = (int) (Math.random() * 1E07);
        RequestParams params = new RequestParams();
        url = "https://files.newsapp.example/newsapp/files/Public/news/json/" + tid + '/' + tid + '_' + page + ".json?" + cacheBuster;
        if ("303".equals(tid)) {
            httpMethod = HttpMethod.POST;
            url = "https://api.newsapp.example/jhxtapi//api.php?s=/News/getNewsListCachev2";
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("tid", channelbean.getTid());
            params.addBodyParameter("Page", page + "");
            params.addBodyParameter("PageSize", pageSize + "");
            if (spu.getUser() != null)
                params.addBodyParameter("uid", spu.getUser().getUid());
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        }
        if ("316303".equals(tid)) {
            httpMethod = HttpMethod.POST;
            url = "https://api.newsapp.example/jhxtapi//api.php?s=/News/getNewsListCachev2";
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("tid", "316303");
            params.addBodyParameter("Page", page + "");
            params.addBodyParameter("PageSize", pageSize + "");
            if (spu.getUser() != null)
                params.addBodyParameter("uid", spu.getUser().getUid());
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        }
        httpUtils.send(httpMethod, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getNewsList-->" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null) {
                            setData(jsonObject);
                        } else {
                            adapter.notifyDataSetChanged();
                            newsitem_smart_layout.finishLoadMore();
                            newsitem_smart_layout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (requestPage > 1 && page == requestPage)
                            page--;
                        newsitem_smart_layout.finishLoadMore();
                        newsitem_smart_layout.finishRefresh();
                        adapter.notifyDataSetChanged();
                        LogUtil.e("error msg:" + error);
                    }
                });
    }

    @Override
    public void setData(JSONObject jsonObject) {
        int code = jsonObject.getIntValue("code");
        switch (code) {
            case 200:
                List<NewsBean> list = FjsonUtil.parseArray(
                        jsonObject.getString("data"), NewsBean.class);
                // Reads the tid from the arguments again; it is the same bean onCreate stored in
                // channelbean.
                final String tid = ((NewsChannelBean) getArguments().get("bean")).getTid();

                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                playVideoAfterRefresh();


                // For tid "303" when spu's flag is "1", a placeholder row with type, rtype and nid
                // all "9" is placed at the top of the list.
                if (tid != null && tid.equals("303") && "1".equals(spu.getFlag())) {
                    NewsBean nb = new NewsBean();
                    nb.setType("9");
                    nb.setRtype("9");
                    nb.setNid("9");
                    list.add(0, nb);
                }
                // Page 1 is held back until the column-ad call finishes. On success with code 200,
                // the ad row goes in at adposition; for example, adposition 2 lands between the
                // second and third news items of this page. Ad failure still shows the list
                // without it, and later pages skip the ad entirely.
                if (withad)
                    if (page == 1) {
                        // The first page gets the column ad inserted before it is shown
                        RequestParams params = RequestParamsUtils.getParamsNew();
                        params.addBodyParameter("siteid", "1");
                        params.addBodyParameter("tid", channelbean.getTid());
                        httpUtils.send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Version/getColumnAdList", params,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.e("dev_tid:" + channelbean.getTid() + "getAdData-->" + result);
                                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                                        setAdData(jsonObject);
                                        if (jsonObject != null && jsonObject.getIntValue("code") == 200
                                                && adposition >= 0 && adposition <= list.size()) {
                                            NewsBean bean = new NewsBean();
                                            bean.setType("99");
                                            bean.setAdid(adid);
                                            bean.setAdtype(adtype);
                                            list.add(adposition, bean);
                                            adapter.setAdadded(false);
                                        }
                                        adapter.appendData(list, mFlagRefresh);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        adapter.appendData(list, mFlagRefresh);
                                        adapter.notifyDataSetChanged();
                                        LogUtil.e("ad error msg:" + error);
                                    }
                                });
                    } else {
                        adapter.appendData(list, mFlagRefresh);
                        adapter.notifyDataSetChanged();
                    }
                else {
                    adapter.appendData(list, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 209:
                TUtils.toast("暂无数据");
                (newsitem_smart_layout).finishLoadMore();
                (newsitem_smart_layout).finishRefresh();
                break;
            case 201:
                (newsitem_smart_layout).finishLoadMore();
                (newsitem_smart_layout).finishRefresh();
                break;
            case 202:
                (newsitem_smart_layout).finishLoadMore();
                (newsitem_smart_layout).finishRefresh();
                TUtils.toast("已到最后");
                break;
            default:
                TUtils.toast(jsonObject.getString("msg"));
                (newsitem_smart_layout).finishLoadMore();
                (newsitem_smart_layout).finishRefresh();
                break;
        }
    }

    // Retries until the list has been laid out, then starts a visible video
    private void playVideoAfterRefresh() {
        news_item_sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager.findFirstVisibleItemPosition() == -1) {
                    playVideoAfterRefresh();
                } else
                    autoPlayVideo(news_item_sv);
            }
        }, 1000);
    }

    /**
     * Fetches the banner list with a random query suffix. Success parses data.flash and
     * data.interval (seconds, 4 if it cannot be parsed). Failure parses the cached flash file
     * instead and deletes that file if it yields no JSON. Neither path touches the banner after
     * the activity is destroyed. A non-200 code still calls setFlashData, with a null list.
     */
    private void getFlash() {
        LogUtil.i("tid-->" + channelbean.getTid());
        final File pageFile = App.getFile(
                newsItemPath + File.separator + "channel_"
                        + channelbean.getTid() + File.separator + "flash");
        int cacheBuster = (int) (Math.random() * 1E07);
        String url = "https://files.newsapp.example/newsapp/files/Public/flash/json/" + channelbean.getTid() + "/1.json?" + cacheBuster;
        LogUtil.i("getFlash-->" + url);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", channelbean.getTid());

        httpUtils.send(HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject == null) {
                            return;
                        }
                        int code = jsonObject.getIntValue("code");
                        List<NewsPageListBean> list = null;
                        if (200 == code) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            list = FjsonUtil.parseArray(
                                    data.getString("flash"),
                                    NewsPageListBean.class);
                            try {
                                interval = Integer.parseInt(data.getString("interval"));
                            } catch (Exception ignored) {
                                interval = 4;
                            }

                        }
                        if (CommonUtils.isDestroy(activity))
                            return;
                        setFlashData(list);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.i("getFlash-failed");
                        JSONObject jsonObject = FjsonUtil.parseObject(App.getFileContent(pageFile));
                        if (jsonObject == null) {
                            pageFile.delete();
                            return;
                        }
                        int code = jsonObject.getIntValue("code");
                        List<NewsPageListBean> list = null;
                        if (200 == code) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            list = FjsonUtil.parseArray(
                                    data.getString("flash"),
                                    NewsPageListBean.class);
                            try {
                                interval = Integer.parseInt(data.getString("interval"));
                            } catch (Exception e) {
                                interval = 4;
                            }

                        }
                        if (CommonUtils.isDestroy(activity))
                            return;
                        setFlashData(list);
                    }
                });
    }

    @Override
    public void onPause() {
        LogUtil.e(getTitle() + "dev fragment onPause");


        super.onPause();
    }

    /**
     * Tracing the condition: for tid "441" the else branch always runs, and for other tids it runs
     * only when the list is non-empty. So the banner becomes the list header the first time
     * non-empty data arrives (or on any call for "441"). Once added, it is never removed, and an
     * empty list afterwards only refreshes its content.
     */
    private void setFlashData(List<NewsPageListBean> flashlist) {
        if (!"441".equals(channelbean.getTid()) && ("441".equals(channelbean.getTid()) || flashlist == null || flashlist.size() <= 0)) {
            banner.reFreshFlashData(flashlist);
        } else {
            if (!banneradded) {
                banneradded = true;
                adapter.setHeaderView(banner.getView());
            }
            banner.reFreshFlashData(flashlist);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (viewHandler != null)
            viewHandler.removeCallbacks(switchTask);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event){
        adapter.setFontSize(event.getFontSize());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddViewCountEvent event) {
        if (event.getTid().equals(channelbean.getTid()) ) {
            int viewcount=Integer.parseInt(event.getCount());
            if (viewcount>0) {
                adapter.getAdapterData().get(event.getPosition()).setViewcount(event.getCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DingYue5TimesEvent event) {
        if(event.getList().size()>0) {
            for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                if (adapter.getAdapterData().get(i).getMedianews()!=null&&adapter.getAdapterData().get(i).getMedianews().size() > 0) {
                    adapter.getAdapterData().get(i).setMedianews(event.getList());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DingYueEvent event) {
        for (int i=0;i<adapter.getAdapterData().size();i++)
        {
            if (adapter.getAdapterData().get(i).getMedianews()!=null&&adapter.getAdapterData().get(i).getMedianews().size()>0)
            {
                for (int j=0;j<adapter.getAdapterData().get(i).getMedianews().size();j++)
                {
                    if (event.getDid().equals(adapter.getAdapterData().get(i).getMedianews().get(j).getDid()))
                    {
                        LogUtil.e("onEventMainThread() in NewsItemFragment");
                        if (event.isDingyue())
                        {
                            adapter.getAdapterData().get(i).getMedianews().get(j).setIsfocus("1");
                        }else
                        {
                            adapter.getAdapterData().get(i).getMedianews().get(j).setIsfocus("0");
                        }
                        adapter.notifyDYHDataSetChanged();
                    }
                }
            }
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        if (adapter == null)
            return;
        if (adapter.getAdapterData()==null ||adapter.getAdapterData().size()<=0 || adapter.getAdapterData().get(0). getTid()==null || !adapter.getAdapterData().get(0). getTid().equals(event.getTid()) )
            return;
        if (event.isPlay()) {
            adapter.getAdapterData().get(Integer.parseInt( event.getPosition())).setReading(true);
        } else {
            adapter.getAdapterData().get(Integer.parseInt( event.getPosition())).setReading(false);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("onHiddenChanged:" + hidden);
        if (hidden) {
            NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
            getAnotherList();
        } else {
            replayVideo();
            if ("303".equals(channelbean.getTid())) {
                if (withad)
                    adapter.setAdadded(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.e(getTitle() + "dev fragment onResume");

        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.e(getTitle() + "dev fragment onStart");
        super.onStart();
        if (isclicked) {
            playVideoAfterRefresh();
            isclicked = false;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);

    }

    /**
     * Sends a signed request for recommended authors and bails out if the activity is already
     * destroyed. On code 200, it replaces the subscription list of every row that already has one,
     * the same way the DingYue5TimesEvent handler does. A parse error is caught and reported like
     * a null response.
     */
    private void getAnotherList() {
        LogUtil.e("getServerList");
        String url = "";
        HttpMethod httpMethod = HttpMethod.POST;
        url = "https://api.newsapp.example/jhxtapi//api.php?s=/Writer/writerMore";
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(httpMethod, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getLIKEDYHList-->" + result);
                        if (CommonUtils.isDestroy(activity))
                            return;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = FjsonUtil.parseObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            int code = jsonObject.getIntValue("code");
                            switch (code) {
                                case 200:
                                    List<DingYueHaoBean> list = FjsonUtil.parseArray(
                                            jsonObject.getString("data"), DingYueHaoBean.class);
                                    for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                                        if (adapter.getAdapterData().get(i).getMedianews()!=null&&adapter.getAdapterData().get(i).getMedianews().size() > 0) {
                                            adapter.getAdapterData().get(i).setMedianews(list);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 209:
                                    break;
                                case 201:
                                    break;
                                case 202:
                                    TUtils.toast("已到最后");
                                    break;
                                default:
                                    TUtils.toast(jsonObject.getString("msg"));
                                    break;
                            }
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoTopEvent event) {
        news_item_sv.smoothScrollToPosition(0);
    }
@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoFUNEvent event){
        news_item_sv.smoothScrollToPosition(0);
    }

    @Override
    public void docloseclick(View view, int position) {

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisibleEvent event) {
    }

    private void initFlash() {

    }

    public void pause() {

    }

    public void play() {

    }

    private class MyRun implements Runnable {

        private boolean isStart = false;

        @Override
        public void run() {
            if (isContinue && isStart) {
                int currentItem = topViewpager.getCurrentItem();
                int count = topViewpager.getAdapter().getCount();
                if (count == (currentItem + 1))
                    topViewpager.setCurrentItem(0, false);
                else
                    topViewpager.setCurrentItem(currentItem + 1, true);
            } else {
                isStart = true;
            }
            viewHandler.postDelayed(switchTask,
                    (long) (interval * 1000));
        }
    }

}
