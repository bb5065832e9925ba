/*
 * Shows a paged list of a board's first posts, with pull-to-refresh and load-more, for the board
 * passed in as "bean". Refresh sets page to 1 and flags that old rows are cleared when the reply
 * arrives; load-more increments page so the reply is appended. Both paths call getServlist, which
 * posts fid, page and pageSize. Its reply goes to setData, which appends items on code 200 and
 * turns off load-more on 209. autoRefresh at the end of onCreate triggers the first load.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.BoardBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calmeza.adapter.XydAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XydActivity extends BaseActivity {
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();

    private ImmersionBar mImmersionBar;
    private XydAdapter adapter;
    private BoardBean bean;
    /**
     * Sent with every request as the page length.
     */
    private static final int pageSize = 15;
    /**
     * 1-based page number; it starts at 0, but the first load is a refresh, which sets it to 1.
     */
    private int page;
    /**
     * Set by the listener that started the request and read in its success callback to decide
     * whether old rows are cleared.
     */
    private boolean mFlagRefresh;
    @ViewInject(R.id.xyd_rv)
    private RecyclerView recyclerView;
    // 刷新控件
    @ViewInject(R.id.xyd_smart_layout)
    private SmartRefreshLayout xyd_smart_layout;
    private View topView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyd);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        bean = (BoardBean) getIntent().getSerializableExtra("bean");
        xyd_smart_layout.setEnableOverScrollBounce(false);
        xyd_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mFlagRefresh = false;
                page++;
                getServlist();
            }
        });
        xyd_smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mFlagRefresh = true;
                page = 1;
                xyd_smart_layout.setEnableLoadMore(true);
                getServlist();
            }
        });
        // Starts empty; setData appends directly to the adapter's own data list.
        adapter = new XydAdapter(new ArrayList<UGCBean>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                UGCBean item = (UGCBean) adapter.getItem(position);
                // Item clicks are routed through the shared UGC click helper.
                ItemClickUtils.UGCitemClick(item, XydActivity.this);
            }
        });
        // Header shows the community name kept in preferences.
        initTopView(spu.getCommunity());
        // Fires the refresh listener, so the first request goes out with page 1 and clearing on.
        xyd_smart_layout.autoRefresh();
    }

    private void getServlist() {
        LogUtil.e("getServerList");
        RequestParams entityRequest = RequestParamsUtils.getParamsWithToken();
        entityRequest.addBodyParameter("fid", bean.getFid());
        entityRequest.addBodyParameter("page", page + "");
        entityRequest.addBodyParameter("pageSize", pageSize + "");

        MD5.addSignDecrepted(entityRequest, 0);

        String editUrl = "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList";
        httpUtils.send(HttpMethod.POST, editUrl, entityRequest, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                LogUtil.e("getNewsList-->" + str);
                // Both indicators are finished because either kind of load may have started the
                // request.
                xyd_smart_layout.finishLoadMore();
                xyd_smart_layout.finishRefresh();
                JSONObject obj = FjsonUtil.parseObject(str);
                if (obj != null) {
                    // Old rows are cleared only once a parseable reply arrives, so a refresh that
                    // fails keeps the current list.
                    if (mFlagRefresh) {
                        adapter.getData().clear();
                    }
                    setData(obj);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mFlagRefresh) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                xyd_smart_layout.finishLoadMore();
                xyd_smart_layout.finishRefresh();
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    private void setData(JSONObject obj) {
        // The code is read as an int. 200 appends the list, 209 stops paging, and any other code
        // shows the server's msg.
        switch (obj.getIntValue("code")) {
            case 200:
                JSONObject data = obj.getJSONObject("data");
                if (data == null) {
                    break;
                }
                String list = data.getString("list");
                List<UGCBean> listbean = FjsonUtil.parseArray(list, UGCBean.class);
                // New items go on the end, so pages pile up in the order their replies arrive.
                List<UGCBean> l = new ArrayList<>();
                l.addAll(listbean);
                adapter.getData().addAll(l);
                adapter.notifyDataSetChanged();
                break;
            case 209:
                TUtils.toast(obj.getString("msg"));
                // Load-more is switched off until the next refresh turns it back on.
                xyd_smart_layout.setEnableFooterTranslationContent(false);
                xyd_smart_layout.setEnableLoadMore(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                adapter.notifyDataSetChanged();
        }
    }

    private void initTopView(String msg) {
        CustormTextView sqtext = findViewById(R.id.sqtext);
        sqtext.setText(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper set up in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
