/*
 * Shows the sections of one forum group in a pull-to-refresh list and opens a section when tapped.
 * The group's id and name come either from the two-argument constructor or, after Android
 * recreates the fragment, from the arguments bundle read in onCreate. A pull-down, or a refresh
 * started from code, posts the group id to the forum list endpoint and feeds the reply into the
 * list adapter. Tab 0 starts its own first load; other tabs start theirs when the parent calls
 * init on page selection.
 */
package com.belvaren.ui.fragments.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ForumItemListViewAdapter;
import com.belvaren.modle.forum.Bean;
import com.belvaren.modle.forum.ForumTitleBean;
import com.belvaren.ui.activity.ForumListActivity;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.AAnim;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class ForumItemFragment extends BaseFragment {

    @ViewInject(value = R.id.news_item_listview)
    private PullToRefreshListView mXListView;
    private ForumItemListViewAdapter adapter;
    /**
     * Set by the refresh listener just before each request and passed to appendData with the
     * reply, telling the adapter whether the data came from a pull-down.
     */
    private boolean isRefresh = false;
    /**
     * Guards init so each fragment asks for its automatic first load at most once.
     */
    private boolean loadRequested = false;
    private int position = -1;
    // 标题名称
    private ForumTitleBean channelbean;

    /** 获取标题名称 */
    public String getTitle() {
        return channelbean.getName();
    }

    public ForumItemFragment() {
    }

    /**
     * Copies the group into the arguments bundle as well as into the fields. Android recreates
     * fragments through the no-arg constructor, and onCreate then rebuilds channelbean and
     * position from these three values.
     */
    public ForumItemFragment(ForumTitleBean forTitleBean, int position) {
        channelbean = forTitleBean;
        this.position = position;
        Bundle args = new Bundle();
        args.putString("fid", forTitleBean.getFid());
        args.putString("name", forTitleBean.getName());
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (channelbean == null) { // restored by Android through the no-arg constructor
            channelbean = new ForumTitleBean();
            channelbean.setFid(getArguments().getString("fid"));
            channelbean.setName(getArguments().getString("name"));
            position = getArguments().getInt("position");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.forum_item_layou, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the pull-down gesture is enabled; a pull-down from the top, whether made by hand or
        // by setRefreshing, is what calls getServeInfo.
        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ForumItemListViewAdapter(activity);
        mXListView.setAdapter(adapter);

        mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                getServeInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
            }
        });
        // The first tab is shown without a page change, so no init call reaches it. It schedules
        // its own refresh 600 ms later on the UI thread, and setRefreshing(true) fires
        // onPullDownToRefresh through the listener above. loadRequested stays false here, so a
        // later selection of tab 0 refreshes once more.
        if (0 == position) {
            mXListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXListView.setRefreshing(true);
                }
            }, 600);
        }

    }

    /**
     * Called by the parent on page selection, so mXListView must already exist; the parent's
     * offscreen limit covers this by creating every page's view.
     */
    public void init() {
        if (!loadRequested) {
            mXListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXListView.setRefreshing(true);
                }
            }, 600);
            loadRequested = true;
        }
    }

    private void getServeInfo() {
        RequestParams params = new RequestParams();
        // The group's fid is sent as gid, the same field and endpoint the parent uses with gid 0
        // for the top level, so the reply lists this group's sections.
        params.addBodyParameter("gid", channelbean.getFid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.example/appapi/t_forum_list.php", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // The spinner is stopped first in both callbacks, so a failure or an unreadable
                // reply never leaves the list stuck refreshing.
                mXListView.onRefreshComplete();
                LogUtils.i("votelist failed!");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mXListView.onRefreshComplete();
                LogUtils.i("mForumtitle-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);

                if (obj != null) {
                    if (20000 == obj.getIntValue("code")) {
                        // The body is parsed a second time, now into Bean, only after the code
                        // check passes; a null Bean leaves the list unchanged.
                        Bean bean = FjsonUtil.parseObject(responseInfo.result, Bean.class);
                        if (bean != null) {
                            adapter.appendData(bean.getData(), isRefresh);
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        // Only a parsed reply with a code other than 20000 shows this list-failure
                        // toast; an unparseable body shows nothing.
                        TUtils.toast("获取列表信息失败");
                    }
                }
            }
        });
    }

    @OnItemClick(R.id.news_item_listview)
    private void itemclick(AdapterView<?> adapter, View view, int position,
                           long id) {
        LogUtils.i("position-->" + position + "  id-->" + id);
        view.setBackgroundColor(Color.parseColor("#ebebeb"));
        // The list's click position counts the pull-to-refresh header row, so tapping the first
        // section gives position 1 and adapter item 0.
        Bean.Sec section = (Bean.Sec) this.adapter.getItem(position - 1);
        Intent mIntent = new Intent();
        // The section's fid, name and thread-type list go to ForumListActivity as extras under the
        // keys fid, name and map.
        mIntent.putExtra("fid", section.getFid());
        mIntent.putExtra("name", section.getName());
        mIntent.putExtra("map", section.getThreadtypes().getTypes());
        mIntent.setClass(getActivity(), ForumListActivity.class);
        getActivity().startActivity(mIntent);
        AAnim.ActivityStartAnimation(getActivity());
    }

}
