/*
 * Shows a paged vertical list of user entries (UGCUserDataBean), fetched with a signed,
 * token-bearing POST, with pull-to-refresh, automatic load-more and an empty-state text. Both
 * refresh listeners set page and mFlagRefresh and then call getServerData. getServerData passes
 * the parsed response to setData, which updates the adapter and the empty view. The fragment stays
 * registered with EventBus for its whole life, so FollowEvent posts can update follow state in
 * rows already shown. Loading starts from onCreateView for position 0 or when needRefresh is set,
 * and otherwise through a later init call.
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
import com.calmeza.adapter.WdfsListAdapter;
import com.calmeza.ui.activity.UserPersonalPageActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Wdfsfragment extends NewsBaseFragment implements WdfsListAdapter.onItemClick {
    private RecyclerView recyclerView;
    private WdfsListAdapter adapter;
    private int position;
    private SmartRefreshLayout smartRefreshLayout;
    private int page = 1;
    private TextView nofoucsdata;
    private static final int pageSize = 15;
    /**
     * Guards init so autoRefresh fires at most once. It is set inside init and again after the
     * call in onCreateView.
     */
    private boolean isinited;
    /**
     * True when the current request came from a pull or auto refresh, and false for load-more. It
     * is passed to the adapter with each page.
     */
    private boolean mFlagRefresh;
    /**
     * Read only in onCreateView.
     */
    private boolean needRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription spans the fragment's lifecycle
        // rather than its view's.
        EventBus.getDefault().register(this);
    }

    public static Wdfsfragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        Wdfsfragment fragment = new Wdfsfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View inflate = inflater.inflate(R.layout.news_ryview, container, false);
        this.position = getArguments().getInt("position");

        smartRefreshLayout = inflate.findViewById(R.id.newsitem_smart_layout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // A zero finish duration makes the footer go away right after finishLoadMore.
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setFinishDuration(0));
        recyclerView = (RecyclerView) inflate.findViewById(R.id.news_item_sv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        nofoucsdata = inflate.findViewById(R.id.nofoucsdata);
        nofoucsdata.setText("暂无粉丝");

        // The adapter starts with a null list; rows arrive through appendData in setData.
        adapter = new WdfsListAdapter(activity, null);
        adapter.setonItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // This listener must be attached before init runs below, because autoRefresh delivers the
        // first load through it.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh(RefreshLayout refreshLayout) {
                                                        page = 1;
                                                        mFlagRefresh = true;
                                                        getServerData();
                                                    }
                                                }
        );
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                mFlagRefresh = false;
                getServerData();
            }
        });
        // Loads here only for the first tab or when a reload was requested. For example, position
        // 2 without needRefresh shows nothing until init is called from outside.
        if (position == 0 || needRefresh) {
            init();
            isinited = true;
        }
        return inflate;
    }


    @Override
    public void init() {
        if (!isinited) {
            // Animates the header and fires onRefresh, which sets page to 1 and mFlagRefresh to
            // true before fetching.
            smartRefreshLayout.autoRefresh();
            isinited = true;
        }
    }

    private void getServerData() {
        LogUtil.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        // Runs after page and pageSize are added, so the signing helper receives the complete
        // parameter set.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://act.newsapp.example/money/gmrmpoints/gmugc.php?s=/Follower/getMyFanList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNewsList-->" + result);
                JSONObject temp = FjsonUtil.parseObject(result);
                if (temp != null) {
                    setData(temp);
                } else {
                    adapter.notifyDataSetChanged();
                    TUtils.toast("服务器错误");
                }
                // Both spinners are finished on every response, whichever one started the request,
                // including when setData returned early.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String error) {
                if (!mFlagRefresh) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void setData(JSONObject jsonObject) {
        switch (jsonObject.getIntValue("code")) {
            case 200:
                JSONObject json = jsonObject.getJSONObject("data");
                if (json == null) {
                    return;
                }
                List<UGCUserDataBean> beans = FjsonUtil.parseArray(json.getString("list"),
                        UGCUserDataBean.class);
                // Visibility follows only this response's size, so an empty load-more page also
                // shows the empty text.
                if (beans.size() > 0) {
                    nofoucsdata.setVisibility(View.GONE);
                } else {
                    nofoucsdata.setVisibility(View.VISIBLE);
                }
                // mFlagRefresh tells the adapter whether this page came from a refresh or from
                // load-more.
                adapter.appendData(beans, mFlagRefresh);
                adapter.notifyDataSetChanged();
                break;
            case 202:
                TUtils.toast("已到最后");
                break;
            case 201:
                break;
            case 209:
                // For this code the empty text appears only when the response answers page 1. On
                // later pages it is hidden, so the rows already loaded stay in view.
                if (page == 1) {
                    nofoucsdata.setVisibility(View.VISIBLE);
                } else {
                    nofoucsdata.setVisibility(View.GONE);
                }
                break;
            default:
                TUtils.toast(jsonObject.getString("msg"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEvent event) {
        LogUtil.e("onEventMainThread()");
        // Checks every row and writes "1" or "0" into isFollow for each entry whose uid matches,
        // redrawing after each match.
        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
            if (event.getUid().equals(adapter.getAdapterData().get(i).getUid())) {
                if (event.isFollow()) {
                    adapter.getAdapterData().get(i).setIsFollow("1");
                } else {
                    adapter.getAdapterData().get(i).setIsFollow("0");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void docloseclick(android.view.View view, int position) {

    }

    @Override
    public void doitemclick(View view, int position) {
        // Opens the personal page with ispersonal false, an empty UGCBean and the tapped row's
        // data object. The position indexes the adapter data directly.
        Intent intent = new Intent();
        intent.putExtra("ispersonal", false);
        UGCBean ugcBean = new UGCBean();
        intent.putExtra("bean", ugcBean);
        intent.putExtra("ugcuserdatabean", adapter.getAdapterData().get(position));
        intent.setClass(activity, UserPersonalPageActivity.class);
        startActivity(intent);

    }

    /**
     * Takes effect only if called before onCreateView runs; after that the caller must call init
     * to load.
     */
    public void setNeedRefresh(boolean needRefresh){
       this.needRefresh=needRefresh;
    }
}
