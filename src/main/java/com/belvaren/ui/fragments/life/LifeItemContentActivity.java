/*
 * Shows the posts of one thread, chosen by the tid passed in the Intent, in a pull-to-refresh list
 * loaded ten at a time. Unlike the forum list screen, init sends the first request directly
 * instead of triggering it through a refresh animation, and the list starts in pull-down-only
 * mode. Paging follows the same rules: page and isRefresh are set by the refresh listener before
 * getDataFromSever, a failed pull-up steps the page back, and a full page turns on pull-up. A
 * response is only accepted when its code field is the string "E00000".
 */
package com.belvaren.ui.fragments.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.LifeItemContentAdapter;
import com.belvaren.modle.LifeItemContentEntity;
import com.belvaren.ui.activity.MBaseActivity;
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

import java.util.List;

/**
 * 生活item具体内容
 */
public class LifeItemContentActivity extends MBaseActivity {

    @ViewInject(R.id.alc_xlistview)
    private PullToRefreshListView xListView;
    private String tid;
    private String subject;
    private int page = 1;
    /**
     * A reply with at least this many posts counts as a full page and turns on pull-up loading.
     */
    private int pageSize = 10;
    private LifeItemContentAdapter lifeItemContentAdapter;
    private ImageView progressBar1;
    /**
     * False until the first pull-down, so the first load made from init reaches the adapter with
     * isRefresh set to false.
     */
    private boolean isRefresh;
    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_content);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        subject = intent.getStringExtra("subject");
        LogUtils.i("tid-->"+tid+" subject-->"+subject);
        init();
    }
    @OnClick(R.id.left_back)
    private void goback(View v) {
        finish();
    }
    private void init() {
        // Pull-up stays off until a full page has arrived, so the user cannot ask for page 2
        // before page 1 is shown.
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        stitle_tv_content.setText(subject);
        lifeItemContentAdapter = new LifeItemContentAdapter(this);
        xListView.setAdapter(lifeItemContentAdapter);
        xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=true;
                page=1;
                getDataFromSever();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=false;
                page++;
                getDataFromSever();

            }
        });
        // This first request uses the default page 1 and goes out at once, without waiting for any
        // pull gesture.
        getDataFromSever();
    }

    private void getDataFromSever() {
        //解析网络数据，加载到适配器中
        RequestParams params = new RequestParams();
        // The parameters go in the query string even though the request is sent as POST.
        params.addQueryStringParameter("mod","group_thread");
        params.addQueryStringParameter("page",page+"");
        params.addQueryStringParameter("pagesize",pageSize+"");
        params.addQueryStringParameter("tid",tid);
        String url = "http://demo.portal.example/discuz/appapi/index.php";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException error, String msg) {
                xListView.onRefreshComplete();
                // Only a failed pull-up rolls the page back, so retrying asks for the same page.
                // For example, a failed page 2 returns page to 1.
                if (!isRefresh && page > 1) {
                    page--;
                }
                LogUtils.i("failed");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-->" + responseInfo.result);
                xListView.onRefreshComplete();

                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // The code is compared as a string here, while LifeContentActivity compares an
                // integer code.
                if (obj != null && "E00000".equals(obj.getString("code"))) {
                    if (progressBar1 != null) {
                        progressBar1.setVisibility(View.GONE);
                    }
                    xListView.setVisibility(View.VISIBLE);
                    List<LifeItemContentEntity> list = FjsonUtil.parseArray(
                            obj.getString("data"), LifeItemContentEntity.class);
                    lifeItemContentAdapter.appendData(list,isRefresh);
                    lifeItemContentAdapter.notifyDataSetChanged();
                    // With pageSize 10, a reply of 10 posts allows pulling up for the next page,
                    // while 7 posts marks it as the last page and pull-up is turned off.
                    if(list.size()>=pageSize){
                        xListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

        });
    }
}
