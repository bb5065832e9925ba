/*
 * Runs a keyword search over community posts with three views: the edit text, a history list
 * backed by SearchYHSRecordDbTask, and one embedded SqtieziListFragment that shows the results.
 * Submitting a keyword by the Enter key or the search button stores it and calls reflushListView;
 * tapping a history row calls reflushListView without storing it. reflushListView hides the
 * history, shows the fragment and, after 400 ms, calls refresh, which resets page to 1 and posts
 * the request in getSearchData. The fragment asks for more data through GetContentDataEvent, which
 * leads to refresh or loadMore. The page and isRefresh fields are shared between these paging
 * methods and the response callbacks, which hand every result or error object back through
 * fragment.setSearchData.
 */
package com.calmeza.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.LayoutInflaterFactory;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.custorm.MyScrollView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBeanMore;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.ClickVideoEvent;
import com.belvaren.modle.event.GetContentDataEvent;
import com.belvaren.modle.event.NiceVideoPlayerEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.MBaseActivityNoTitle;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.fragments.SqtieziListFragment;
import com.calmeza.utils.db.SearchYHSRecordAdapter;
import com.calmeza.utils.db.SearchYHSRecordDbTask;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索
 */
public class SeachActivityForSq extends MBaseActivityNoTitle {

    /**
     * Filled by the inject call in onCreate, so these views are null until that call has run.
     */
    @ViewInject(R.id.search_edittext_id)
    private EditText search_edittext_id;

    @ViewInject(R.id.search_record_lv)
    private ListView search_record_lv;

    /**
     * Empty-result view: shown when a response has no usable data or a non-200 code, and hidden
     * whenever a new search starts.
     */
    @ViewInject(R.id.searchnullll)
    private LinearLayout searchnull;

    /**
     * Keyword history store: addKeyword on each submitted search, findALL to rebuild the list,
     * deleteAll on clean.
     */
    private SearchYHSRecordDbTask searchTask;

    private SearchYHSRecordAdapter recordAdapter;

    /**
     * Wraps the history list; visible only while history is shown, and hidden as soon as a search
     * runs or the history is cleared.
     */
    @ViewInject(R.id.record_sv)
    private MyScrollView record_sv;

    private SqtieziListFragment fragment;//搜索结果列表

    /**
     * Sent as the page size with every search request.
     */
    private static final int pageSize = 15;

    private String flag;

    //当前点击的视频位置
    private int clickVideoPosition = -1;

    /**
     * True for a page-1 refresh and false for load-more; both callbacks decrement page on failure
     * only when this is false, so a failed load-more leaves page where it was.
     */
    private boolean isRefresh = false;

    /**
     * 1-based page number; e.g. after two successful load-mores it is 3, and a failed third
     * load-more moves it from 4 back to 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_yhs_layout);
        // Injection must come before initView, which registers listeners on the injected views.
        x.view().inject(this);
        flag = getIntent().getStringExtra("flag");
        initData();
        initView();
        // Shows stored history at startup; if there is any, the results fragment is hidden behind
        // it.
        updateRecordListView();
    }


    private void initTypefont() {
        //设置字体
        LayoutInflaterCompat.setFactory(LayoutInflater.from(this), new LayoutInflaterFactory() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Routes every inflated view through the AppCompat delegate's createView, so tags
                // are created as it chooses.
                return getDelegate().createView(parent, name, context, attrs);
            }
        });
    }

    @Event(R.id.top_back)
    private void goback(View v) {
        // Goes through the overridden finish, which hides the keyboard first.
        finish();
    }

    private void initData() {
        searchTask = new SearchYHSRecordDbTask(activity);
    }

    private void initView() {
        recordAdapter = new SearchYHSRecordAdapter(activity);
        recordAdapter.registerDataSetObserver(new ListDataSetObserver(search_record_lv));
        search_record_lv.setAdapter(recordAdapter);
        NewsChannelBean n = new NewsChannelBean();
        n.setTid("475");
        UGCUserDataBean userDataBean = new UGCUserDataBean();
        // The fragment is added once here and then only shown or hidden, so every search reuses
        // this one instance.
        fragment = SqtieziListFragment.newInstance(2, userDataBean, new UGCBean(), "seach",true);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.yhs_frame, fragment);
        ft.commit();
        //TextWatcher
        search_edittext_id.setTypeface(CustormTextView.createTypeFace());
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
                // History is reloaded only when the field becomes empty; typing never starts a
                // search.
                if (TextUtils.isEmpty(s.toString())) {
                    updateRecordListView();
                }
            }
        });
        //EditText Action
        search_edittext_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits, so one press runs one search; the matching
                // key-up falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm1.isActive()) {
                        imm1.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Empty text: the keyboard is hidden, but nothing is stored or searched, and
                    // the key is still consumed.
                    if (StringUtils.isEmpty(search_edittext_id.getText().toString())) {

                    } else {
                        searchTask.addKeyword(search_edittext_id.getText().toString());
                        reflushListView();
                    }
                    return true;
                }
                return false;
            }
        });
        //历史记录ListView OnItemClickListener
        search_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String value = (String) recordAdapter.getItem(position);
                // The text set here is not empty, so afterTextChanged does not reload history;
                // unlike Enter or the search button, this path does not add the keyword to history
                // again.
                search_edittext_id.setText(value);
                reflushListView();
            }
        });
    }


    /**
     * Moves page forward before the request; isRefresh is false so that a failure in getSearchData
     * can undo the increment.
     */
    private void loadMore() {
        final String keyWords = search_edittext_id.getText().toString();
        if (keyWords != null && !"".equals(keyWords)) {
            isRefresh = false;
            page++;
            getSearchData(keyWords);
        } else {
            TUtils.toast("请输入内容");
        }
    }

