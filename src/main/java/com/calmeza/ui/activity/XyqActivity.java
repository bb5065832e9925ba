/*
 * Shows a two-column, pull-to-refresh list of posts for the board passed in the intent extra
 * "bean", with a header that links to two other screens. onCreate sets up the refresh layout, the
 * adapter and the header, then calls autoRefresh. That fires onRefresh, which sets page to 1 and
 * calls getServlist, while load more increments page and calls it again. getServlist posts fid,
 * page, pageSize and communityid and hands the parsed JSON to setData, which appends rows or, on
 * code 209, turns load more off. mFlagRefresh, set by whichever listener fired last, decides
 * whether the response first clears the old rows.
 */
package com.calmeza.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.calmeza.adapter.XyqAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XyqActivity extends BaseActivity {
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();
    /**
     * Rows asked for per page and sent as pageSize; the size of the returned list is never checked
     * against it.
     */
    private static final int pageSize = 15;
    /**
     * One-based page index sent to the server. It stays 0 until the first refresh sets it to 1, so
     * getServlist is only reached through the two listeners.
     */
    private int page;
    @ViewInject(R.id.xyq_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.xyq_smart_layout)
    private SmartRefreshLayout xyq_smart_layout;

    /**
     * True when the pending request came from pull-to-refresh, which tells onSuccess to clear
     * existing rows first. It is read when the response arrives, so overlapping requests share
     * this one flag.
     */
    private boolean mFlagRefresh;
    private XyqAdapter adapter;
    private ImmersionBar mImmersionBar;
    private View topView;
    /**
     * Board from the intent. Its fid goes with every list request and the header passes it on to
     * both target screens; getServlist dereferences it, so the "bean" extra is required.
     */
    private BoardBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyq);
        // Must follow setContentView, because injection fills the @ViewInject fields from the
        // inflated layout and the next lines use them.
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();

        bean = (BoardBean) getIntent().getSerializableExtra("bean");
        // Two spans, so posts are laid out in pairs; the header added later sits above them.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        xyq_smart_layout.setEnableOverScrollBounce(false);
        xyq_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mFlagRefresh = false;
                // After the first refresh page is 1, so the first load more asks for page 2, the
                // next for page 3.
                page++;
                getServlist();

            }
        });
        xyq_smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mFlagRefresh = true;
                page = 1;
                xyq_smart_layout.setEnableLoadMore(true);
                getServlist();
            }
        });

        // Starts with an empty mutable list because getServlist and setData edit adapter.getData()
        // in place.
        adapter = new XyqAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every item is cast to UGCBean, and what a click opens is left to ItemClickUtils.
                ItemClickUtils.UGCitemClick(( UGCBean)adapter.getItem(position), XyqActivity.this);
            }
        });

        // Runs after the adapter is created, since initTopView attaches the header to it.
        initTopView(spu.getCommunity());
        // Drives the first load through onRefresh, so it takes the same page 1 and clear path as a
        // manual pull.
        xyq_smart_layout.autoRefresh();

    }

    private void getServlist() {
        LogUtil.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("fid", bean.getFid());
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("communityid", spu.getCommunityid() + "");
        // Signing comes after all body parameters are added, so the signature is computed over the
        // full set.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNewsList-->" + result);
                // Both indicators are finished on every response because only the one that started
                // the request is active.
                xyq_smart_layout.finishLoadMore();
                xyq_smart_layout.finishRefresh();
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                    if (mFlagRefresh) {
                        // Old rows are dropped only for a refresh; on load more the new page is
                        // appended below them.
                        adapter.getData().clear();
                    }
                    setData(object);
                } else {
                    // Unparseable response: the rows are left as they are and the list is only
                    // redrawn.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mFlagRefresh) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                xyq_smart_layout.finishLoadMore();
                xyq_smart_layout.finishRefresh();
                LogUtil.e("error msg:" + msg);
            }
        });

    }

    /**
     * Acts on the server code. 200 appends the "list" array from "data", 209 shows the message and
     * stops further paging, and any other code shows the message. A missing "data" object returns
     * without redrawing.
     */
    private void setData(JSONObject object) {
        int code = object.getIntValue("code");
        switch (code) {
            case 200:
                JSONObject data = object.getJSONObject("data");
                if (data == null) {
                    return;
                }
                List<UGCBean> ugcBeans = FjsonUtil.parseArray(data.getString("list"), UGCBean.class);
                List<UGCBean> l = new ArrayList<>();
                l.addAll(ugcBeans);

                adapter.getData().addAll(l);
                adapter.notifyDataSetChanged();
                break;
            // Code 209 also turns off footer translation and load more, so the footer stops asking
            // for pages.
            case 209:
                TUtils.toast(object.getString("msg"));
                xyq_smart_layout.setEnableFooterTranslationContent(false);
                xyq_smart_layout.setEnableLoadMore(false);
                adapter.notifyDataSetChanged();

                break;
            default:
                TUtils.toast(object.getString("msg"));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Inflates the header, shows the given region text, and makes its two buttons open XxyActivity
     * and XydActivity, each carrying the same board bean.
     */
    private void initTopView(String region) {
        topView = LayoutInflater.from(XyqActivity.this).inflate(R.layout.xyq_topview, null);
        CustormTextView sqtext = topView.findViewById(R.id.sqtext);
        sqtext.setText(region);
        topView.findViewById(R.id.xyq_xxy).setOnClickListener(v -> {
            Intent intent = new Intent(this, XxyActivity.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        });
        topView.findViewById(R.id.xyq_xyd).setOnClickListener(v -> {
            Intent intent = new Intent(this, XydActivity.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        });
        // The guard keeps a second call from stacking another header above the list.
        if(!adapter.hasHeaderLayout()){
            adapter.setHeaderView(topView);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

}
