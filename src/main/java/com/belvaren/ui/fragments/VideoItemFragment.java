/*
 * Shows a two-column grid of video news items for one channel and loads them page by page from a
 * server, with pull-to-refresh and load-more. onRefresh and onActivityResult reset page to 1 and
 * set mRefresh, onLoadMore advances page, and each of them then calls getServerList. getServerList
 * hands the parsed response to setData. setData reads mRefresh and isfirstin to decide whether the
 * page replaces or extends the adapter's list, and which spinner to stop. Tapping an item opens
 * WatchLittleVideoDiyActivity with the loaded list and the current paging state.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsLittleVideoItemAdapter;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.RefreshDataEvent;
import com.belvaren.ui.activity.WatchLittleVideoDiyActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoItemFragment extends NewsBaseFragment implements OnRefreshListener, NewsLittleVideoItemAdapter.onItemClick, OnLoadMoreListener {
    @ViewInject(R.id.recycler_videolist_id)
    private RecyclerView recycler_videolist_id;

    @ViewInject(R.id.video_smart_layout)
    private SmartRefreshLayout video_smart_layout;

    private int mTouchSlop;
    private float mFirstY;
    private float mLastY;

    private NewsLittleVideoItemAdapter adapter;

    /**
     * Set only by the NewsChannelBean overload of newInstance. getServerList and doitemclick read
     * its tid, so fragments built by the other overloads leave it null.
     */
    private NewsChannelBean channelbean;//频道
    private String keyword;
    /**
     * One-based number of the page last requested. Refresh and a 777 activity result reset it to
     * 1, and load-more increments it.
     */
    private int page = 1;
    private static final int pageSize = 15;
    /**
     * Set by the refresh paths before fetching. It is cleared once the refresh's response or
     * failure is handled, so the next success is appended instead.
     */
    private boolean mRefresh = false;
    private int position;
    /**
     * True until the first init call. It makes init fetch only once, and setData treats a response
     * as a replacement while it is set.
     */
    private boolean isfirstin = true;
    /**
     * Backing list handed to the adapter in onCreateView; later reads go through
     * adapter.getList().
     */
    private List<NewsBean> list = new ArrayList<NewsBean>();

    public static final VideoItemFragment newInstance(int position) {
        VideoItemFragment p = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        p.setArguments(bundle);
        return p;
    }

    public static final VideoItemFragment newInstance(int position, NewsChannelBean bean) {
        VideoItemFragment p = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("diybean", bean);
        p.setArguments(bundle);
        return p;
    }

    public static final VideoItemFragment newInstance(int position, String keyword) {
        VideoItemFragment p = new VideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("keyword", keyword);
        p.setArguments(bundle);
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null because all three factories set a Bundle. A missing key gives
        // null for diybean and keyword, and 0 for position.
        channelbean = (NewsChannelBean) getArguments().getSerializable("diybean");
        this.position = getArguments().getInt("position");
        this.keyword = getArguments().getString("keyword");
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

    }

    @Override
    public void init() {
        // Only the first call fetches; later calls just redraw the rows already loaded. The flag
        // is cleared as soon as the request is sent, before its response arrives.
        if (isfirstin) {
            getServerList();
            isfirstin = false;
        }
        adapter.notifyDataSetChanged();
        addScrollListener();
    }

    private void addScrollListener() {
        recycler_videolist_id.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videodiyitem_layout, container, false);
        // Binds the @ViewInject fields, so it must run before recycler_videolist_id and
        // video_smart_layout are used below.
        x.view().inject(this, view);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 2);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_videolist_id.setLayoutManager(linearLayoutManager);

        video_smart_layout.setRefreshHeader(new MaterialHeader(activity).setShowBezierWave(false));
        video_smart_layout.setRefreshFooter(new BallPulseFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        video_smart_layout.setOnRefreshListener(this);
        video_smart_layout.setOnLoadMoreListener(this);

        // The adapter is created here, so init, which calls adapter.notifyDataSetChanged, must not
        // run before onCreateView.
        adapter = new NewsLittleVideoItemAdapter(activity, this.list);
        recycler_videolist_id.setAdapter(adapter);
        adapter.setonItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first position loads automatically; other positions load once init is called
        // from outside.
        if (position == 0) {
            init();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1 and flags the coming response as a replacement.
        this.page = 1;
        this.mRefresh = true;
        getServerList();
    }

    @Override
    public void doitemclick(View view, int position) {
        if (view.getId() == R.id.item_littlevideo_outlist_root) {
            Intent intent = new Intent(activity, WatchLittleVideoDiyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // Passes the current page, the page size and the whole loaded list, cast to
            // Serializable, to the watch screen.
            bundle.putString("cid", getCid());
            bundle.putString("tid", channelbean.getTid());
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putSerializable("datalist_diy", (Serializable) adapter.getList());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void docloseclick(View view, int position) {
        LogUtil.e("delete video");
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Page advances before the request is sent. For example, after two load-mores page is 3
        // and the request asks for tid_3.
        this.page++;
        getServerList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDataEvent event) {
        LogUtil.e("received received received");
        // Reacts only to events whose cid matches this fragment's cid.
        if (getCid().equals(event.getCid())) {
            for (int i = 0; i < adapter.getList().size(); i++) {
            }
        }
    }


    public void getServerList() {
        LogUtil.e("getLittleVideoList");
        String tid = channelbean.getTid();
        HttpMethod method = HttpMethod.GET;
        // A random integer in 0..9999999 is appended as the query string. Repeated requests for
        // the same page therefore use different URLs and cannot match an earlier cached response.
        int rand = (int) (Math.random() * 10000000);
        // The default source is one static JSON file per channel and page, fetched with GET. For
        // example, tid 12 and page 2 give .../12/12_2.json?rand.
        String url = "https://static.newsapp.example/app/files/Public/news/json/" + tid + "/" + tid + "_" + page + ".json?" + rand;
        RequestParams params = new RequestParams();
        // For this tid the request becomes a POST to an API endpoint. Site, tid, paging and device
        // are sent as body fields instead of in the path.
        if ("303".equals(tid)) {
            method = HttpMethod.POST;
            params = RequestParamsUtils.getParamsNew();
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("tid", channelbean.getTid());
            params.addBodyParameter("Page", "" + page);
            params.addBodyParameter("PageSize", "" + pageSize);
            // The uid field is added only when spu.getUser() returns a user.
            if (spu.getUser() != null) {
                params.addBodyParameter("uid", spu.getUser().getUid());
            }
            params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
            url = "https://api.newsapp.example/jhxtapi//api.php?s=/News/getNewsListCachev2";
        }
        httpUtils.send(method, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getVideoList-->" + result);
                // A null parse result is reported with a toast instead of reaching setData.
                JSONObject temp = FjsonUtil.parseObject(result);
                if (temp != null) {
                    setData(temp);
                } else {
                    TUtils.toast("网络连接失败");
                }
            }

            @Override
            public void onFailure(String error) {
                if (page > 1) {
                    page--;
                    video_smart_layout.finishLoadMore();
                } else {
                    mRefresh = false;
                    video_smart_layout.finishRefresh();
                }
                TUtils.toast("网络连接失败");
            }

        });

    }


    public void setData(JSONObject fjson) {
        // Branches on the response code. 200 carries a data array. 209 ends a refresh or marks no
        // more data. 202 ends load-more with a toast. Any other code ends the active spinner and
        // toasts the server's msg.
        if (200 == fjson.getIntValue("code")) {
            List<NewsBean> bean = FjsonUtil.parseArray(fjson.getString("data"), NewsBean.class);
            // A refresh or first load replaces the rows; any other page is appended. For example,
            // after a pull mRefresh is true, so page 1 replaces the list and mRefresh goes back to
            // false.
            if (mRefresh || isfirstin) {
                mRefresh = false;
                video_smart_layout.finishRefresh();
                adapter.setNewData(bean);
            } else {
                video_smart_layout.finishLoadMore();
                adapter.appendData(bean);
            }
            adapter.notifyDataSetChanged();
        } else if (209 == fjson.getIntValue("code")) {
            if (mRefresh || isfirstin) {
                mRefresh = false;
                video_smart_layout.finishRefresh();
            } else {
                // Marks the footer as having no more data instead of only stopping it.
                video_smart_layout.finishLoadMoreWithNoMoreData();
            }
        } else if (202 == fjson.getIntValue("code")) {
            mRefresh = false;
            video_smart_layout.finishLoadMore();
            TUtils.toast("已到最后");
        } else {
            if (mRefresh || isfirstin) {
                mRefresh = false;
                video_smart_layout.finishRefresh();
            } else {
                video_smart_layout.finishLoadMore();
            }
            TUtils.toast(fjson.getString("msg"));
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 777 shows the upload-success tip and reloads from page 1. requestCode
        // is not checked.
        if (resultCode == 777) {
            showUploadSuccessDialog();
            page = 1;
            mRefresh = true;
            getServerList();
        }
    }

    /**
     * Shows a QMUI success tip with a fixed message.
     */
    private void showUploadSuccessDialog() {
        new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord("上传成功！")
                .create()
                .show();
    }
}