    private void refresh() {
        final String keyWords = search_edittext_id.getText().toString();
        if (keyWords != null && !"".equals(keyWords)) {
            // Stops speech synthesis and clears the stored play markers before the list is
            // replaced, so no play state refers to the old results.
            if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                SpeechSynthesizer.getSynthesizer().stopSpeaking();
                spu.setPlayTid("");
                spu.setPlayPosition("");
                spu.setPlayNid("");
            }
            isRefresh = true;
            page = 1;
            getSearchData(keyWords);
        } else {
            TUtils.toast("请输入内容");
        }
    }

    /**
     * Posts a view-count statistic for one news item; uid falls back to "1" when no user is signed
     * in, and the response is only logged and parsed.
     */
    public void addCount(NewsBeanMore gsonbean, String tid, int type) {
        LogUtil.e("addcount");
        final RequestParams p = RequestParamsUtils.getParamsNew();
        p.addBodyParameter("nid", gsonbean.getNid());
        p.addBodyParameter("tid", tid + "");
        p.addBodyParameter("type", gsonbean.getRtype());
        p.addBodyParameter("siteid", "1");
        p.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            p.addBodyParameter("uid", spu.getUser().getUid());
        } else
            p.addBodyParameter("uid", "1");
        p.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

        // Signing comes after every body parameter is added, the same order each request in this
        // class follows.
        MD5.addSignDecrepted(p, 3);
        httpUtils.send(HttpMethod.POST,
                "https://news-app.example/jhxtapi//api.php?s=/Stat/setView", p,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String smsg) {
                        LogUtil.e("addCount" + smsg);
                        FjsonUtil.parseObject(smsg);

                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.i("failed msg-->" + msg);

                    }

                });
    }

    /**
     * 查询订阅号信息
     */
    private void getDyhBean(final String uid) {
        LogUtil.e("getDYHBean");
        final RequestParams p = RequestParamsUtils.getParamsNew();
        p.addBodyParameter("uid", uid);
        if (spu.getUser() != null) {
            p.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        p.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(p, 3);
        httpUtils.send(HttpMethod.POST,
                "https://news-app.example/jhxtapi//api.php?s=/Writer/writerInfo", p,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String smsg) {
                        LogUtil.e("getDYHBean-->" + smsg);
                        final JSONObject jsonObject = FjsonUtil.parseObject(smsg);
                        if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
                            final DingYueHaoBean gsonBean = FjsonUtil.parseObject(
                                    jsonObject.getString("data"),
                                    DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", gsonBean);
                            intent.setClass(activity,
                                    DingYueHaoDetailActivity.class);
                            activity.startActivityForResult(intent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e("DYHBean get error");
                        TUtils.toast("网络错误，请稍后重试");
                    }

                });
    }

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        // The keyboard is hidden only when a focused view with a window token exists; otherwise
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away, so the input method does not stay on
        // screen.
        hintKbTwo();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech is stopped and the play markers cleared whenever the screen leaves the
        // foreground.
        if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }

    }

    @Event(R.id.search_go)
    private void search(View v) {
        // Button path, same as Enter: the keyword is stored first, the keyboard is hidden, then
        // results refresh; empty text shows a prompt toast instead.
        final String keyWords = search_edittext_id.getText().toString();
        if (keyWords != null && !"".equals(keyWords)) {
            searchTask.addKeyword(keyWords);
            InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(search_edittext_id.getWindowToken(), 0);
            reflushListView();
        } else {
            TUtils.toast("请输入内容");

        }
    }

    @Event(R.id.search_clean)
    private void clean(View v) {
        // Clears the database, then the adapter, then hides the history container; the results
        // fragment is left as it was.
        searchTask.deleteAll();
        recordAdapter.clear();
        recordAdapter.notifyDataSetChanged();
        record_sv.setVisibility(View.GONE);
    }

    /**
     * 执行查看操作后，刷新ListView显示搜索结果
     */
    private void reflushListView() {
        record_sv.setVisibility(View.GONE);
        if (fragment != null) {
            fragment.show();
        }
        // The Handler is built on the main thread from UI callbacks, so refresh also runs there,
        // 400 ms after the fragment is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 400);
        searchnull.setVisibility(View.GONE);
    }


    private void updateRecordListView() {
        List<String> record = searchTask.findALL();
        if (record != null && record.size() > 0) {
            // Reversed so the list shows the opposite of the stored order.
            Collections.reverse(record);
        }
        if (record != null && record.size() > 0) {
            hideFragment();
            searchnull.setVisibility(View.GONE);
            record_sv.setVisibility(View.VISIBLE);
            recordAdapter.appendData(record, true);
            recordAdapter.notifyDataSetChanged();
        } else {
            record_sv.setVisibility(View.GONE);
        }
    }


    private void hideFragment() {
        if (fragment != null) {
            fragment.hide();
        }
    }


    private void getSearchData(String key) {
        RequestParams requestParams = RequestParamsUtils.getParamsWithToken();
        requestParams.addBodyParameter("keyword", key);
        requestParams.addBodyParameter("page", page + "");
        // page and pageSize go with every call, so refresh and loadMore differ only in the page
        // value.
        requestParams.addBodyParameter("pageSize", pageSize + "");
        MD5.addSignDecrepted(requestParams, 0);
        String sq_url = "https://news-act.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList";
        httpUtils.send(HttpMethod.POST, sq_url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.e("result-->" + msg);
                if (fragment != null) {
                    // Runs first on both paths, before any parsing, so it happens even when the
                    // response cannot be used.
                    fragment.finishSmartLayout();
                }
                JSONObject object = FjsonUtil.parseObject(msg);
                // A null object, a missing data object and a missing list all end in
                // dowhiledatanull, which shows the empty view.
                if (object == null) {
                    dowhiledatanull(object);
                    return;
                }
                if (200 == object.getIntValue("code")) {
                    JSONObject data = object.getJSONObject("data");
                    if (data == null) {
                        dowhiledatanull(object);
                        return;
                    }
                    // The list is parsed only to check it and log its size; the fragment receives
                    // the whole response object below.
                    List<UGCBean> list = FjsonUtil.parseArray(data.getString("list"), UGCBean.class);
                    if (list == null) {
                        dowhiledatanull(object);
                        return;
                    }
                    LogUtil.e("size-->" + list.size());
                    searchnull.setVisibility(View.GONE);
                    if (fragment != null) {
                        fragment.show();
                    }
                } else {
                    // Non-200 code: shows the empty view, undoes a load-more's page increment and
                    // hides the fragment, but the object is still passed on.
                    searchnull.setVisibility(View.VISIBLE);
                    if (!isRefresh) {
                        page--;
                    }
                    hideFragment();
                }
                if (fragment == null) return;
                fragment.setSearchData(object);
            }

            @Override
            public void onFailure(String ms) {
                if (fragment != null) {
                    fragment.finishSmartLayout();
                }
                TUtils.toast("服务器未响应");
                if (!isRefresh) {
                    page--;
                }
                if (fragment == null) return;
                // On network failure the fragment gets a made-up object that holds only a msg
                // field.
                JSONObject object = new JSONObject();
                object.put("msg", "服务器未响应");
                fragment.setSearchData(object);
            }
        });
    }


    /**
     * Shows the empty state and hides the fragment, then forwards the object, which may be null
     * when parsing failed.
     */
    private void dowhiledatanull(JSONObject object) {
        searchnull.setVisibility(View.VISIBLE);
        if (fragment == null) return;
        fragment.hide();
        fragment.setSearchData(object);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the shared video player whenever the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; only if it returns false does the activity
        // handle it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickVideoEvent event) {
        // Remembers which list row started a video, so the player events below can be compared
        // with it.
        clickVideoPosition = event.getClickPosition();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NiceVideoPlayerEvent event) {
        int position = event.getPosition();
        // Releases the player when an event comes from another row; e.g. clicked row 3 and an
        // event for row 5 releases it, an event for row 3 does not.
        if (position != clickVideoPosition) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            LogUtil.e("位置是：" + position + " 释放了 " + clickVideoPosition + "\n");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onEventMainThread(GetContentDataEvent event) {
        // Way 0 is a pull-to-refresh and resets to page 1; any other value loads the next page.
        if (event.getWay() == 0) {
            refresh();
        } else {
            loadMore();
        }
    }

}
