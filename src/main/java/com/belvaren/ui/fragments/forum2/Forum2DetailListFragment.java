/*
 * Loads one forum section's thread list page by page from the forum server into a pull-to-refresh
 * list. Pulling down resets page to 1, pulling up advances it, and both record the direction in
 * mFlagRefresh before calling getInfo. getInfo's callback finishes the gesture and decides whether
 * pulling up stays possible. The fid argument must be set before onActivityCreated, which wires
 * the list and starts the first load through refresh(), and tapping a row opens
 * Form2ContentActivity for that row's tid.
 */
package com.belvaren.ui.fragments.forum2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.Form2DetailFmLvAdapter;
import com.belvaren.modle.Forum2DetailFmLvItem;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 论坛列表
 */
public class Forum2DetailListFragment extends BaseFragment {
    private String fid;

    /**
     * True when the pending request came from a pull-down and false for a pull-up; the success
     * callback passes it to appendData along with the new page.
     */
    private boolean mFlagRefresh;
    @ViewInject(R.id.pulltorefresh_lv)
    private PullToRefreshListView pulltorefresh_lv;
    @ViewInject(R.id.pulltorefresh_iv)
    private ImageView pulltorefresh_iv;
    private Form2DetailFmLvAdapter adapter;

    /**
     * 1-based page index sent with each request; reset on pull-down and incremented before each
     * pull-up request.
     */
    private int page = 1;
    private static final int pageSize = 15;
    /**
     * Set once refresh() has scheduled the first load; nothing resets it, so later calls to
     * refresh() do nothing.
     */
    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pulltorefreshlv_layout, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments none of the list wiring or loading happens and no adapter is set.
        if (bundle != null) {
            fid = bundle.getString("fid");
            LogUtils.i(" fid-->" + fid);

            pulltorefresh_lv.setEmptyView(pulltorefresh_iv);
            // Pull-up starts disabled and is switched on only by a full page in getInfo.
            pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pulltorefresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    LogUtils.i("下拉刷新");
                    refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    page = 1;
                    mFlagRefresh = true;
                    getInfo();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    LogUtils.i("上拉加载");
                    refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    mFlagRefresh = false;
                    page++;
                    getInfo();
                }
            });
            adapter = new Form2DetailFmLvAdapter(activity);
            pulltorefresh_lv.setAdapter(adapter);
            refresh();
        }
    }


    public void refresh() {
        if (!isRefresh) {
            // Runs 600 ms after the call; setRefreshing(true) shows the refresh header and fires
            // the pull-down listener, which is what requests page 1.
            pulltorefresh_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pulltorefresh_lv.setRefreshing(true);
                }
            }, 600);
            isRefresh = true;
        }
    }

    @OnItemClick(R.id.pulltorefresh_lv) private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one because the pull-to-refresh list puts its loading header at
        // row 0, so tapping row 1 reads adapter item 0.
        Forum2DetailFmLvItem bean = (Forum2DetailFmLvItem) adapter.getItem(position - 1);
        if (bean != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("tid", bean.getTid());
            mIntent.setClass(activity, Form2ContentActivity.class);
            activity.startActivity(mIntent);
            AAnim.ActivityStartAnimation(activity);
        }
    }

    private void getInfo() {
        LogUtils.i("getInfo");
        RequestParams params = RequestParamsUtils.getParams();
        // Paging, section id and the m/c/a routing values go as POST body fields on top of the
        // common parameters from RequestParamsUtils.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", pageSize + "");
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("m", "forum");
        params.addBodyParameter("c", "forumThreadList");
        params.addBodyParameter("a", "viewThreadList");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://forum.example/hzpd/index.php", params, new RequestCallBack <String>() {
            @Override
            public void onSuccess (ResponseInfo <String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("getInfo-->" + json);
                // The gesture is finished and pull-up turned off before parsing, so a reply that
                // cannot be parsed or carries an error still leaves the list usable with pull-down
                // only.
                pulltorefresh_lv.onRefreshComplete();
                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // 20000 marks success; any other code shows the server's msg as a toast and
                    // leaves the list unchanged.
                    if (20000 == obj.getIntValue("code")) {
                        List <Forum2DetailFmLvItem> list;
                        obj = obj.getJSONObject("data");
                        list = FjsonUtil.parseArray(obj.getString("forumlist"), Forum2DetailFmLvItem.class);
                        if (list != null) {
                            adapter.appendData(list, mFlagRefresh);
                            adapter.notifyDataSetChanged();
                            // Only a full page turns pull-up back on. With pageSize 15, a 15-item
                            // reply allows loading page+1, while a 9-item reply leaves pull-down
                            // only, so loading more stops there.
                            if (list.size() >= pageSize) {
                                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure (HttpException error, String msg) {
                // On failure the list keeps its current rows; only the gesture is finished and
                // pull-up turned off.
                pulltorefresh_lv.onRefreshComplete();
                pulltorefresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                LogUtils.i(msg + "");
            }
        });
    }
}
