/*
 * Shows a paged list of UGCPraiseBean rows, fetched by signed POST from the getPariseMeFirstPost
 * endpoint, in a RecyclerView inside a SmartRefreshLayout. Pull-down sets page to 1 and
 * mFlagRefresh to true, while pull-up increments page and clears the flag; each then calls
 * getServerData, which sends page and pageSize. The success callback passes the parsed JSON to
 * setData, which appends the list through the adapter. A tapped row is copied into a UGCBean and
 * passed to ItemClickUtils.UGCitemClick. Loading starts in onCreateView for position 0 or a
 * fragment flagged by setNeedRefresh; otherwise it waits for init().
 */
package com.calmeza.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCPraiseBean;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calmeza.adapter.MyGetPraiseListAdapter;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MyGetPraiseFragmentUGC extends NewsBaseFragment implements MyGetPraiseListAdapter.onItemClick {
    /**
     * Guards init() so the automatic first refresh is started at most once per fragment instance.
     */
    private boolean isinited;
    private boolean needRefresh;
    /**
     * Tells setData whether the reply answers a pull-down (true, page 1) or a load-more (false);
     * it is passed on to appendData.
     */
    private boolean mFlagRefresh;
    /**
     * Page counter sent to the server: reset to 1 by refresh and raised by one on each load-more,
     * e.g. 1, 2, 3 after two load-mores.
     */
    private int page = 1;
    private int position;
    private static final int pageSize = 15;
    private MyGetPraiseListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }


    /**
     * Puts position into the arguments Bundle; onCreateView reads it with getArguments(), which is
     * null unless this factory was used.
     */
    public static MyGetPraiseFragmentUGC newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        MyGetPraiseFragmentUGC ryFg = new MyGetPraiseFragmentUGC();
        ryFg.setArguments(bundle);
        return ryFg;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_ryview, container, false);
        position = getArguments().getInt("position");
        smartRefreshLayout = view.findViewById(R.id.newsitem_smart_layout);
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setFinishDuration(0));

        recyclerView = (RecyclerView) view.findViewById(R.id.news_item_sv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Created with null data, so the list is empty until the first page arrives.
        adapter = new MyGetPraiseListAdapter(activity, null);
        adapter.setonItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The listeners must exist before init() runs below, since the automatic refresh only
        // calls getServerData through onRefresh.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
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
        // Position 0 loads straight away, and so does any fragment whose setNeedRefresh(true) came
        // before onCreateView; others load on a later init() call.
        if (position == 0 || needRefresh) {
            init();
            isinited = true;
        }
        return view;
    }

    @Override
    public void init() {
        if (!isinited) {
            smartRefreshLayout.autoRefresh();
            isinited = true;
        }
    }


    private void getServerData() {
        LogUtil.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Runs after page and pageSize are in params, so both are present when it is called.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Praise/getPariseMeFirstPost", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                LogUtil.e("getNewsList-->" + data);
                JSONObject res_json = FjsonUtil.parseObject(data);
                if (res_json != null) {
                    setData(res_json);
                } else {
                    // A reply that does not parse leaves the current rows in place and shows a
                    // server-error toast.
                    adapter.notifyDataSetChanged();
                    TUtils.toast("服务器错误");
                }
                // Called on every reply, and in onFailure too, so the header and footer never stay
                // spinning.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String ex) {
                if (!mFlagRefresh && page > 1) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void setData(JSONObject jobj) {
        // Code 200 is the only path that changes the list; 209 and any other code fall to default
        // and toast msg.
        int code = jobj.getIntValue("code");
        switch (code) {
            case 200:
                JSONObject data = jobj.getJSONObject("data");
                // A missing data object returns without touching the adapter.
                if (data == null) {
                    return;
                }
                List<UGCPraiseBean> list = FjsonUtil.parseArray(data.getString("list"), UGCPraiseBean.class);
                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChanged();
                break;
            case 209:
            default:
                if (!mFlagRefresh && page > 1) {
                    page--;
                }
                TUtils.toast(jobj.getString("msg"));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doitemclick(View view, int position) {
        // Here position is the tapped row passed in by the listener, not the field of the same
        // name; it indexes getAdapterData() directly.
        UGCPraiseBean ugcPraiseBean = adapter.getAdapterData().get(position);
        // UGCitemClick takes a UGCBean, so the praise row is copied field by field; publish_time
        // is filled from the row's create_time, and every other field keeps its name.
        UGCBean ugcBean = new UGCBean();
        ugcBean.setPublish_time(ugcPraiseBean.getCreate_time());
        ugcBean.setTitle(ugcPraiseBean.getTitle());
        ugcBean.setFid(ugcPraiseBean.getFid());
        ugcBean.setTid(ugcPraiseBean.getTid());
        ugcBean.setHeadImageUrl(ugcPraiseBean.getHeadImageUrl());
        ugcBean.setMessage(ugcPraiseBean.getMessage());
        ugcBean.setPid(ugcPraiseBean.getPid());
        ugcBean.setRtype(ugcPraiseBean.getRtype());
        ugcBean.setUid(ugcPraiseBean.getUid());
        ugcBean.setVideoInfo(ugcPraiseBean.getVideoInfo());
        ugcBean.setImageList(ugcPraiseBean.getImageList());
        ugcBean.setNewsurl(ugcPraiseBean.getNewsurl());
        ugcBean.setShareImg(ugcPraiseBean.getShareImg());
        ugcBean.setLinkurl(ugcPraiseBean.getLinkurl());
        ugcBean.setIsPraise(ugcPraiseBean.getIsPraise());
        ugcBean.setPraises(ugcPraiseBean.getPraises());
        ItemClickUtils.UGCitemClick(ugcBean, activity);

    }

    /**
     * Only takes effect if called before onCreateView, which is the one place needRefresh is read.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void docloseclick(View view, int position) {

    }
}
