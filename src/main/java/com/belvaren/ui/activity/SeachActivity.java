/*
 * Search screen. When the query box is empty it shows stored past keywords. A search starts from
 * the Enter key, the search button or a tapped past keyword; it hides that list and pulls the
 * results list to refresh, which posts the query and pages results in blocks of pageSize. The
 * fields page and isRefresh are shared between the refresh listener and the network callback:
 * pull-down resets page to 1 and replaces the data, pull-up increments page and appends, and a
 * failed pull-up rolls its increment back. Tapping a result opens a screen chosen by the item's
 * rtype, or first fetches an author profile for headline items, and any running speech synthesis
 * is stopped when a new search starts or the screen pauses.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.adapter.SearchRecordAdapter;
import com.belvaren.custorm.MyScrollView;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.SearchRecordDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.List;

/**
 * 搜索页面
 *
 */
public class SeachActivity extends MBaseActivity {
    /**
     * Results requested per page; a response with fewer items than this is treated as the last
     * page, which turns pull-up loading off.
     */
    private static final int pageSize = 15;
    /**
     * True while the current request is a pull-down reload, so appendData replaces rather than
     * appends, and the failure paths leave page alone.
     */
    private boolean isRefresh = false;
    /**
     * Reset to 1 on pull-down and incremented before a pull-up request; a pull-up that fails
     * lowers it again.
     */
    private int page = 1;// 页码默认为1


    @ViewInject(R.id.search_edittext_id)
    private EditText search_edittext_id;
    @ViewInject(R.id.search_listview_id)
    private PullToRefreshListView search_listview_id;

    @ViewInject(R.id.search_record_lv)
    private ListView search_record_lv;
    @ViewInject(R.id.record_sv)
    private MyScrollView record_sv;
    @ViewInject(R.id.searchnullll)
    private LinearLayout searchnull;

    private NewsItemListViewAdapter adapter;
    private SearchRecordAdapter recordAdapter;
    private SearchRecordDbTask searchTask;

