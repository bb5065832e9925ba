/*
 * Searches the server by keyword and shows the matching DingYueHaoBean accounts in a
 * pull-to-refresh list. While no search is showing, a list of past keywords from searchTask is
 * shown instead. A search can start from the search button, the Enter key or a tapped history row.
 * Each one switches from the history to the result list through reflushListView and starts a
 * refresh, and the pull-down callback of that refresh calls getSearchData. The asynchronous reply
 * updates the adapter, the pull mode and the empty view, and it reads the page and isRefresh state
 * set by the refresh callbacks.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.DingYueHaoListAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.SearchRecordAdapter;
import com.belvaren.custorm.MyScrollView;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.SearchRecordDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.List;

public class SeachActivityForDYH extends MBaseActivity {

    @ViewInject(R.id.record_sv)
    private MyScrollView record_sv;

    @ViewInject(R.id.search_edittext_id)
    private EditText search_edittext_id;

    @ViewInject(R.id.search_listview_id)
    private PullToRefreshListView search_listview_id;

    @ViewInject(R.id.search_record_lv)
    private ListView search_record_lv;

    @ViewInject(R.id.searchnullll)
    private LinearLayout searchnull;

    /**
     * Keyword history store: addKeyword records a search, findALL fills the history list and
     * deleteAll empties it.
     */
    private SearchRecordDbTask searchTask;

    /**
     * Page counter: reset to 1 by a pull-down and raised by a pull-up. The response handlers lower
     * it again when a pull-up load fails, so the next pull-up asks for the same page.
     */
    private int page = 1;

    /**
     * True for a pull-down and false for a pull-up. The response handler passes it to the adapter
     * and uses it to decide whether page must be rolled back.
     */
    private boolean isRefresh = false;

    private DingYueHaoListAdapter adapter;

    private SearchRecordAdapter recordAdapter;

    /**
     * A reply with fewer rows than this counts as the last page. For example, 15 rows keep mode
     * BOTH, but 9 rows switch to PULL_FROM_START so pull-up is no longer offered.
     */
    private static final int pageSize = 15;

    /**
     * View injection must run before initView, because initView uses the injected fields. initView
     * must run before updateRecordListView, because it creates recordAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_layout);
        ViewUtils.inject(this);
        initData();
        initView();
        updateRecordListView();
    }

    @OnClick(R.id.goback)
    private void goback(View v) {
        finish();
    }

    private void initData() {
        searchTask = new SearchRecordDbTask(activity);
    }

    private void initView() {

        // The result adapter starts with no data. Pulling stays disabled until a search sets a
        // mode, so the empty list cannot be pulled.
        adapter = new DingYueHaoListAdapter(activity, null);
        search_listview_id.setAdapter(adapter);
        search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);

        recordAdapter = new SearchRecordAdapter(activity);
        // The observer is attached before the adapter is set, so every later change to the history
        // data reaches ListDataSetObserver for search_record_lv.
        recordAdapter.registerDataSetObserver(new ListDataSetObserver(
                search_record_lv));
        search_record_lv.setAdapter(recordAdapter);

        searchnull.setVisibility(View.GONE);

        // 设置上拉下拉监听器
        search_listview_id
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String con = search_edittext_id.getText().toString();
                        // With an empty box the refresh is refused and pulling is disabled, so the
                        // user cannot keep pulling on an empty query.
                        if (con == null || "".equals(con)) {
                            TUtils.toast("请输入内容");
                            search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);
                            return;
                        }
                        // A pull-down always restarts from page 1 and marks the reply as a refresh
                        // rather than an append.
                        isRefresh = true;
                        page = 1;

                        getSearchData(con);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String con = search_edittext_id.getText().toString();
                        if (con == null || "".equals(con)) {
                            TUtils.toast("请输入内容");
                            search_listview_id.onRefreshComplete();
                            return;
                        }

                        // A pull-up marks the reply as an append and advances page. The response
                        // handlers undo this increment if the load fails.
                        isRefresh = false;
                        page++;

                        getSearchData(con);
                    }
                });

        // 编辑框改变监听
        search_edittext_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box brings the history back. updateRecordListView then hides the
                // result list when history exists. Typing new text does not search by itself.
                if (TextUtils.isEmpty(s.toString())) {
                    updateRecordListView();
                }
            }
        });

        // 监听回车键
        search_edittext_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press search once. The matching
                // key-up returns false and is left to the view.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm.isActive()) {
                        //不用点击隐藏键盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // Blank text is not stored or searched, but the Enter key is still consumed.
                    if (!StringUtils.isEmpty(search_edittext_id.getText()
                            .toString())) {
                        searchTask.addKeyword(search_edittext_id.getText()
                                .toString());
                        reflushListView();
                    }
                    return true;
                }
                return false;
            }
        });

        //listview点击事件
        search_listview_id
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The row position is one higher than the adapter index, so one is
                        // subtracted to read the bean that was tapped.
                        LogUtils.i("position-->" + position + "  id-->");
                        LogUtils.e(adapter.getAdapterData()
                                .get(position - 1).getNickname());

                        Intent intent = new Intent();
                        // The bean is passed as a Serializable extra under "bean" for
                        // DingYueHaoDetailActivity.
                        intent.putExtra("bean", adapter.getAdapterData()
                                .get(position - 1));
                        intent.setClass(activity, DingYueHaoDetailActivity.class);
                        startActivity(intent);
                    }

                });

        //搜索记录点击事件
        search_record_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // A tapped history keyword is put back in the box and searched again
                        // without being added to the history a second time.
                        String con = (String) recordAdapter.getItem(position);
                        search_edittext_id.setText(con);
                        reflushListView();

                    }

                });

    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so no null token is passed.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The keyboard is hidden before the activity closes, whether it closes from the back button or
     * elsewhere.
     */
    @Override
    public void finish() {
        hintKbTwo();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Button search: rejects an empty box, records the keyword, hides the keyboard for the edit
     * box and then starts the refresh that performs the request.
     */
    @OnClick(R.id.searchclick)
    private void search(View view) {
        String con = search_edittext_id.getText().toString();
        if (con == null || "".equals(con)) {
            TUtils.toast("请输入内容");
            search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);
            return;
        }
        searchTask.addKeyword(con);
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(search_edittext_id.getWindowToken(), 0);
        reflushListView();

    }

    /**
     * Clears the history in storage and in the adapter, then hides the history panel.
     */
    @OnClick(R.id.btn_clear)
    private void clean(View view) {
        searchTask.deleteAll();
        recordAdapter.clear();
        recordAdapter.notifyDataSetChanged();
        record_sv.setVisibility(View.GONE);
    }

    /**
     * Swaps the history panel for the result list and allows pull-down only. After 400 ms it puts
     * the list into its refreshing state, which calls onPullDownToRefresh and so getSearchData
     * with the current text.
     */
    private void reflushListView() {
        record_sv.setVisibility(View.GONE);
        search_listview_id.setVisibility(View.VISIBLE);
        search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        search_listview_id.postDelayed(new Runnable() {
            @Override
            public void run() {
                search_listview_id.setRefreshing(true);
            }
        }, 400);
    }

    /**
     * Reloads the history from searchTask. When the history is non-empty it hides the empty view
     * and the result list, shows the history panel and passes the list to the adapter with true.
     * When it is null or empty, only the history panel is hidden.
     */
    private void updateRecordListView() {
        List<String> list = searchTask.findALL();
        // 倒序排列
        if (list != null && list.size() > 0) {
            Collections.reverse(list);
        }
        if (list != null && list.size() > 0) {
            searchnull.setVisibility(View.GONE);
            search_listview_id.setVisibility(View.GONE);
            record_sv.setVisibility(View.VISIBLE);
            recordAdapter.appendData(list, true);
            recordAdapter.notifyDataSetChanged();
        } else {
            record_sv.setVisibility(View.GONE);
        }
    }

    /**
     * 请求数据
     *
     * @param con
     */
    private void getSearchData(final String con) {
        // Builds the search request. It sends the keyword as nicknameortype, the page, the device
        // id and, only when a user is present in spu, that user's uid.
        final RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("nicknameortype", con);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("device",
                MyCommonUtil.getMyUUID(activity));
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Writer/writerSearch", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        // The refresh indicator is stopped first, whatever the reply contains.
                        search_listview_id.onRefreshComplete();
                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (obj != null) {
                            // Only code 200 with a parseable data array adds rows. A null parse
                            // result shows the empty view and leaves the list unchanged.
                            if (200 == obj.getIntValue("code")) {

                                List<DingYueHaoBean> l = FjsonUtil.parseArray(
                                        obj.getString("data"),
                                        DingYueHaoBean.class);
                                if (l != null) {

                                    adapter.appendData(l, isRefresh);
                                    // The pull mode depends on how full the page is: a short page
                                    // removes pull-up, while a full page allows both directions.
                                    if (l.size() < pageSize) {
                                        search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        search_listview_id.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    LogUtils.e("size-->" + l.size());
                                    searchnull.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    TUtils.toast("暂无数据");
                                    searchnull.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On any other code the server's msg is shown, the result list is
                                // emptied and the empty view appears. A pull-up also rolls page
                                // back, and only pull-down stays available.
                                TUtils.toast(obj.getString("msg"));
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                searchnull.setVisibility(View.VISIBLE);
                                if (!isRefresh) {
                                    page--;
                                }
                                search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // A reply that does not parse as JSON shows the empty view and leaves
                            // the adapter data unchanged.
                            TUtils.toast("暂无数据");
                            searchnull.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the indicator stops, a pull-up rolls page back, and
                        // the list keeps only pull-down.
                        TUtils.toast("服务器未响应");
                        search_listview_id.onRefreshComplete();
                        if (!isRefresh) {
                            page--;
                        }
                        search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
    }

    /**
     * Finds every listed bean whose did equals the event's did and sets its isfocus to "1" when
     * event.isDingyue() is true, else "0". It redraws the list for each match.
     */
    public void onEventMainThread(DingYueEvent event) {

        LogUtils.e("onEventMainThread()");

        for (int i = 0; i < adapter.getAdapterData().size(); i++) {

            if (event.getDid().equals(adapter.getAdapterData().get(i).getDid())) {

                if (event.isDingyue()) {
                    adapter.getAdapterData().get(i)
                            .setIsfocus("1");
                } else {
                    adapter.getAdapterData().get(i)
                            .setIsfocus("0");
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

}
