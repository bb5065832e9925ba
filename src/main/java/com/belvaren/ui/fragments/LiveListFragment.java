/*
 * Shows a paged list of live rooms in a RecyclerView inside a SmartRefreshLayout, and opens a room
 * in ZhiboHtmlActivity when its row root is tapped. Pull-to-refresh resets page to 1 and sets
 * mRefresh, load-more advances page, and both call getServerList. getServerList's response goes
 * through setData into the adapter, either as a replacement or as an appended page. The first
 * fetch happens once, on the first init() call, which onActivityCreated makes only for position 0.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.LiveListItemAdapter;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.LiveItemBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.RefreshDataEvent;
import com.belvaren.ui.activity.ZhiboHtmlActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveListFragment extends NewsBaseFragment implements OnRefreshListener, LiveListItemAdapter.onItemClick, OnLoadMoreListener {
    /**
     * Sent as the pageSize query value, so every request asks for 15 rooms.
     */
    private static final int pageSize = 15;
    private LiveListItemAdapter adapter;
    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;
    @ViewInject(R.id.video_smart_layout)
    private SmartRefreshLayout video_smart_layout;
    @ViewInject(R.id.nodata)
    private TextView nodata;
    /**
     * Set by onRefresh and cleared by setData; it marks the pending response as a full replacement
     * rather than an extra page.
     */
    private boolean mRefresh = false;
    private int position;
    private String keyword;
    private int mTouchSlop;

    /**
     * True until init() has issued the first request; setData also treats a response as a
     * replacement while this is still true.
     */
    private boolean isfirstin = true;
    /**
     * Category value put into every list request's query string; onRefresh and onLoadMore change
     * only the page, never this value.
     */
    private String cid = "7";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.listvideoitem_layout, container, false);
        x.view().inject(this, contentView);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(lm);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity).setEnableLastTime(false);
        video_smart_layout.setRefreshHeader(classicsHeader);
        video_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        video_smart_layout.setOnRefreshListener(this);
        video_smart_layout.setOnLoadMoreListener(this);
        // The adapter is built on the list field, which its initializer creates at construction,
        // so it is non-null here even though it is declared further down.
        adapter = new LiveListItemAdapter(activity, list);
        recycler_videolist_id.setAdapter(adapter);
        adapter.setonItemClickListener(LiveListFragment.this);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Arguments must have been set through a newInstance overload, because without a bundle
        // getArguments() returns null and this line throws; keyword stays null when the
        // one-argument or bean factory was used.
        position = getArguments().getInt("position");
        keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only position 0 loads as soon as its activity exists; other positions make their first
        // request on their first init() call.
        if (position == 0) {
            init();
            System.out.println("================================1");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void init() {
        // The flag limits the network fetch to one per instance however often init() runs; later
        // calls only redraw the adapter.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        // Every init() call adds one more scroll listener, and each forwards to
        // handlerRecyclerViewScrollStatus, whose body is empty.
        addScrollListener();
    }

    private String setFirstData(String oldstr) {
        // Drops the first four characters and the last one, e.g. "abcdefg" (length 7) gives
        // substring(4, 6) = "ef". A five-character input gives "", and a shorter one puts the end
        // index below the start and throws StringIndexOutOfBoundsException.
        return oldstr.substring(4, oldstr.length() - 1);
    }

    //添加滚动的监听
    private void addScrollListener() {
        recycler_videolist_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handlerRecyclerViewScrollStatus(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    private void handlerRecyclerViewScrollStatus(RecyclerView recyclerView, int dx, int dy) {


    }


    /**
     * 从服务器获取直播列表
     */
    public void getServerList() {
        LogUtil.e("getLiveList");
        int id = categoryId;
        RequestParams params = new RequestParams();
        // The query is assembled from cid, page and pageSize, so on the second page it ends in
        // categoryId=7&pageNo=2&pageSize=15.
        httpUtils.send(HttpMethod.GET, "https://live.newsapp.example/apiserver/categoryLiveRooms.action" + "?categoryId=" + cid + "&pageNo=" + page + "&pageSize=" + pageSize, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String jsondata) {
                LogUtil.e("getVideoList-->" + jsondata);
                // On success, finishRefresh and finishLoadMore are called only inside setData, so only a body
                // that parses into a JSON object reaches them; an unparsable body shows a
                // connection toast instead.
                if (!TextUtils.isEmpty(jsondata)) {
                    JSONObject dataobj = FjsonUtil.parseObject(jsondata);
                    if (null != dataobj) {
                        setData(dataobj);
                    } else {
                        TUtils.toast("网络连接失败");
                    }
                } else {
                    LogUtil.e("jsondata is null");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mRefresh || isfirstin) {
                    mRefresh = false;
                    video_smart_layout.finishRefresh();
                } else {
                    if (page > 1) {
                        page--;
                    }
                    video_smart_layout.finishLoadMore();
                }
                TUtils.toast("网络连接失败");
            }
        });
    }

    public void setData(JSONObject jsonObject) {
        // Reads the response's "list" array into LiveItemBean objects; this local list shadows the
        // field of the same name.
        List<LiveItemBean> list = FjsonUtil.parseArray(jsonObject.getString("list"), LiveItemBean.class);
        // A pull-to-refresh response, or one arriving while isfirstin is still true, replaces the
        // adapter contents; anything else counts as the next page and is appended. mRefresh is
        // cleared here so a later load-more is not mistaken for a refresh.
        if (mRefresh || isfirstin) {
            mRefresh = false;
            video_smart_layout.finishRefresh();
            adapter.setNewData(list);
        } else {
            video_smart_layout.finishLoadMore();
            adapter.appendData(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 1-based page number sent as pageNo; onRefresh resets it and onLoadMore advances it before
     * each request.
     */
    private int page = 1;
    private List<LiveItemBean> list = new ArrayList<>();
    /**
     * Static, so every instance shares it and it holds whatever id the last newInstance(int) call
     * passed; the other factories leave it untouched.
     */
    private static int categoryId;

    /**
     * Stores id as the "position" argument that onCreate reads, and also writes it to the shared
     * categoryId.
     */
    public static final LiveListFragment newInstance(int id) {
        LiveListFragment lif = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", id);
        lif.setArguments(bundle);
        categoryId = id;
        return lif;
    }

    public static final LiveListFragment newInstance(int id, String keyword) {
        LiveListFragment lif = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", id);
        bundle.putString("keyword", keyword);
        lif.setArguments(bundle);
        return lif;
    }

    /**
     * Like the one-argument factory but without touching categoryId, and with the channel bean
     * stored as a Serializable under "bean".
     */
    public static final LiveListFragment newInstance(int id, NewsChannelBean bean) {
        LiveListFragment lif = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", id);
        bundle.putSerializable("bean", bean);
        lif.setArguments(bundle);
        return lif;
    }

    private void addPraise(int itemposition) {
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page and setting mRefresh before the request makes setData replace the list
        // with page 1.
        page = 1;
        mRefresh = true;
        getServerList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the first load-more after a page-1 load asks
        // for pageNo 2.
        page++;
        getServerList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops holding this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDataEvent message) {
    }

    public void refreshData(int index) {

    }

    @Override
    public void doitemclick(View view, int position) {
        // Only taps on the row root open a room; the adapter's list supplies both the roomId extra
        // and the whole bean, which is passed as a Serializable extra.
        switch (view.getId()) {
            case R.id.item_littlevideo_outlist_root:
                LogUtil.e("root_clicked");
                Intent intent = new Intent();
                intent.putExtra("roomId", adapter.getList().get(position).getRoomID());
                intent.putExtra("bean", adapter.getList().get(position));
                intent.setClass(activity, ZhiboHtmlActivity.class);
                startActivity(intent);
                break;
        }
    }
}
