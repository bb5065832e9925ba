/*
 * Shows a grid of forum-section entries loaded from a server and refreshed by pulling down.
 * onCreateView injects mGridView, and onActivityCreated calls init, which sets pull-down mode,
 * wires the refresh listener and, after 600 ms, calls setRefreshing(true). That fires
 * onPullDownToRefresh, which runs childInit; a successful response's data array goes to the
 * adapter, which is then attached to the grid. Tapping a cell opens LifeContentActivity with that
 * entry's name and fid.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvaren.adapter.LiftGridAdapter;
import com.belvaren.modle.LifeItemEntity;
import com.belvaren.ui.fragments.life.LifeContentActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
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

public class TZ_HuishenghuoFragment extends BaseFragment  {

    @ViewInject(R.id.life_frame_gv)
    private PullToRefreshGridView mGridView;

    /**
     * Created in init but attached to the grid only after a successful response, so the grid stays
     * empty until then.
     */
    private LiftGridAdapter gridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tz_huizhenghuo_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onCreateView has injected mGridView by now.
        init();
    }

    private void init() {
        gridAdapter = new LiftGridAdapter(activity);
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtils.i("下拉刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                childInit();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            }
        });

        // The delay lets the grid lay out first; setRefreshing(true) then calls the listener,
        // which loads the data.
        mGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridView.setRefreshing(true);
            }
        }, 600);

    }

    @OnItemClick(R.id.life_frame_gv)
    private void onitemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.i("position:" + position);
        // The grid position is used directly as the adapter index.
        LifeItemEntity bean = (LifeItemEntity) gridAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("title", bean.getName());
        intent.putExtra("fid", bean.getFid());
        intent.setClass(activity, LifeContentActivity.class);
        activity.startActivity(intent);
        AAnim.ActivityStartAnimation(activity);
    }

    private void childInit() {

        // The request body carries gid=1.
        RequestParams params = new RequestParams();
        params.addBodyParameter("gid", "1");
        if (spu.getUser() != null) {
            spu.getUser().getUid();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://forum.example/appapi/t_forum_list.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the indicator stops; cells already shown stay.
                mGridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-->" + responseInfo.result);
                mGridView.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // 20000 is the success code; an unparsable body or any other code leaves the grid
                // unchanged.
                if (obj != null && 20000 == obj.getIntValue("code")) {
                    List<LifeItemEntity> arrayList = FjsonUtil.parseArray(obj.getString("data"), LifeItemEntity.class);
                    gridAdapter.appendData(arrayList, true);
                    // The adapter is set again after each successful load, so the grid is bound to
                    // it freshly each time.
                    mGridView.setAdapter(gridAdapter);
                }
            }
        });


    }



}
