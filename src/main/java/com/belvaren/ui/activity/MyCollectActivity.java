/*
 * Shows the user's collected news items in a pull-to-refresh list, loaded page by page from a
 * favorites endpoint. onCreate wires the list, and after a short delay it starts a refresh.
 * Pull-down resets to page 1 and replaces the rows, while pull-up asks for the next page and
 * appends it. getServerData posts the request and setData reads the response code, which also
 * switches whether pull-up is allowed. The page and mFlagRefresh fields are shared between the
 * listeners and the network callbacks, so the listeners set them before calling getServerData.
 * Tapping a row clears any speech playback state and opens a screen chosen by rtype, and the two
 * onEventMainThread handlers update a row's reading flag or view count.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.MyCollectBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.TempCollectBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechSynthesizer;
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

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {

    /**
     * Filled in by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.mycollect_news_list)
    private PullToRefreshListView mycollect_news_list;
    /**
     * True when the pending request is a full reload that should replace the list, false for a
     * next-page append; onFailure also reads it to decide whether to roll page back.
     */
    private boolean mFlagRefresh;
    private NewsItemListViewAdapter adapter;
    /**
     * page is the 1-based number sent as "Page"; for example, after the first load and two
     * pull-ups it is 3. pageSize is sent as "PageSize".
     */
    private int page = 1, pageSize = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect_layout);
        ViewUtils.inject(this);
        // Starts with pull-down only, so load-more stays unavailable until a 200 response in
        // setData switches the mode to BOTH.
        mycollect_news_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter starts with null data, and rows arrive only through appendData in setData.
        adapter = new NewsItemListViewAdapter(this, null);
        mycollect_news_list.setAdapter(adapter);
        mFlagRefresh = true;
        setBRPriority(11);
        setEvent();
        // The 600 ms delay lets the list lay out before the refreshing header is shown; with this
        // library, setRefreshing then calls the listener, so the first load runs through
        // onPullDownToRefresh.
        mycollect_news_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                mycollect_news_list.setRefreshing(true);
            }
        }, 600);
    }

    @Override
    protected void onPause() {
        // If a synthesizer exists, this stops speech and posts a not-playing event carrying the
        // stored tid, position and nid so rows drop their reading state. The stored ids are
        // blanked only after the event has read them.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistBR();
    }

    private void setEvent() {
        mycollect_news_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The proxy flags (true, false) pick the header labels, and further down (false, true)
        // pick the footer labels.
        final ILoadingLayout startLabels = mycollect_news_list
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("数据加载中");
        startLabels.setReleaseLabel("放开以刷新");

        final ILoadingLayout endLabels = mycollect_news_list
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开以刷新");

        mycollect_news_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("下拉刷新");
                // Only acts while speech is actually playing, unlike onPause, which stops whenever
                // a synthesizer exists.
                if (SpeechSynthesizer.getSynthesizer() != null && SpeechSynthesizer.getSynthesizer().isSpeaking()) {
                    UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                    event.setTid(spu.getPlayTid());
                    event.setPosition(spu.getPlayPosition());
                    event.setPlay(false);
                    event.setNid(spu.getPlayNid());
                    EventBus.getDefault().post(event);
                    SpeechSynthesizer.getSynthesizer().stopSpeaking();
                    spu.setPlayTid("");
                    spu.setPlayPosition("");
                    spu.setPlayNid("");
                }
                // Reset to the first page and mark the load as a replacement before requesting.
                page = 1;
                mFlagRefresh = true;
                getServerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("上拉加载");
                // A next-page append. If the request fails, onFailure decrements page again so the
                // same page is asked for on the next pull-up.
                mFlagRefresh = false;
                page++;
                getServerData();
            }
        });
        mycollect_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position + "  id-->");
                // The clicked position is treated as shifted by one header row, so position 1 maps
                // to adapter item 0.
                NewsBean nb = (NewsBean) adapter.getItem(position - 1);
                // Items with media news do nothing on click.
                if (nb.getMedianews() != null && nb.getMedianews().size() > 0)
                    return;
                Intent mIntent = new Intent();
                mIntent.putExtra("newbean", nb);
                mIntent.putExtra("from", "newsitem");
                LogUtils.e("type-->" + nb.getType());
                LogUtils.i("rtype-->" + nb.getRtype());
                adapter.setReadedId(nb.getNid());
                // Playback state is cleared and a not-playing event is posted before navigating,
                // whether or not anything is speaking.
                UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                event.setTid(spu.getPlayTid());
                event.setPosition(spu.getPlayPosition());
                event.setPlay(false);
                event.setNid(spu.getPlayNid());
                EventBus.getDefault().post(event);
                spu.setPlayTid("");
                spu.setPlayPosition("");
                spu.setPlayNid("");
                // Headline items open the writer's profile instead. getDyhBean starts that screen
                // asynchronously, and mIntent is left unused on this path.
                if (nb.getIsHeadLine().equals("1")) {
                    getDyhBean(nb.getCelebrityid());
                } else {
                    if (nb.getRtype() == null)
                        return;
                    // rtype "1", "5" and "6" share one detail screen. A null or unrecognised rtype
                    // returns without starting anything.
                    switch (nb.getRtype()) {
                        case "1":
                            mIntent.setClass(MyCollectActivity.this, XF_NewsHtmlDetailActivity2.class);
                            break;
                        case "2"://组图
                            mIntent.putExtra("did", nb.getDid());
                            mIntent.setClass(MyCollectActivity.this, NewsAlbumActivity.class);
                            break;
                        case "3"://H5跳转
                            mIntent.setClass(MyCollectActivity.this, HtmlActivity.class);
                            break;
                        case "4"://专题
                            mIntent.setClass(MyCollectActivity.this, ZhuanTiActivityNew.class);
                            break;
                        case "5":
                            mIntent.setClass(MyCollectActivity.this, XF_NewsHtmlDetailActivity2.class);
                            break;
                        case "6":
                            mIntent.setClass(MyCollectActivity.this, XF_NewsHtmlDetailActivity2.class);
                            break;
                        case "7"://直播
                            // The constant-first equals tolerates a null h5type. Only h5type "1"
                            // goes to the live web view with newsurl.
                            if ("1".equals(nb.getH5type())) {
                                mIntent.putExtra("url", nb.getNewsurl());
                                mIntent.setClass(MyCollectActivity.this, WebViewActivityForZhibo.class);
                            } else {
                                mIntent.setClass(MyCollectActivity.this, HtmlActivity.class);
                            }
                            break;
                        default:
                            return;
                    }
                    startActivityForResult(mIntent, 0);
                    AAnim.ActivityStartAnimation(MyCollectActivity.this);
                }
            }
        });
    }

    /**
     * Posts did as "uid" and the signed-in user's uid as "nowuid". On code 200 it parses data into
     * a DingYueHaoBean and opens its detail screen. Any other code, or an unparseable body, shows
     * a toast, while a network failure is only logged.
     */
    private void getDyhBean(String did) {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        if (spu.getUser() != null) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(MyCollectActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getDYHBean-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null && obj.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(MyCollectActivity.this, DingYueHaoDetailActivity.class);
                    startActivityForResult(intent, 0);
                    AAnim.ActivityStartAnimation(MyCollectActivity.this);
                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("DYHBean get error");
            }
        });
    }

    /**
     * Reports one view of the item, sending nid with rtype as "type". Signed-out users send uid
     * "1". The response goes to setViewCount with the caller's position.
     */
    public void addCount(NewsBean nb, final int position) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        else
            params.addBodyParameter("uid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addCount" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null)
                    setViewCount(obj, position);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("failed msg-->" + msg);

            }
        });
    }

    /**
     * Only code 200 acts: it reads data.viewcount and posts an AddViewCountEvent tagged "collect",
     * which this activity's handler turns into a row update at the given position. Other codes are
     * ignored.
     */
    private void setViewCount(JSONObject obj, int position) {
        switch (obj.getIntValue("code")) {
            case 200:
                String count = obj.getJSONObject("data").getString("viewcount");
                AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
                addViewCountEvent.setCount(count);
                addViewCountEvent.setTid("collect");
                addViewCountEvent.setPosition(position);
                EventBus.getDefault().post(addViewCountEvent);
                break;
        }
    }


    /**
     * Reads page, pageSize and the user at call time, so callers must set page and mFlagRefresh
     * first. uid is sent only when a user is signed in.
     */
    private void getServerData() {
        LogUtils.e("getCollectList");

        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
            LogUtils.e("uid:" + spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(MyCollectActivity.this));
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(MyCollectActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Favorite/getFavoriteListv3", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getCollectList-->" + responseInfo.result);
                // Completing the refresh first collapses the header or footer whatever the parse
                // outcome.
                mycollect_news_list.onRefreshComplete();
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
                mycollect_news_list.onRefreshComplete();
                // Undoes a pull-up's page++ so a retry asks for the same page; for example, a
                // failed page 3 goes back to 2, and the next pull-up requests 3 again. A failed
                // reload leaves page at 1.
                if (!mFlagRefresh) page--;
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setData(JSONObject obj) {
        switch (obj.getIntValue("code")) {
            case 200://有数据
                String data = obj.getString("data");
                // Each MyCollectBean wraps a NewsBean in getData, and the list is flattened to
                // those beans. mFlagRefresh is passed along so the adapter can tell a reload from
                // a next page.
                TempCollectBean tCB = FjsonUtil.parseObject(data, TempCollectBean.class);
                List<MyCollectBean> list = tCB.getList();
                List<NewsBean> newslist = new ArrayList<>();
                for (MyCollectBean bean : list) {
                    newslist.add(bean.getData());
                }
                adapter.appendData(newslist, mFlagRefresh);
                adapter.notifyDataSetChanged();
                // Any 200 page enables pull-up for loading more.
                mycollect_news_list.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            // On a reload with no favorites, an empty list replaces the old rows. In both cases
            // pull-up is disabled.
            case 201://无数据
                if (mFlagRefresh) {
                    adapter.appendData(new ArrayList<NewsBean>(), true);
                    adapter.notifyDataSetChanged();
                }
                mycollect_news_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            // The end of the list is reached: pull-up is turned off and the user is told.
            case 202://无更多数据
                mycollect_news_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TUtils.toast("已到最后");

                break;
            // Code 209 is deliberately left silent.
            case 209:
                break;
            default:
                // Any other code shows the server's msg text.
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    /**
     * Finds the first row whose nid matches the event, sets its reading flag from isPlay,
     * refreshes the list and stops searching; an event that matches no row changes nothing.
     */
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
            if (adapter.getAdapterData().get(i).getNid().equals(event.getNid())) {
                if (event.isPlay())
                    adapter.getAdapterData().get(i).setReading(true);
                else
                    adapter.getAdapterData().get(i).setReading(false);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only events tagged "collect" apply here. The position is used directly as an index into the
     * adapter data, so it must be the adapter index the caller passed to addCount.
     */
    public void onEventMainThread(AddViewCountEvent event) {
        if (event.getTid().equals("collect")) {
            adapter.getAdapterData().get(event.getPosition()).setViewcount(event.getCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The back button just closes this screen.
     */
    @OnClick(R.id.back)
    private void doback(View view) {
        finish();
    }
}
