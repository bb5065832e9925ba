/*
 * Shows a paged list of UGCUserDataBean entries, fetched by signed POST requests, in a
 * RecyclerView wrapped in a SmartRefreshLayout. Pull-to-refresh and load-more both set page and
 * mFlagRefresh, then call getServerData. Its callback passes the parsed JSON to setData, which
 * updates the adapter and the empty-list label and then always ends both refresh animations. The
 * fragment is registered on EventBus from onCreate to onDestroy, and a FollowEvent reloads the
 * list from page 1. Tapping a row opens UserPersonalPageActivity with that row's bean.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.FollowEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calmeza.adapter.WdgzListAdapter;
import com.calmeza.ui.activity.UserPersonalPageActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Wdgzfragment extends NewsBaseFragment implements WdgzListAdapter.onItemClick {
    /**
     * Page numbers start at 1. Refresh and FollowEvent reset page to 1, and load-more raises it
     * before its request is sent; a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Read from the arguments. Only the fragment at position 0 loads its data as soon as its view
     * is created.
     */
    private int position;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sent with every request, so each page asks the server for up to 15 rows.
     */
    private static final int pageSize = 15;
    private boolean mFlagRefresh;//标志是否进行了下拉刷新的动作
    private WdgzListAdapter adapter;
    private TextView nofoucsdata;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    /**
     * Use this factory: onCreateView reads "position" from getArguments(), which is null for a
     * fragment created without arguments.
     */
    public static Wdgzfragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        Wdgzfragment fragment = new Wdgzfragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_ryview, container, false);
        position = getArguments().getInt("position");
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.newsitem_smart_layout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // A finish duration of 0 hides the footer as soon as finishLoadMore is called. Auto
        // load-more fires the load-more listener when the list is scrolled to its end.
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setFinishDuration(0));

        recyclerView = view.findViewById(R.id.news_item_sv);
        LinearLayoutManager manager =new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        nofoucsdata = view.findViewById(R.id.nofoucsdata);
        // The adapter starts with no data and is filled by setData once the first response
        // arrives.
        adapter = new WdgzListAdapter(activity,null);
        adapter.setonItemClickListener(this);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // mFlagRefresh is passed to adapter.appendData, so its value at request time
                // decides how the next page is merged into the list.
                mFlagRefresh = true;
                getServerData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                mFlagRefresh = false;
                getServerData();
            }
        });
        // Other positions stay empty until init() is called on them.
        if (position == 0){
            init();
            isinited = true;
        }
        return view;
    }

    /**
     * Makes init() trigger autoRefresh at most once per fragment instance.
     */
    private boolean isinited;
    @Override
    public void init() {
        if (!isinited){
            // autoRefresh shows the header and fires onRefresh, which resets page to 1 and
            // requests data.
            smartRefreshLayout.autoRefresh();
            isinited = true;
        }
    }


    private void getServerData() {
        LogUtil.e("getServerList");
        RequestParams requestParams = RequestParamsUtils.getParamsWithToken();
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        // The signing call runs after page and pageSize are added, so both are present in the
        // parameters it receives.
        MD5.addSignDecrepted(requestParams, 0);
        httpUtils.send(
                HttpMethod.POST,
                "https://news.example/money/gmrmpoints/gmugc.php?s=/Follower/getMyFollowList",
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("getNewsList-->" + response);
                        JSONObject jsonObject = FjsonUtil.parseObject(response);
                        if (jsonObject != null) {
                            setData(jsonObject);
                        }else {
                            adapter.notifyDataSetChanged();
                            TUtils.toast("服务器错误");
                        }
                        // Both finish calls are made because the request may have come from either
                        // gesture.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (!mFlagRefresh) page--;
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    private void setData(JSONObject jsonObject) {
        switch (jsonObject.getIntValue("code")) {
            case 200:
                JSONObject body = jsonObject.getJSONObject("data");
                // With no "data" object, neither the list nor the empty label is changed.
                if (body == null)return;
                List<UGCUserDataBean> array = FjsonUtil.parseArray(
                        body.getString("list"), UGCUserDataBean.class
                );
                // The label follows this page only: a load-more that returns 0 rows shows it even
                // when earlier rows are on screen.
                if (array.size() > 0 ) nofoucsdata.setVisibility(View.GONE);
                else nofoucsdata.setVisibility(View.VISIBLE);
                adapter.appendData(array,mFlagRefresh);
                adapter.notifyDataSetChanged();
                break;
            // Code 202 only shows a toast and leaves the list unchanged. Code 201 does nothing.
            case 202:
                TUtils.toast("已到最后");
                break;
            case 201:
                break;
            case 209:
                // Code 209 shows the label only on page 1. For example, on page 3 it hides the
                // label and keeps the rows already loaded.
                if (page == 1){
                    nofoucsdata.setVisibility(View.VISIBLE);
                }else {
                    nofoucsdata.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other code shows the server's "msg" text.
                TUtils.toast(jsonObject.getString("msg"));
                break;
        }


    }

    /**
     * Delivered on the main thread. The view is cleared at once, then page 1 is fetched as a fresh
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEvent event) {
        LogUtil.e("onEventMainThread()");
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        mFlagRefresh = true;
        getServerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void doitemclick(View view, int pos) {
        Intent it = new Intent();
        it.putExtra("ispersonal",false);
        UGCBean ugcBean = new UGCBean();
        it.putExtra("bean",ugcBean);
        it.putExtra("ugcuserdatabean",adapter.getAdapterData().get(pos));
        it.setClass(activity, UserPersonalPageActivity.class);
        startActivity(it);
    }

    /**
     * Close clicks from the adapter are ignored.
     */
    @Override
    public void docloseclick(View view, int pos) {
    }
}
