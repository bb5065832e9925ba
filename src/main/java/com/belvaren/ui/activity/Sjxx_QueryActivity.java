/*
 * Loads LetterBean rows from the server into a pull-to-refresh list and opens Sjxx_DetailActivity
 * for a tapped row. onCreate sets up the status bar, injects the views and calls firtstInitData,
 * which wires the list and immediately requests data. getDbList only forwards to getServerList,
 * and the reply goes to setData, which uses the reply code to fill the adapter, show the empty
 * view or limit pulling. mFlagRefresh, set by the refresh callbacks, tells setData whether rows
 * come from a fresh load. A touch listener on the inner ListView posts a ShowOrHideMainTopEvent
 * when the finger travels far enough up or down.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.SjxxListViewAdapter;
import com.belvaren.modle.LetterBean;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.LetterListDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Sjxx_QueryActivity extends MBaseActivity implements I_Control {
    @ViewInject(R.id.sjxx_query_lv)
    private PullToRefreshListView sjxx_query_lv;
    private SjxxListViewAdapter adapter;
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isNeedRefresh = false;
    private String newsItemPath;
    private LetterListDbTask letterListDbTask;
    /**
     * True when the next reply comes from a pull-down, false for a pull-up. setData passes it to
     * adapter.appendData. It starts false, so the first load from firtstInitData is passed with
     * false.
     */
    private boolean mFlagRefresh;
    @ViewInject(R.id.no_query)
    private RelativeLayout no_query;
    /**
     * firtstInitData schedules the automatic refresh only when this is 0 or isNeedRefresh is true.
     */
    private int position = -1;
    private static final int pageSize = 20;
    private ImmersionBar mImmersionBar;
    @ViewInject(R.id.sjxx_query_tv_content)
    private TextView sjxx_query_tv_content;
    /**
     * 手指按下时的位置
     */
    private float mFirstY;
    /**
     * 手指移动时的位置
     */
    private float mLastY;
    //系统认为的最小滑动距离
    private int mTouchSlop;
    private boolean mShow = true;//显示标题栏
    /**
     * One event instance is reused for every post. Its show flag is overwritten just before each
     * post.
     */
    private ShowOrHideMainTopEvent showtopevent;
    /**
     * Gates the touch listener: the show/hide events are posted only while this is true.
     */
    private boolean posthideEvent = true;//是否可以hid掉


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjxx_query);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        // Views must be injected before any use of sjxx_query_lv or sjxx_query_tv_content below.
        ViewUtils.inject(this, this);
        showtopevent = new ShowOrHideMainTopEvent();

        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        letterListDbTask = new LetterListDbTask(activity);

        // The system's minimum drag distance in pixels for this device. The touch listener adds 50
        // to it to form its threshold.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        //设置字体
        sjxx_query_tv_content.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FZCYSK.TTF"));
        // Runs last, so the event object, letterListDbTask and mTouchSlop already exist when the
        // list is wired and the first request is sent.
        firtstInitData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    private void firtstInitData() {
        initScrollList();
        getDbList();
        // Sets isRefresh at once. After 800 ms it puts the list into its refreshing state, which
        // triggers onPullDownToRefresh and so a second request with mFlagRefresh set to true.
        if (position == 0 || isNeedRefresh) {
            sjxx_query_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sjxx_query_lv.setRefreshing(true);
                    isRefresh = true;
                    mFlagRefresh = true;
                }
            }, 800);
            isRefresh = true;
            isNeedRefresh = false;
        }

    }

    private void initScrollList() {
        sjxx_query_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new SjxxListViewAdapter(activity, null);
        sjxx_query_lv.setAdapter(adapter);

        // The (true, false) proxy changes only the header labels shown for pull-down. The (false,
        // true) proxy below changes only the footer labels shown for pull-up.
        ILoadingLayout startLabels = sjxx_query_lv
                .getLoadingLayoutProxy(true, false);
        // 顶部
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("数据加载中");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = sjxx_query_lv
                .getLoadingLayoutProxy(false, true);
        // 底部
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        // 设置上拉下拉监听器
        sjxx_query_lv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtils.i("下拉刷新");
                        LogUtils.e("mLastY_手指下滑="+mLastY);
                        // A pull-down resets page and marks the reply as a fresh load before
                        // requesting.
                        page = 1;
                        mFlagRefresh = true;
                        getDbList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtils.i("上拉加载");
                        // A pull-up marks the reply as an append and advances page before
                        // requesting.
                        mFlagRefresh = false;
                        page++;
                        getDbList();
                    }
                });

        sjxx_query_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtils.i("position-->" + position + "  id-->");

                // The list position is one above the adapter index, so one is subtracted to read
                // the LetterBean that was tapped.
                LetterBean lb = (LetterBean) adapter
                        .getItem(position - 1);
                Intent intent = new Intent(activity, Sjxx_DetailActivity.class);
                intent.putExtra("id2", lb.getId());
                startActivity(intent);
            }
        });

        sjxx_query_lv.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the ACTION_DOWN y is kept as the starting point. Each ACTION_MOVE compares
                // the current y with it, so the distance builds up over the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent) {
                            mLastY = event.getY();
                            LogUtils.e("mFirstY" + mFirstY);
                            LogUtils.e("mLastY" + mLastY);
                            // For example, with a touch slop of 16 the threshold is 66 px. Moving
                            // from y=100 to y=170 (70 px down) posts show=true, and moving from
                            // y=170 to y=100 posts show=false. Smaller moves post nothing.
                            if (mLastY - mFirstY > mTouchSlop + 50) {
                                LogUtils.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                EventBus.getDefault().post(showtopevent);
                            } else if (mFirstY - mLastY > mTouchSlop + 50) {
                                LogUtils.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                            }
                        }
                        break;
                }
                // Returns false so the ListView and the pull-to-refresh wrapper still receive the
                // touch and keep scrolling.
                return false;
            }
        });
    }

    @Override
    public void getDbList() {
        // Forwards to getServerList, so every refresh goes to the server.
        getServerList();
    }

    @Override
    public void getServerList() {
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        // Reads the uid without a null check, so a user must already be stored in spu when this
        // runs.
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=Sjxx/searchEmail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("queryLetterList-->" + responseInfo.result);
                        // The refresh indicator is stopped before the reply is parsed, so it ends
                        // even when parsing fails.
                        sjxx_query_lv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            setData(obj);
                        } else {
                            adapter.notifyDataSetChanged();
                            TUtils.toast("服务器错误");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the list allows both pull directions again and
                        // shows the no_query view.
                        sjxx_query_lv.onRefreshComplete();
                        sjxx_query_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        adapter.notifyDataSetChanged();
                        LogUtils.e("error msg:" + msg);
                        no_query.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void setData(JSONObject obj) {
        // Reply codes: 200 fills or appends rows, 201 and 202 remove pull-up, 209 reports no data
        // but keeps both directions, and any other code shows the server's msg.
        switch (obj.getIntValue("code")) {
            case 200:
                List<LetterBean> list = FjsonUtil.parseArray(
                        obj.getString("data"), LetterBean.class);
                // A code-200 reply with no rows shows no_query and leaves the adapter unchanged.
                if (list == null || list.size() < 1) {
                    no_query.setVisibility(View.VISIBLE);
                } else {
                    // Rows are handed to the adapter with mFlagRefresh, and both pull directions
                    // are then allowed so the next page can be requested.
                    no_query.setVisibility(View.GONE);
                    adapter.appendData(list, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                    sjxx_query_lv.setMode(PullToRefreshBase.Mode.BOTH);
                }

                break;
            case 201:
                // Pull-up is removed so no further pages are requested. 202 also tells the user
                // the end was reached.
                sjxx_query_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 202:
                sjxx_query_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TUtils.toast("已到最后");
                break;
            case 209:
                TUtils.toast("暂无数据");
                sjxx_query_lv.setMode(PullToRefreshBase.Mode.BOTH);
                break;

            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    /**
     * The back control closes the activity. Other ids fall through and do nothing.
     */
    @OnClick({R.id.sjxx_query_bak})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.sjxx_query_bak:
                finish();
                break;
            default:
                break;
        }
    }

}