    /**
     * Read from the launching intent's "flag" extra in onCreate.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_layout);
        // Injection fills the @ViewInject fields and binds the @OnClick handlers, so it must run
        // before initView touches any view.
        ViewUtils.inject(this);
        flag = getIntent().getStringExtra("flag");
        initData();
        initView();
        // Runs after initData because it reads keywords through searchTask; it shows the history
        // panel only when keywords are stored.
        updateRecordListView();

    }

    @OnClick(R.id.reference_back_btn)
    private void goback(View v) {
        finish();
    }

    private void initData() {
        searchTask = new SearchRecordDbTask(activity);
    }

    private void initView() {
        adapter = new NewsItemListViewAdapter(activity, null);
        search_listview_id.setAdapter(adapter);
        // Pulling stays disabled until a search is started, so a gesture on an empty list sends no
        // request; reflushListView turns it on.
        search_listview_id.setMode(Mode.DISABLED);

        recordAdapter = new SearchRecordAdapter(activity);
        // Registered so the history ListView's observer hears every change the record adapter
        // reports.
        recordAdapter.registerDataSetObserver(new ListDataSetObserver(search_record_lv));
        search_record_lv.setAdapter(recordAdapter);
        searchnull.setVisibility(View.GONE);

        search_listview_id.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String con = search_edittext_id.getText().toString();
                // An empty query sends nothing: it toasts and disables pulling again.
                if (con == null || "".equals(con)) {

                    TUtils.toast("请输入内容");

                    search_listview_id.setMode(Mode.DISABLED);
                } else {
                    // A new search replaces the list that the stored play position points into, so
                    // speech is stopped and the tid, position and nid markers are cleared.
                    if(SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()){
                        SpeechSynthesizer.getSynthesizer().stopSpeaking();
                        spu.setPlayTid("");
                        spu.setPlayPosition("");
                        spu.setPlayNid("");

                    }
                    // Example: after pages 1 to 3 are loaded, a pull-down sets page back to 1 with
                    // isRefresh true, so the response replaces all 45 items.
                    isRefresh = true;
                    page = 1;
                    getSearchData(con);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String con = search_edittext_id.getText().toString();
                if (con == null || "".equals(con)) {

                    TUtils.toast("请输入内容");
                    search_listview_id.onRefreshComplete();
                } else {
                    isRefresh = false;
                    // Page is raised before the request; if it fails, getSearchData lowers it
                    // again because isRefresh is false, so a failed load of page 3 leaves page at
                    // 2 for the next try.
                    page++;
                    getSearchData(con);
                }

            }

        });
        search_edittext_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings the history panel back; typing non-empty text starts no
                // search by itself.
                if (TextUtils.isEmpty(s.toString())) {
                    updateRecordListView();
                }
            }
        });
        search_edittext_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // True is returned only for Enter key-down, which consumes that event; the key-up
                // and all other keys fall through to the EditText.
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Empty input only hides the keyboard; non-empty input is saved to history
                    // before the refresh is started.
                    if (!StringUtils.isEmpty(search_edittext_id.getText().toString())) {
                        searchTask.addKeyword(search_edittext_id.getText().toString());
                        reflushListView();
                    }

                    flag = true;
                }
                return flag;
            }
        });

        search_listview_id.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the pull-to-refresh list's header row, so the adapter index is
                // one less.
                NewsBean nb = (NewsBean) adapter.getItem(position - 1);
                Intent mIntent = new Intent();
                mIntent.putExtra("newbean", nb);

                mIntent.putExtra("from", "newsitem");
                mIntent.putExtra("tid", nb.getTid());
                TextView title = (TextView) view.findViewById(R.id.newsitem_title);
                if (title != null) {
                    // The tapped title is greyed at once, before any navigation.
                    title.setTextColor(getResources().getColor(R.color.grey_font));
                }
                // Headline items open the author profile instead; getDyhBean fetches it and starts
                // that screen itself, so the intent built here is dropped.
                if (nb.getIsHeadLine().equals("1")) {
                    getDyhBean(nb.getCelebrityid());
                    return;
                }
                // rtype picks the target: 1, 5 and 6 open XF_NewsHtmlDetailActivity2, 2 adds did
                // for the album screen, 3 opens HtmlActivity and 4 the topic screen. 7 opens the
                // live web view with the news url when h5type is "1", otherwise HtmlActivity, and
                // any other value opens nothing.
                String type = nb.getRtype();
                if ("1".equals(type)) {
                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                } else if ("2".equals(type)) {
                    mIntent.putExtra("did", nb.getDid());
                    mIntent.setClass(activity, NewsAlbumActivity.class);          //图集
                } else if ("3".equals(type)) {
                    mIntent.setClass(activity, HtmlActivity.class);
                } else if ("4".equals(type)) {
                    mIntent.setClass(activity, ZhuanTiActivityNew.class);         //专题
                } else if ("5".equals(type)) {
                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                } else if ("6".equals(type)) {
                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
                } else if ("7".equals(type)) {
                    String h5type = nb.getH5type();
                    if("1".equals(h5type)){
                        mIntent.putExtra("url", nb.getNewsurl());
                        mIntent.setClass(activity, WebViewActivityForZhibo.class); // 直播
                    }else{
                        mIntent.setClass(activity, HtmlActivity.class);
                    }
                } else {
                    return;
                }

                // Every route carries the newbean, from and tid extras set above and is started
                // with request code 0.
                activity.startActivityForResult(mIntent, 0);
                AAnim.ActivityStartAnimation(activity);
            }
        });

        search_record_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped past keyword fills the box and runs the search; unlike the Enter and
                // button paths, it is not added to history again here.
                String con = (String) recordAdapter.getItem(position);
                search_edittext_id.setText(con);
                reflushListView();

            }
        });

    }

    /**
     * 增加点击量
     * @param nb
     * @param tid
     * @param position
     */
    public void addCount(NewsBean nb, String tid, int position) {
        LogUtils.e("addcount");
        // Reports one view (num "1") of the item with site id "1"; uid falls back to "1" when no
        // user is signed in, and the device UUID is always sent.
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));

        httpUtils.send(HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Stat/setView",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);

                        FjsonUtil.parseObject(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failed msg-->" + msg);
                    }
                });
    }

    private void getDyhBean(final String did) {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        // The id passed in goes as uid; the signed-in user's id is added as nowuid only when a
        // user exists.
        params.addBodyParameter("uid", did);
        if (spu.getUser() != null) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("DYHBean get error");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHBean-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // When FjsonUtil returns an object, its data field is parsed as a
                        // DingYueHaoBean and the detail screen opens; when it returns null, a
                        // server error toast is shown.
                        if (obj != null && obj.getIntValue("code") == 200) {
                            DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            intent.setClass(activity, DingYueHaoDetailActivity.class);
                            activity.startActivityForResult(intent, 0);
                            AAnim.ActivityStartAnimation(activity);
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }
                });
    }


    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when nothing has focus or the focused view has no window token, since
        // hideSoftInputFromWindow needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, while the focused view still has its window token.
        hintKbTwo();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When speech is playing, the item at the stored play position is marked as not reading
        // and the list is redrawn before playback stops and the markers are cleared.
        if(SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()){
            int playPosition = -1;
            try {
                playPosition = Integer.parseInt(spu.getPlayPosition());
            } catch (NumberFormatException e) {
                LogUtils.e("play position-->" + spu.getPlayPosition());
            }
            if (playPosition >= 0 && adapter.getAdapterData() != null && playPosition < adapter.getAdapterData().size()) {
                adapter.getAdapterData().get(playPosition).setReading(false);
            }
            adapter.notifyDataSetChanged();
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");

        }
    }
    @OnClick(R.id.searchnull)
    private void search(View view) {
        // Same flow as the Enter key: saves the keyword, hides the keyboard and starts the
        // refresh; an empty box toasts and disables pulling instead.
        String con = search_edittext_id.getText().toString();
        if (con == null || "".equals(con)) {

            TUtils.toast("请输入内容");

            search_listview_id.setMode(Mode.DISABLED);
        } else {
            searchTask.addKeyword(con);
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(search_edittext_id.getWindowToken(), 0);
            reflushListView();
        }
    }

    @OnClick(R.id.record_clean)
    private void clean(View view) {
        // Deletes the stored keywords and the adapter's copy, then hides the history panel because
        // nothing is left to show.
        searchTask.deleteAll();
        recordAdapter.clear();
        recordAdapter.notifyDataSetChanged();
        record_sv.setVisibility(View.GONE);
    }

    private void reflushListView() {
        // Swaps the history panel for the results list and enables pull-down only, so no page
        // beyond the first can load before a first response.
        record_sv.setVisibility(View.GONE);
        search_listview_id.setVisibility(View.VISIBLE);

        search_listview_id.setMode(Mode.PULL_FROM_START);
        // 400 ms later, setRefreshing(true) makes the list fire onPullDownToRefresh, which sends
        // the request for page 1 with the box's current text.
        search_listview_id.postDelayed(new Runnable() {

            @Override
            public void run() {
                search_listview_id.setRefreshing(true);
            }
        }, 400);
    }

    private void updateRecordListView() {
        List<String> list = searchTask.findALL();
        // The order returned by findALL is reversed before display, so the last stored keyword is
        // listed first.
        if (list != null && list.size() > 0) {
            Collections.reverse(list);
        }

        if (list != null && list.size() > 0) {
            searchnull.setVisibility(View.GONE);
            search_listview_id.setVisibility(View.GONE);

            record_sv.setVisibility(View.VISIBLE);
            // True makes appendData replace the previous history rather than add to it.
            recordAdapter.appendData(list, true);

            recordAdapter.notifyDataSetChanged();
        } else {
            // With no history, only the panel is hidden; the results list keeps its current
            // visibility.
            record_sv.setVisibility(View.GONE);
        }
    }

    private void getSearchData(String content) {
        // Sends the current page and pageSize; both pull directions call this right after setting
        // page and isRefresh, which the callback reads.
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("content", content);
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        httpUtils.send(HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Search/getSearchv2", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                // The refresh indicator is ended first so every branch below leaves the list idle.
                search_listview_id.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj == null) {
                    TUtils.toast("暂无数据");
                    searchnull.setVisibility(View.VISIBLE);
                    if (!isRefresh) {
                        page--;
                    }
                    search_listview_id.setMode(Mode.PULL_FROM_START);
                } else if (200 == obj.getIntValue("code")) {
                    List<NewsBean> l = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                    if (l == null) {
                        TUtils.toast("暂无数据");
                        searchnull.setVisibility(View.VISIBLE);
                        if (!isRefresh) {
                            page--;
                        }
                        search_listview_id.setMode(Mode.PULL_FROM_START);
                    } else {
                        adapter.appendData(l, isRefresh);
                        // Example: 15 items keep pull-up on (BOTH); 9 items mean the last page, so
                        // only pull-down remains.
                        if (l.size() < pageSize) {
                            search_listview_id.setMode(Mode.PULL_FROM_START);
                        } else {
                            search_listview_id.setMode(Mode.BOTH);
                        }
                        LogUtils.e("size-->" + l.size());
                        searchnull.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other code shows the server's msg, empties the list and shows the empty
                    // view; a failed pull-up also undoes its page increment.
                    TUtils.toast(obj.getString("msg"));
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    searchnull.setVisibility(View.VISIBLE);
                    if (!isRefresh) {
                        page--;
                    }
                    search_listview_id.setMode(Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure keeps the results already shown, unlike the error-code branch,
                // and rolls back page only for a pull-up.
                TUtils.toast("服务器未响应");
                search_listview_id.onRefreshComplete();
                if (!isRefresh) {
                    page--;
                }
                search_listview_id.setMode(Mode.PULL_FROM_START);
            }
        });
    }

    public void onEventMainThread(UpdateVoicePlayEvent event) {
    }
}
