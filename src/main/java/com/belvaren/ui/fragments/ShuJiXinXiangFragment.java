/*
 * Shows a paged list of letters fetched over HTTP in a pull-to-refresh list, and sends signed-in
 * users to the query or write screens. onCreateView injects the views, sets the fonts, then
 * firtstInitData builds the list and, for page 0, schedules an automatic pull-down refresh.
 * Pull-down resets page to 1 and pull-up advances it; both call getDbList, which goes to
 * getServerList, whose callback hands the parsed JSON to setData. setData feeds the adapter and
 * switches the list's pull mode by response code. A touch listener on the inner list posts one
 * shared ShowOrHideMainTopEvent on EventBus to show or hide the top bar by swipe direction.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.SjxxListViewAdapter;
import com.belvaren.modle.LetterBean;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.Sjxx_DetailActivity;
import com.belvaren.ui.activity.Sjxx_QueryActivity;
import com.belvaren.ui.activity.Sjxx_XuZhiActivity;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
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

public class ShuJiXinXiangFragment extends NewsBaseFragment implements I_Control {
    /**
     * One client per fragment, used for every page request.
     */
    private com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
    @ViewInject(R.id.sjxx_tv1)
    private TextView sjxx_tv1;

    @ViewInject(R.id.sjxx_item_lv)
    private PullToRefreshListView sjxx_item_lv;
    private SjxxListViewAdapter adapter;

    /**
     * Items per page, written into the request path next to the page number.
     */
    private static final int pageSize = 20;
    /**
     * 1-based page number: pull-down resets it to 1, pull-up increments it, and a failed load-more
     * rolls it back.
     */
    private int page = 1;
    /**
     * Set once an automatic refresh has been scheduled, so init() does not schedule a second one.
     */
    private boolean isRefresh = false;
    /**
     * Forces the automatic refresh in firtstInitData for pages other than 0; cleared once used.
     */
    private boolean isNeedRefresh = false;
    private String newsItemPath;
    private LetterListDbTask letterListDbTask;

    @ViewInject(R.id.sjxx_query_tv)
    private TextView sjxx_query_tv;

    @ViewInject(R.id.sjxx_write_tv)
    private TextView sjxx_write_tv;

    @ViewInject(R.id.no_letter)
    private LinearLayout no_letter;
    /**
     * Stays -1 until onCreate reads the argument stored by newInstance.
     */
    private int position = -1;
    /**
     * One event object reused for every post; its show flag is overwritten before each post.
     */
    private ShowOrHideMainTopEvent showtopevent;
    private float mLastY;// 滑动时的最后一个y坐标
    private int mTouchSlop;// 当前configuration下的最小滑动距离
    private float mFirstY;// 首次触屏的y坐标
    /**
     * Also read in onFailure to decide whether the page counter must be rolled back.
     */
    private boolean mFlagRefresh;// true为下拉刷新，false为上拉加载
    private boolean mShow = true;
    /**
     * When false, the touch listener posts no show or hide events.
     */
    private boolean posthideEvent = true;

    /**
     * @param position Position of this page; page 0 refreshes automatically.
     * @return Instance of ShuJiXinXiangFragment.
     */
    public static final ShuJiXinXiangFragment newInstance(int position) {
        // The position goes into the arguments Bundle so it survives recreation; onCreate reads it
        // back, so the fragment must be created through this method.
        ShuJiXinXiangFragment fragment = new ShuJiXinXiangFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        letterListDbTask = new LetterListDbTask(activity);
        position = getArguments().getInt("position");
        // Touch slop in pixels for this device; the swipe threshold adds 50 on top of it.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sjxx_fragment, container, false);
        ViewUtils.inject(this, view);
        sjxx_write_tv.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(),
                "fonts/FZCYSK.TTF"));
        sjxx_query_tv.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(),
                "fonts/FZCYSK.TTF"));
        sjxx_tv1.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(),
                "fonts/FZXYSK.TTF"));
        // Runs here because ViewUtils.inject has filled the view fields by now.
        firtstInitData();
        return view;
    }

    //初始化列表并请求数据，第一页或需要时自动刷新
    private void firtstInitData() {
        initScrollList();
        getDbList();
        // Page 0 refreshes on first show; other pages wait for init() unless isNeedRefresh is set.
        if (position == 0 || isNeedRefresh) {
            // The 800 ms delay lets the list finish layout; setRefreshing(true) then shows the
            // header and calls onPullDownToRefresh, which requests page 1.
            sjxx_item_lv.postDelayed(new Runnable() {
                                         public void run() {
                                             sjxx_item_lv.setRefreshing(true);
                                             isRefresh = true;
                                             mFlagRefresh = true;
                                         }
                                     }
                    , 800);
            // Set at once, not only inside the runnable, so an init() call during the 800 ms wait
            // schedules nothing more.
            isRefresh = true;
            isNeedRefresh = false;
        }
    }

    private void initScrollList() {
        // Pull-up stays off until a successful page response switches the mode to BOTH.
        sjxx_item_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new SjxxListViewAdapter(activity, null);
        sjxx_item_lv.setAdapter(adapter);
        ILoadingLayout startLabels = sjxx_item_lv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("数据加载中");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = sjxx_item_lv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        sjxx_item_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("下拉刷新");
                LogUtils.e("mLastY_手指下滑=" + mLastY);
                // Back to the first page; mFlagRefresh true tells the adapter this result starts a
                // fresh list.
                page = 1;
                mFlagRefresh = true;
                getDbList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("上拉加载");
                mFlagRefresh = false;
                // Advanced before the request is sent; onFailure steps it back if the load fails.
                page++;
                getDbList();
            }
        });

        sjxx_item_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position + "  id-->");
                // Subtracts one because the list's click positions count a header row placed ahead
                // of the adapter's first item.
                LetterBean lb = (LetterBean) adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), Sjxx_DetailActivity.class);
                intent.putExtra("id1", lb.getItemid());
                startActivity(intent);
            }
        });
        /**
         * 根据滑动方向通知显示或隐藏顶部栏
         */
        sjxx_item_lv.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Distances are measured from this finger-down point, not from the
                        // previous move event.
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent) {
                            mLastY = event.getY();
                            LogUtils.e("mFirstY" + mFirstY);
                            LogUtils.e("mLastY" + mLastY);
                            // Example: with a slop of 16 the threshold is 66, so a move from y=100
                            // to y=170 (70 px down) shows the bar, while 60 px does nothing.
                            if (mLastY - mFirstY > mTouchSlop + 50) {// 正在下滑
                                LogUtils.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                // Posted on every move event beyond the threshold, not once per
                                // gesture.
                                EventBus.getDefault().post(showtopevent);
                            } else if (mFirstY - mLastY > mTouchSlop + 50) {// 正在上滑
                                LogUtils.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the list, so scrolling and pull-to-refresh
                // still work.
                return false;
            }
        });
    }

    /**
     * Triggers the delayed refresh for pages that did not refresh on creation; does nothing if a
     * refresh is already scheduled or the views are not yet injected.
     */
    public void init() {
        if (!isRefresh) {
            if (null != sjxx_item_lv) {
                sjxx_item_lv.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 sjxx_item_lv.setRefreshing(true);
                                                 isRefresh = true;
                                             }
                                         }
                        , 600);
            }
        }
    }

    @Override
    public void getDbList() {
        getServerList();
    }

    @Override
    public void getServerList() {
        LogUtils.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        // Page size and number form the request file name, e.g. page 2 requests "20_2.json".
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/lhsjxx/get/list/" + pageSize + "_" + page + ".json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getLetterList-->" + responseInfo.result);
                        // The refresh indicator is stopped first, whatever the body holds.
                        sjxx_item_lv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // A null result means the body could not be parsed, so the user gets a
                        // server-error toast.
                        if (obj != null) {
                            setData(obj);
                        } else {
                            adapter.notifyDataSetChanged();
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sjxx_item_lv.onRefreshComplete();
                        // Only a failed load-more rolls back: if page 3 fails, page returns to 2
                        // so the next pull-up asks for 3 again. A pull-down stays on 1.
                        if (!mFlagRefresh && page > 1) {
                            page--;
                        }
                        // Pull-up is enabled again even after a failure, so the user can retry.
                        sjxx_item_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        adapter.notifyDataSetChanged();
                        LogUtils.e("error msg:" + msg);
                    }
                });
    }

    @Override
    public void setData(JSONObject obj) {
        // 200 carries rows, 201 and 202 turn pull-up off (202 also says the end was reached), 209
        // means no data, and any other code shows the server's msg. A missing code reads as 0 and
        // falls to the default.
        switch (obj.getIntValue("code")) {
            case 200:
                List<LetterBean> list = FjsonUtil.parseArray(obj.getString("data"), LetterBean.class);
                // mFlagRefresh lets the adapter tell a pull-down result from a further page.
                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChanged();
                sjxx_item_lv.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 201:
                sjxx_item_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 202:
                sjxx_item_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TUtils.toast("已到最后");
                break;
            case 209:
                TUtils.toast("暂无数据");
                sjxx_item_lv.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    /**
     * Both buttons need a logged-in user from spu; without one the user sees a toast and the login
     * screen opens with the start animation.
     */
    @OnClick({R.id.sjxx_query, R.id.sjxx_write})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.sjxx_write:
                if (spu.getUser() != null) {
                    Intent intent_write = new Intent(getActivity(), Sjxx_XuZhiActivity.class);
                    startActivity(intent_write);
                } else {
                    TUtils.toast("请登录");
                    Intent intent_login = new Intent(activity, LoginActivity.class);
                    startActivity(intent_login);
                    AAnim.ActivityStartAnimation(activity);
                }
                break;
            case R.id.sjxx_query:
                if (spu.getUser() != null) {
                    Intent intent_query = new Intent(getActivity(), Sjxx_QueryActivity.class);
                    startActivity(intent_query);
                } else {
                    TUtils.toast("请登录");
                    Intent intent_login = new Intent(activity, LoginActivity.class);
                    startActivity(intent_login);
                    AAnim.ActivityStartAnimation(activity);
                }
                break;
        }
    }
}
