/*
 * Shows a vertically scrolling, paged list of video items for one channel, fetched by POST and
 * handed to RecycleVideoAdapter. Three triggers reach getServerList: pull-to-refresh resets to
 * page 1, a scroll that stops on the last item moves to the next page, and a delayed first load
 * runs from onActivityCreated (for position 0 or when flagged) or from init. The shared flags
 * mFlagRefresh, isLoading and isLastPage decide whether the adapter replaces or appends, hold back
 * scroll loads while a request runs, and stop paging after code 202.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.RecycleVideoAdapter;
import com.belvaren.modle.VideoChannelBean;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoListRecycleFragment extends BaseFragment {
    /**
     * Items asked for per request, sent as PageSize.
     */
    private static final int pageSize = 15;

    private VideoChannelBean mVideoCb;
    private String mTitle;
    /**
     * One-based page sent with each request; raised before a load-more and lowered again if that
     * request fails.
     */
    private int page = 1;


    /**
     * Marks that a first load has run or been scheduled, so init does not add another.
     */
    private boolean isRefresh = false;
    /**
     * Tab index read from the arguments; -1 until onCreate runs, and index 0 loads by itself.
     */
    private int position = -1;
    private boolean isNeedRefresh;
    @ViewInject(R.id.rv_vieo_list)
    private RecyclerView rv_vieo_list;
    @ViewInject(R.id.swiper_id)
    private SwipeRefreshLayout swiper_id;
    /**
     * Passed to adapter.appendData: true for page-1 loads (refresh or first load), false when
     * appending a further page.
     */
    private boolean mFlagRefresh = true;
    private boolean isLoading = false;
    /**
     * Set by a 202 reply and cleared only by pull-to-refresh; while true, scrolling asks for no
     * more pages.
     */
    private boolean isLastPage = false;
    private RecycleVideoAdapter adapter;

    /**
     * Stores position and bean in the arguments so they outlive recreation; onCreate reads them
     * back under the same keys.
     */
    public static final VideoListRecycleFragment newInstance(int position, VideoChannelBean newsChannelBean) {
        VideoListRecycleFragment fragment = new VideoListRecycleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", newsChannelBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments written by newInstance.
        mVideoCb = (VideoChannelBean) getArguments().getSerializable("bean");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.video_list_fragment_layout, container, false);
        // Fills the @ViewInject fields from the inflated layout; rv_vieo_list and swiper_id stay
        // null until this runs.
        ViewUtils.inject(this, mView);

        return mView;
    }

    /**
     * Makes the next onActivityCreated schedule a page-1 load even when position is not 0; the
     * flag is cleared once used.
     */
    public void setIsNeedRefresh() {
        isNeedRefresh = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vieo_list.setLayoutManager(layoutManager);
        adapter = new RecycleVideoAdapter(getContext(), null);
        rv_vieo_list.setAdapter(adapter);
        rv_vieo_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling comes to rest. Example: with 15 items getItemCount()
                // is 15, so a load starts once index 14 is the last visible item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 1 && !isLoading && !isLastPage) {
                        mFlagRefresh = false;
                        page++;
                        getServerList();
                    }
                }
            }
        });
        swiper_id.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1 in replace mode and allows paging again after an
                // earlier end-of-list reply.
                page = 1;
                mFlagRefresh = true;
                isLastPage = false;

                getServerList();

            }
        });

        // The first tab, or one flagged by setIsNeedRefresh, loads page 1 after 800 ms on the UI
        // thread; isRefresh is set now so init will not schedule a second load.
        if (position == 0 || isNeedRefresh) {
            page = 1;

            isRefresh = true;
            isNeedRefresh = false;
            swiper_id.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlagRefresh = true;
                    getServerList();
                }
            }, 800);
        }

    }


    /**
     * Schedules a first load 600 ms later, unless one has already been scheduled or the view does
     * not exist yet; it uses the current page and mFlagRefresh, which are 1 and true on a new
     * fragment.
     */
    public void init() {
        if (!isRefresh && swiper_id != null) {
            swiper_id.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getServerList();
                    isRefresh = true;
                }
            }, 600);
        }
    }

    public void stopPlay() {
        adapter.stopPlay();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void getServerList() {
        LogUtils.e("getServerList");
        // Both callbacks clear this, so scroll loads resume after success or failure.
        isLoading = true;
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("tid", mVideoCb.getTid());
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Video/getVideoListCache", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoading = false;
                swiper_id.setRefreshing(false);
                // Undoes the page++ of a failed load-more so the next scroll asks for the same
                // page. Example: load-more raises page from 2 to 3, and failure returns it to 2;
                // refreshes stay on page 1.
                if (!mFlagRefresh && page > 1) {
                    page--;
                }
                TUtils.toast("网络连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getVideoList-->" + responseInfo.result);
                isLoading = false;
                swiper_id.setRefreshing(false);
                // A reply that does not parse to an object gets the same toast as a network
                // failure.
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    setData(obj);
                } else {
                    TUtils.toast("网络连接失败");
                }
            }
        });
    }

    public void setData(JSONObject obj) {
        // Code 200 parses the data array, then replaces or appends according to mFlagRefresh and
        // redraws the whole list.
        if (200 == obj.getIntValue("code")) {
            List<VideoItemBean> list = FjsonUtil.parseArray(obj.getString("data"), VideoItemBean.class);
            adapter.appendData(list, mFlagRefresh);
            adapter.notifyDataSetChanged();
        } else if (209 == obj.getIntValue("code")) {
            // code 209 is silently ignored
        } else if (202 == obj.getIntValue("code")) {
            // Code 202 means no more pages: scroll loads stop until a pull-to-refresh.
            isLastPage = true;
            TUtils.toast("已到最后");
        } else {
            // Any other code shows the server's msg text.
            TUtils.toast(obj.getString("msg"));
        }

    }

    @Override
    public void onPause() {
        LogUtils.i("-->>pause-->");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("-->>stop-->");
        super.onStop();
    }


}
