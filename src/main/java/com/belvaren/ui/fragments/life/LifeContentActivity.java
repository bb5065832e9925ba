/*
 * Shows a paged, pull-to-refresh list of forum posts for the forum id (fid) passed in the Intent,
 * and separately loads a LifeBean that the post-new-card button needs. onCreate injects the views,
 * then init wires the adapter and refresh listener, while childInit fetches lifeBean at the same
 * time. The fields page and isRefresh are shared between the refresh listener and the async
 * callbacks: pulling down resets to page 1 and asks the adapter for a fresh list, and pulling up
 * moves to the next page and appends. Tapping a row opens that thread in
 * LifeItemContentWebviewActivity, and the post button needs both a logged-in user and a loaded
 * lifeBean.
 */
package com.belvaren.ui.fragments.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.LifeItemListAdapter;
import com.belvaren.modle.LifeItemListEntity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

//生活
public class LifeContentActivity extends MBaseActivity {

    @ViewInject(R.id.life_listview_id)
    private PullToRefreshListView mXListView;
    private LifeItemListAdapter lifeItemListAdapter;
    /**
     * A response with at least this many items counts as a full page, which is what enables
     * pull-up loading.
     */
    private static final int pageSize = 15;
    /**
     * One-based page index: set to 1 on pull-down, incremented on pull-up, and stepped back when a
     * pull-up request fails.
     */
    private int page = 1;
    @ViewInject(R.id.title_content)
    private TextView title_content;
    private String fid;
    /**
     * True for a pull-down and false for a pull-up; it is read again inside the async callbacks,
     * so it must be set before each request is sent.
     */
    private boolean isRefresh;
    /**
     * Stays null until childInit gets an accepted response; the post button checks it before
     * opening LifeReleaseCardActivity.
     */
    private LifeBean lifeBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_layout);
        ViewUtils.inject(this);
        init();
        childInit();
    }

    private void init() {
        // The Intent must carry an extras bundle holding "title" and "fid"; getExtras returns null
        // without one, and this line would throw.
        String title_1 = getIntent().getExtras().getString("title");
        fid = getIntent().getExtras().getString("fid");
        // 显示数据
        title_content.setText(title_1);
        lifeItemListAdapter = new LifeItemListAdapter(this);
        mXListView.setAdapter(lifeItemListAdapter);
        mXListView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=true;
                // Page is reset before the request so a refresh always fetches the first page
                // again, whatever was loaded before.
                page=1;
                getDataFromSever();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=false;
                // The page is advanced before sending, and onFailure undoes it. For example, if
                // loading page 3 fails, page goes back to 2, so the next pull-up asks for page 3
                // again.
                page++;
                getDataFromSever();
            }
        });
        //进来的时候延时显示刷新
        mXListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mXListView.setRefreshing(true);
            }
        }, 600);
    }
    /**
     * 获取数据
     */
    private void getDataFromSever() {
        //解析网络数据，加载到适配器中
        RequestParams params = new RequestParams();
        params.addBodyParameter("fid",fid);
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("pagesize",pageSize+"");
        params.addBodyParameter("uid",1+"");
        String url = "http://forum.portal.example/appapi/t_forum_postlist.php";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh is completed on both the failure and the success path, so the header
                // never stays stuck in its loading state.
                mXListView.onRefreshComplete();
                // Only a failed pull-up rolls the page back; a failed pull-down keeps page at 1.
                if (!isRefresh && page > 1) {
                    page--;
                }
                LogUtils.i("failed");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-->" + responseInfo.result);
                mXListView.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // Only a parseable response whose code field is 20000 is used; anything else
                // leaves the list and the pull mode as they were.
                if (obj != null && 20000 == obj.getIntValue("code")) {
                    mXListView.setVisibility(View.VISIBLE);
                    List<LifeItemListEntity> list = FjsonUtil.parseArray(
                            obj.getString("data"), LifeItemListEntity.class);
                        // isRefresh lets the adapter tell a fresh first page from a further page
                        // to add at the end.
                        lifeItemListAdapter.appendData(list, isRefresh);
                        lifeItemListAdapter.notifyDataSetChanged();
                    // With pageSize 15, a reply of 15 items turns on BOTH modes, so the user can
                    // pull up for more, while 9 items turns pull-up off because no further page is
                    // expected.
                    if (list.size() >= pageSize) {
                        mXListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

        });
    }
    @OnItemClick(R.id.life_listview_id)
    private void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.i("position-->"+position+"--id-->"+id);
        // 列表带有下拉刷新头部，位置减一
        LifeItemListEntity bean = (LifeItemListEntity)lifeItemListAdapter.getItem(position-1);
        // The tid and subject extras are the keys LifeItemContentWebviewActivity reads in its
        // onCreate.
        Intent intent = new Intent(activity,LifeItemContentWebviewActivity.class);
        intent.putExtra("tid",bean.getTid());
        intent.putExtra("subject",bean.getSubject());
        startActivity(intent);
        AAnim.ActivityStartAnimation(activity);

    }
    @OnClick({R.id.all_back,R.id.newsdetails_title_pl})
    private void onpinlunClick(View v){
        switch (v.getId()) {
            case R.id.all_back:
                onBackPressed();
                break;
            case R.id.newsdetails_title_pl:
                // A user who is not logged in is sent to LoginActivity instead of the posting
                // screen.
                if (spu.getUser() == null) {
                    Intent in = new Intent();
                    in.setClass(activity, LoginActivity.class);
                    startActivity(in);
                    AAnim.ActivityFinish(activity);
                } else {
                    // If lifeBean has not loaded yet, childInit is run again and nothing opens, so
                    // the user has to tap a second time once it arrives.
                    if (lifeBean != null) {
                        Intent in = new Intent(activity,
                                LifeReleaseCardActivity.class);
                        Bundle bu = new Bundle();
                        bu.putString("fid", fid);
                        bu.putString("uid","498693");
                        bu.putSerializable("lifeBean", lifeBean);
                        in.putExtras(bu);
                        startActivity(in);
                        AAnim.ActivityStartAnimation(activity);
                    } else {
                        childInit();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 根据fid生活获取动态数据
     */
    private void childInit() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("gid",fid);
        String url = "http://forum.portal.example/appapi/t_forum_list.php";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null && 20000 == obj.getIntValue("code")) {
                    lifeBean = FjsonUtil.parseObject(responseInfo.result, LifeBean.class);
                }
            }
        });
    }

}
