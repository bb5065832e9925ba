/*
 * Shows a paged list of UGCBean rows, fetched by signed POST from the getPraiseList endpoint, in a
 * RecyclerView inside a SmartRefreshLayout. Pull-down resets page to 1 and sets mFlagRefresh,
 * while pull-up increments page and clears it; both then call getServerData. Its callback parses
 * the reply, and setData appends the list to the adapter. Loading starts in onCreateView for
 * position 0 or when needRefresh was set beforehand, and otherwise on init(). A tapped row goes
 * straight to ItemClickUtils.UGCitemClick.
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
import com.calmeza.adapter.MyPraiseListAdapter;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MyPraiseFragmentUGC extends NewsBaseFragment implements MyPraiseListAdapter.onItemClick {
    /**
     * Becomes true once the first automatic refresh is started; init() checks it so it runs only
     * once.
     */
    private boolean isinited;

    private boolean needRefresh;
    /**
     * Set by the refresh and load-more listeners just before each request, and read in setData as
     * the second argument to appendData.
     */
    private boolean mFlagRefresh;
    /**
     * Request page, starting at 1; refresh sets it back to 1 and each load-more adds one, so a
     * third page request sends page=3.
     */
    private int page = 1;
    private int position;
    private static final int pageSize = 15;
    private MyPraiseListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }


    /**
     * Keeps position in the fragment arguments; onCreateView reads it back with getArguments().
     */
    public static MyPraiseFragmentUGC newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        MyPraiseFragmentUGC ryFg = new MyPraiseFragmentUGC();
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
        // No data at first; rows come only from setData.
        adapter = new MyPraiseListAdapter(activity, null);
        adapter.setonItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Set before the init() call below, so the autoRefresh() it makes has an onRefresh handler
        // to call getServerData.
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
        // Immediate load for position 0 or a fragment flagged by setNeedRefresh earlier; other
        // fragments stay empty until init() is called.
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
        // Comes after page and pageSize are added, so both are in params when it runs.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Praise/getPraiseList", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                LogUtil.e("getNewsList-->" + data);
                JSONObject res_json = FjsonUtil.parseObject(data);
                if (res_json != null) {
                    setData(res_json);
                } else {
                    // On an unparseable body the old rows stay and a server-error toast is shown.
                    adapter.notifyDataSetChanged();
                    TUtils.toast("服务器错误");
                }
                // Both indicators are finished on every reply, whichever gesture started it.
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
        // Anything but 200, including 209, only toasts msg and leaves the list unchanged.
        int code = jobj.getIntValue("code");
        switch (code) {
            case 200:
                JSONObject data = jobj.getJSONObject("data");
                // No data object means nothing is appended; onSuccess still finishes the
                // indicators afterwards.
                if (data == null) {
                    return;
                }
                List<UGCBean> list = FjsonUtil.parseArray(data.getString("list"), UGCBean.class);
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
        // No copying is needed here because setData already parsed the list as UGCBean; the
        // position parameter shadows the field and indexes getAdapterData().
        UGCBean item = adapter.getAdapterData().get(position);
        ItemClickUtils.UGCitemClick(item, activity);
    }

    /**
     * Read only in onCreateView, so it must be called before the view is created to trigger the
     * first load.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void docloseclick(View view, int position) {

    }
}
