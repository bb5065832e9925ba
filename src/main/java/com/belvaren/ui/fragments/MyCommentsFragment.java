/*
 * Lists the signed-in user's comments page by page in a RecyclerView wrapped in a
 * SmartRefreshLayout, and opens the related news item when a comment is tapped. Pull-to-refresh
 * sets Page to 1 and sets mFlagRefresh, while load-more advances Page and clears the flag. Both
 * call getServerData, which posts the page request and hands the parsed list to the adapter
 * together with that flag. The first load is an autoRefresh started by init(), which acts at most
 * once per instance. It runs in onCreateView for position 0 or after setNeedRefresh(true), and
 * otherwise on a later init() call.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.MyCommentsRecyclerAdapter;
import com.belvaren.adapter.MycommentsAdapter;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCommentsFragment extends NewsBaseFragment implements MycommentsAdapter.onItemClick {
    private static final int PageSize = 15;
    /**
     * True while the pending request is a pull-to-refresh; the adapter receives it with the data,
     * and onFailure uses it to recognise a failed load-more.
     */
    private boolean mFlagRefresh;
    private int position;
    @ViewInject(R.id.news_item_sv)
    private RecyclerView recyclerView;
    private MyCommentsRecyclerAdapter adapter;

    private SmartRefreshLayout smartRefreshLayout;
    private int Page = 1;

    /**
     * needRefresh asks for loading at view creation; isinited records that the first autoRefresh
     * has been started so it is not repeated.
     */
    private boolean needRefresh, isinited;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static MyCommentsFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        MyCommentsFragment fragment = new MyCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_ryview, container, false);
        x.view().inject(this, view);
        // Arguments must come from newInstance; without them getArguments() is null and this line
        // throws.
        position = getArguments().getInt("position");

        // 获取 SmartRefreshLayout 实例
        smartRefreshLayout = view.findViewById(R.id.newsitem_smart_layout);

        // 设置 SmartRefreshLayout 的属性
        smartRefreshLayout.setEnableRefresh(true); // 启用刷新功能
        smartRefreshLayout.setEnableLoadMore(true); // 启用加载更多功能
        smartRefreshLayout.setEnableAutoLoadMore(true); // 启用自动加载更多功能

        // 设置 Header 和 Footer
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity)); // 设置 Header
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setFinishDuration(0)); // 设置 Footer
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Created with a null list, so rows appear only after the first appendData call.
        adapter = new MyCommentsRecyclerAdapter(activity, null);

        adapter.setonItemClickListener(this);
        recyclerView.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Page = 1;
                mFlagRefresh = true;
                getServerData();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Page++;
                mFlagRefresh = false;
                getServerData();
            }
        });
        // needRefresh only matters if setNeedRefresh(true) was called before the view is created;
        // the isinited assignment below repeats what init() already set.
        if (position == 0 || needRefresh) {
            init();
            isinited = true;
        }
        return view;
    }

    @Override
    public void init() {
        if (!isinited) {
            // autoRefresh runs the refresh listener set above, so the first request goes out with
            // Page 1 and mFlagRefresh true.
            smartRefreshLayout.autoRefresh();
            isinited = true;
        }
    }


    private void getServerData() {
        RequestParams requestParams = new RequestParams("https://app.newsapp.example/jhxtapi//api.php?s=/Comment/getMyComments");
        // The body carries PageSize=15, the current Page, siteid=1 and the uid of spu's user;
        // getUser() is dereferenced here, so a missing user throws.
        requestParams.addBodyParameter("PageSize", PageSize + "");
        requestParams.addBodyParameter("Page", Page + "");
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("uid", spu.getUser().getUid());
        // Receives the params only after every body field is present.
        MD5.addSignDecrepted(requestParams, 0);
        httpUtils.send(HttpMethod.POST, "https://app.newsapp.example/jhxtapi//api.php?s=/Comment/getMyComments", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("data-->" + response);
                // Both indicators are finished, whichever one started the request, before any
                // parsing, so the early returns below still stop them.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                JSONObject dataobj = FjsonUtil.parseObject(response);
                if (null == dataobj) {
                    return;
                }
                // Only code 200 delivers rows; any other code shows the server's msg as a toast,
                // and a null parsed list adds nothing.
                int code = dataobj.getIntValue("code");
                if (200 == code) {
                    List<CommentBean> list = FjsonUtil.parseArray(dataobj.getString("data"), CommentBean.class);
                    if (null == list) {
                        return;
                    }
                    // The adapter gets the same refresh flag the listener set for this request.
                    adapter.appendData(list, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                } else {
                    TUtils.toast(dataobj.getString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed load-more gives back its Page increment so the next attempt asks for
                // the same page: Page 3 fails, drops to 2, and the next load-more requests 3
                // again. A failed refresh keeps Page at 1.
                if (!mFlagRefresh) {
                    Page--;
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void doitemclick(View view, int position) {
        LogUtil.i("position-->" + position);
        // getInfo() holds the news the comment belongs to; its newsid, contentid and rtype are
        // copied into a NewsBean that ItemClickUtils opens. A comment with no info shows a toast
        // instead.
        CommentBean commentBean = adapter.getItem(position);
        if (commentBean.getInfo() != null) {
            Intent intent = new Intent();
            LogUtil.e("type-->" + commentBean.getInfo().getRtype());
            NewsBean news=new NewsBean();
            news.setNid(commentBean.getInfo().getNewsid());
            news.setRvalue(commentBean.getInfo().getContentid());
            news.setRtype(commentBean.getInfo().getRtype());
            ItemClickUtils.itemClick(news,activity);
        } else {
            LogUtil.e("this comment has no newsinfo,please check");
            TUtils.toast("此新闻已删除，无法查看");
        }
    }

    @Override
    public void docloseclick(View view, int position) {

    }

    /**
     * Only takes effect if called before onCreateView; after that, init() alone decides whether to
     * load.
     */
    public void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }
}
