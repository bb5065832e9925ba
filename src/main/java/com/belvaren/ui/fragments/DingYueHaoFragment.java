/*
 * Shows a paged, pull-to-refresh list of subscription accounts fetched from the server, for the
 * category given by top and left. Pulling down reloads page 1 and pulling up requests the next
 * page. Each reply goes through setData, which uses the server's code to decide whether to add
 * rows, show the empty label or switch off loading more. The fragment registers with EventBus
 * between onCreate and onDestroy so that subscribe/unsubscribe events from elsewhere update this
 * list. page and mFlagRefresh are shared between the refresh listener, the request callbacks and
 * setData.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.DingYueHaoListAdapter;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DingYueHaoFragment extends NewsBaseFragment {
    private com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
    private String top;
    private String left;
    private PullToRefreshListView news_item_sv;
    private TextView nofoucsdata;
    /**
     * One-based page number sent as "Page".
     */
    private int page = 1;
    /**
     * Sent as "PageSize" on every request.
     */
    private static final int pageSize = 15;
    /**
     * True when the current request is a pull-down reload, false for a load-more (and for the
     * first load).
     */
    private boolean mFlagRefresh;
    private DingYueHaoListAdapter adapter;

    public DingYueHaoFragment() {
    }

    /**
     * The values are also stored in the arguments Bundle, because a system-recreated fragment is
     * built with the empty constructor and gets them back in onCreate.
     */
    public DingYueHaoFragment(String top, String left) {
        super();
        this.top = top;
        this.left = left;
        Bundle args = new Bundle();
        args.putString("top", top);
        args.putString("left", left);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are null only after re-creation through the empty constructor; the arguments
        // Bundle then supplies them.
        if (top == null) {// Android restored it through the no-arg constructor
            top = getArguments().getString("top");
            left = getArguments().getString("left");
        }
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_prlistview, container, false);
        news_item_sv = (PullToRefreshListView) view.findViewById(R.id.news_item_sv);
        nofoucsdata = (TextView) view.findViewById(R.id.nofoucsdata);

        if (top.equals("我的订阅")) {
            nofoucsdata.setText("暂无订阅");
        } else {
            nofoucsdata.setText("暂无订阅");
        }

        // Starts with pull-down only; load-more is enabled once a reply arrives.
        news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new DingYueHaoListAdapter(activity, null);
        news_item_sv.setAdapter(adapter);
        ILoadingLayout startLabels = news_item_sv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("数据加载中");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = news_item_sv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        getServerData();

        news_item_sv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtils.i("下拉刷新");
                        page = 1;
                        mFlagRefresh = true;
                        getServerData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtils.i("上拉加载");
                        mFlagRefresh = false;
                        page++;
                        getServerData();
                    }

                });
        news_item_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position + "  id-->");
                // The list's refresh header takes position 0, so the data index is position - 1.
                // For example, the first row (position 1) maps to item 0.
                LogUtils.e(adapter.getAdapterData().get(position-1).getNickname());
                Intent intent = new Intent();
                intent.putExtra("bean", adapter.getAdapterData().get(position-1));
                LogUtils.e("bean-->" + adapter.getAdapterData().get(position-1));
                intent.setClass(activity, DingYueHaoDetailActivity.class);
                startActivity(intent);

            }
        });

        return view;
    }


    private void getServerData() {
        LogUtils.e("getServerList");
        final RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid",
                "1");
        params.addBodyParameter("who", left);
        // The "我的订阅" category adds flag=1 to the request; every other category omits it.
        if(top.equals("我的订阅")){
            params.addBodyParameter("flag", "1");
        }
        params.addBodyParameter("Page", "" + page);
        params.addBodyParameter("PageSize", pageSize + "");
        // uid is added only when a user is logged in. The device id is always sent.
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());

        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerList",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("getNewsList-->" + arg0.result);
                        news_item_sv.onRefreshComplete();
                        // Null here, which the code treats as a server error, shows a toast
                        // instead of going through setData.
                        JSONObject obj = FjsonUtil.parseObject(arg0.result);
                        if (obj != null)
                           setData(obj);
                        else {
                            adapter.notifyDataSetChanged();
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Rolls back a failed load-more so the next pull-up asks for the same page
                        // again. For example, if page 3 fails, page returns to 2 and the next
                        // pull-up requests 3. A reload stays on page 1.
                        if (!mFlagRefresh && page > 1) page--;
                        news_item_sv.onRefreshComplete();
                        // Both directions are re-enabled so the user can retry either way.
                        news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    private void setData(JSONObject obj) {
        // The server's code decides the mode: 200 carries data; 201 and 202 turn off load-more
        // (202 also says the end was reached); 209 means no rows. Any other code shows the
        // server's msg.
        switch (obj.getIntValue("code")) {
            case 200:
                List<DingYueHaoBean> list = FjsonUtil.parseArray(obj.getString("data"), DingYueHaoBean.class);
                // The empty label follows only the size of the page just received, not the total
                // rows in the adapter.
                if(list.size()>0){
                    nofoucsdata.setVisibility(View.GONE);

                }else {
                    nofoucsdata.setVisibility(View.VISIBLE);

                }
                // mFlagRefresh is passed through so the adapter can tell a reload from a
                // load-more.
                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChanged();
                news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 201:
                news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 202:
                news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TUtils.toast("已到最后");
                break;
            case 209:
                news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                // An empty first page clears the old rows. An empty later page keeps the existing
                // rows and hides the label.
                if(page == 1){
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nofoucsdata.setVisibility(View.VISIBLE);
                }else {
                    nofoucsdata.setVisibility(View.GONE);

                }
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    /**
     * In the "我的订阅" category a subscription change can add or remove rows, so the list is cleared
     * and reloaded from page 1. Other categories only flip isfocus to "1" or "0" on each row whose
     * did matches the event.
     */
    public void onEventMainThread(DingYueEvent event){
        LogUtils.e("onEventMainThread()");
        if(top.equals("我的订阅")){
            adapter.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getServerData();
        }else{
            for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                if(event.getDid().equals(adapter.getAdapterData().get(i).getDid())){
                    if(event.isDingyue()){
                        adapter.getAdapterData().get(i).setIsfocus("1");
                    }else {
                        adapter.getAdapterData().get(i).setIsfocus("0");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so events stop after destruction.
        EventBus.getDefault().unregister(this);
    }
}
