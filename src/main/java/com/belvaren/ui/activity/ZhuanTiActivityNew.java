/*
 * Shows one topic page: a header with photo, title and description, followed by the topic's
 * columns of news in a RecyclerView. checkNet gates startup, then init works out the topic's
 * NewsBean. It takes it either from a VIEW deep link, building the nid from the URI path and the
 * URL from HTMLURL, or from an extra chosen by "from". init then records a view and requests the
 * columns. getColumns builds the adapter and header, wires sharing and hooks a scroll listener
 * that fades in the title bar's white background. EventBus handlers for voice playback and view
 * counts mutate the per-column adapter data. onPause stops speech and broadcasts the stop using
 * the play state stored in spu.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.ZhuanTiRecyclerViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.modle.ZhuantiBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class ZhuanTiActivityNew extends MBaseActivity {

    /**
     * The topic being shown. Its nid is sent as "sid" when loading columns and as "nid" when
     * counting a view, and its news URL is the base of the share link. It stays null when init
     * cannot resolve it.
     */
    private NewsBean nb = null;
    private static final int pageSize = 15;
    /**
     * The deep-link nid is appended to this base to form the topic's news URL.
     */
    private static final String HTMLURL = "https://app.news.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";
    private int page = 1;
    /**
     * Chooses which extra holds the NewsBean: "newbean" for "newsitem" or "push", and "nb" for
     * "subject".
     */
    private String from;
    @ViewInject(R.id.special_recycleView)
    private RecyclerView special_recycleView;
    private ZhuanTiRecyclerViewAdapter zhuanTiRecyclerViewAdapter;
    private List<SubjectItemColumnsBean> columnList;
    @ViewInject(R.id.zhuanti_error_rl)
    private RelativeLayout zhuanti_error_rl;
    private boolean mFlagRefresh;
    @ViewInject(R.id.share_special)
    private ImageView share_special;
    /**
     * These injected fields are not what getColumns fills; it writes into the views of the header
     * it inflates itself.
     */
    @ViewInject(R.id.zhuanti_header_iv)
    private ImageView zhuanti_header_iv;
    @ViewInject(R.id.zhuanti_tv_title)
    private TextView zhuanti_tv_title;
    @ViewInject(R.id.zhuanti_tv_con)
    private TextView zhuanti_tv_con;
    /**
     * 状态栏沉浸管理类
     */
    private ImmersionBar mImmersionBar;
    /**
     * Title bar whose white background alpha follows the header's scroll position.
     */
    @ViewInject(R.id.special_header_rl)
    private RelativeLayout special_header_rl;
    @ViewInject(R.id.stitle_ll_back)
    private ImageView stitle_ll_back;


    /**
     * The error layout doubles as a retry button: tapping it runs checkNet again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_detail_layout_new);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        ViewUtils.inject(this);

        setBRPriority(10);
        zhuanti_error_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNet();
            }
        });
        checkNet();
    }


    /**
     * Alpha is the share of the header scrolled above the list top. For example, a 400px header
     * with top at -100 gives 100/400 = 0.25 and alpha (int)(255*0.25) = 63, so at rest (top 0) the
     * bar is transparent. A zero header height yields 0 rather than dividing by zero. Once the
     * first visible position is 1 or more, the bar is fully opaque (255).
     */
    private void setOnScrollListener(final View header) {
        special_recycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    LogUtils.e("first:::"+firstItemPosition);
                    int alpha;
                    if((header.getBottom() - header.getTop())>0){
                        float scrolledFraction = (float) -header.getTop()/(header.getBottom() - header.getTop());
                         alpha = (int) (255*scrolledFraction);
                    }else{
                        alpha  =0;
                    }
                    if(firstItemPosition>=1){
                        alpha = 255;
                    }
                    LogUtils.e("alpha:"+alpha);
                    special_header_rl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                }
            }
        });
    }

    /**
     * Only whether active network info exists decides the outcome: any non-null info hides the
     * error layout and runs init. Each successful check reruns init, which records another view
     * and reloads the columns.
     */
    public void checkNet() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // 有网络连接
            if (mNetworkInfo.isAvailable()) {

            }
            zhuanti_error_rl.setVisibility(View.GONE);
            init();
        } else {
            // 无网络连接
            zhuanti_error_rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout manager is set here, ahead of the adapter that getColumns attaches later.
     */
    private void init() {
        special_recycleView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                nb = new NewsBean();
                // The nid is the URI path with every separator removed, so a path "/12345" becomes
                // "12345".
                String nid = uri.getPath();
                nid = nid.replace(File.separator, "");
                LogUtils.e("uri:" + uri + "nid:" + nid);
                nb.setNid(nid);
                nb.setNewsurl(HTMLURL + nid);
                addBrowse(nid);
                getColumns();
            }
        } else {
            from = intent.getStringExtra("from");
            LogUtils.i("from-->"+from);
            if ("newsitem".equals(from) || "push".equals(from)) {
                // 正常从应用打开
                nb = (NewsBean) intent.getSerializableExtra("newbean");
            }else if("subject".equals(from)){
                // 从subjectactivity
                nb = (NewsBean)intent.getSerializableExtra("nb");
            }
            // 增加阅读数
            if (nb == null) {
                // Returning here skips both network requests and also the back-button listener
                // below; any other "from" value ends up here.
                return;
            }
            addBrowse(nb.getNid());

            getColumns();
        }
        stitle_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Sends a view-count record with fixed type, siteid and num values of "1". The uid is the
     * logged-in user's, or "1" when nobody is logged in, and the device id comes from
     * MyCommonUtil. The reply is only logged; nothing on the page depends on it.
     */
    private void addBrowse(String nid) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nid);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.newsapp.example/jhxtapi//api.php?s=/Stat/setView", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failed msg-->"+msg);
                    }
                });
    }

    /**
     * Builds plain RequestParams rather than the RequestParamsUtils helpers used elsewhere, so
     * only "sid" is sent. A transport failure shows the error layout, a non-200 code toasts the
     * server "msg", and an unparsable body does nothing.
     */
    public void getColumns() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", nb.getNid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.newsapp.example/jhxtapi//api.php?s=/Subject/getSubjectTypes", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtils.i("getColumns failed msg-->" + msg);
                        zhuanti_error_rl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("getColumns-->"+json);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                // The share click listener captures this bean, so sharing is wired
                                // only after a successful reply.
                                final ZhuantiBean zhuantiBean = FjsonUtil.parseObject(obj.getString("data"), ZhuantiBean.class);
                                // 分享
                                share_special.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doshare(zhuantiBean);
                                    }
                                });
                                columnList = zhuantiBean.getColumns();
                                // With a null or empty column list no adapter is attached, so
                                // neither the header nor any list is shown, although sharing still
                                // works.
                                if (columnList != null && columnList.size() > 0) {
                                    zhuanTiRecyclerViewAdapter = new ZhuanTiRecyclerViewAdapter(ZhuanTiActivityNew.this, columnList);
                                    // Inflated against the RecyclerView for layout params but not
                                    // attached, because the adapter takes ownership of it through
                                    // setHeaderView.
                                    View header = LayoutInflater.from(ZhuanTiActivityNew.this).inflate(R.layout.zhuantiheader, special_recycleView, false);
                                    // The listener measures this exact header view, so it must be
                                    // the same instance given to the adapter.
                                    setOnScrollListener(header);
                                    // 头部图片
                                    if (zhuantiBean.getPhoto() != null) {
                                        mImageLoader.displayImage(zhuantiBean.getPhoto(), (ImageView) header.findViewById(R.id.zhuanti_header_iv));
                                    }
                                    ((TextView) header.findViewById(R.id.zhuanti_tv_title)).setText(zhuantiBean.getTitle());
                                    ((TextView) header.findViewById(R.id.zhuanti_tv_con)).setText(zhuantiBean.getDesc());
                                    zhuanTiRecyclerViewAdapter.setHeaderView(header);
                                    special_recycleView.setAdapter(zhuanTiRecyclerViewAdapter);
                                }
                            } else {
                                TUtils.toast(obj.getString("msg"));
                            }
                        }
                    }
                });
    }

    /**
     * Appends query fields directly to the news URL with "&": share=1, then uid only when logged
     * in, then the device id. For a deep link this gives HTMLURL + nid + "&share=1&device=..." for
     * a guest. nb's nid is passed separately to the share call.
     */
    private void doshare(ZhuantiBean zhuantiBean) {
        StringBuffer sb = new StringBuffer();
        sb.append("&share=1");
        if (spu.getUser() != null) {
            sb.append("&uid=" + spu.getUser().getUid());
        }
        sb.append("&device=" + MyCommonUtil.getMyUUID(activity));
        SharedUtil.showShares(true, null, zhuantiBean.getTitle(), null, nb.getNewsurl() + sb.toString(), null, activity, nb.getNid());

    }

    /**
     * Runs only when a synthesizer exists: speech stops and a play=false event is posted so lists
     * clear their reading marks. The event is built from spu's stored tid, position and nid before
     * they are cleared; clearing first would post empty identifiers.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
    }

    /**
     * Walks the columns in order and finds the first one whose data has an item at the event's
     * position with the same nid. It sets that item's reading flag from isPlay, refreshes only
     * that column and stops. For example, position "2" needs at least 3 items in the column. The
     * position must be a decimal string, since Integer.parseInt throws otherwise. The adapter must
     * already exist, with an entry in getAdapters() for each column.
     */
    public void onEventMainThread(UpdateVoicePlayEvent event) {
        if (zhuanTiRecyclerViewAdapter.getColumnsBeans().size() > 0) {
            for (int i = 0; i < zhuanTiRecyclerViewAdapter.getColumnsBeans().size(); i++) {
                LogUtils.e("yongsize:" + zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().size());
                LogUtils.e("yongevent.position:" + event.getPosition());
                if (zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().size() >= Integer.parseInt(event.getPosition()) + 1) {
                    LogUtils.e("yongnid:" + zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().get(Integer.parseInt(event.getPosition())).getNid());
                }
                LogUtils.e("yongplaynid:" + spu.getPlayNid());
                if (zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().size() >= Integer.parseInt(event.getPosition()) + 1
                        && zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().get(Integer.parseInt(event.getPosition())).getNid().equals(event.getNid())) {
                    if (event.isPlay()) {
                        zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(true);
                    } else {
                        zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().get(Integer.parseInt(event.getPosition())).setReading(false);
                    }
                    zhuanTiRecyclerViewAdapter.notifyAdapterDataSetChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Only tids containing "cid" are handled, and a tid such as "cid7" matches the column whose
     * cid is 7. Every matching column, not just the first, gets the item at event.getPosition()
     * updated to the new count and is refreshed. That position must exist in each matched column's
     * data.
     */
    public void onEventMainThread(AddViewCountEvent event) {
        if (event.getTid().contains("cid")) {
            for (int i = 0; i < zhuanTiRecyclerViewAdapter.getColumnsBeans().size(); i++) {
                if (event.getTid().equals("cid" + zhuanTiRecyclerViewAdapter.getColumnsBeans().get(i).getCid())) {
                    zhuanTiRecyclerViewAdapter.getAdapters()[i].getAdapterData().get(event.getPosition()).setViewcount(event.getCount() + "");
                    zhuanTiRecyclerViewAdapter.notifyAdapterDataSetChanged(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The immersion bar is released here because onCreate created it with ImmersionBar.with.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        unregistBR();
    }
}
