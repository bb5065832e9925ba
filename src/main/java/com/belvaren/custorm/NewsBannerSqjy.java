/*
 * Builds a header view for a news channel: a rotating image banner, two text entries, an image
 * shortcut, and a grid of forum boards loaded from the server. Construction inflates the layout
 * and immediately requests the board list. When the request succeeds, the grid adapter and layout
 * are prepared and, if boards came back, a SetfidEvent with an empty fid is posted; the adapter
 * itself is attached later by reFreshFlashData. Banner clicks and board clicks become either
 * NewsBean navigation or SetfidEvent posts, and before an article opens, any playing audio is
 * stopped through an UpdateVoicePlayEvent and the stored play state in SPUtil is cleared. The isgc
 * flag chooses the board request type and background, and tid is forwarded with every event and
 * view count.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valnevo.R;
import com.belvaren.adapter.HListViewAdapterForSubject;
import com.belvaren.adapter.HListZhuantiAdapter;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.BoardBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.SetfidEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.calmeza.adapter.UGCChildListAdapter;
import com.calmeza.ui.activity.OtherSqActivity;
import com.calmeza.ui.activity.XyqActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * One instance owns one inflated header; its fields hold the views, the current board and banner
 * data, and the tid and isgc values used when posting events.
 */
public class NewsBannerSqjy {
    protected HttpUtils httpUtils;

    private Banner banner;

    private RecyclerView childlist;
    private View childbottom;

    /**
     * True selects board request type 1 and keeps the layout's own background; false selects type
     * 2 and the light grey background set in initChildsList.
     */
    private boolean isgc;
    private TextView news1_tv;
    private TextView news2_tv;
    /**
     * Only stored and returned through the accessors below; nothing else in this class reads it.
     */
    private boolean isNeedSubject = false;
    private Activity mActivity;
    private View rootView;
    /**
     * Last list given to reFreshFlashData; doItemclick indexes it by banner position, so it must
     * stay in step with the images the banner shows.
     */
    private List<NewsPageListBean> datalist;

    private List<NewsBean> subject_list;
    private SPUtil spu;
    /**
     * Forwarded unchanged in every SetfidEvent, in the subject-list intent and as the topic id of
     * view counts; settid changes it for later calls only.
     */
    private String tid;
    private HListViewAdapterForSubject adapterForSubject;

    private UGCChildListAdapter adapter;
    /**
     * Boards shown in the grid; starts empty in initView and is replaced by the parsed server
     * response.
     */
    private List<BoardBean> list;
    private String fid;
    private ImageView sqgc_iv;
    private Banner banner2;

    /**
     * Both factories only call the matching constructor; the one-argument form leaves tid null and
     * isgc false, so boards are requested with type 2.
     */
    public static NewsBannerSqjy Instance(Activity activity) {
        return new NewsBannerSqjy(activity);
    }

    public static NewsBannerSqjy Instance(Activity activity, String tid, boolean isgc) {
        return new NewsBannerSqjy(activity, tid, isgc);
    }

    public NewsBannerSqjy(Activity activity) {
        this.mActivity = activity;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        // initView also starts getForumList, so a network request begins as soon as the object is
        // constructed.
        initView(activity);
    }

    public NewsBannerSqjy(Activity activity, String tid, boolean isgc) {
        this.mActivity = activity;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        // tid and isgc are assigned before initView because getForumList reads isgc to pick the
        // request type and its callback reads tid.
        this.tid = tid;
        this.isgc = isgc;
        initView(activity);
    }

    public void settid(String tid) {
        this.tid = tid;
    }

    /**
     * Returns null when the Activity passed in was null, since initView then inflates nothing.
     */
    public View getView() {
        return rootView;
    }

    /**
     * All view lookups, click wiring and the board request are skipped for a null Activity,
     * leaving rootView and every view field null.
     */
    private void initView(Activity mActivity) {
        if (mActivity != null) {

            rootView = LayoutInflater.from(mActivity).inflate(R.layout.news_banner_sqjy_layout, null);
            banner = (Banner) rootView.findViewById(R.id.banner);
            news1_tv = (TextView) rootView.findViewById(R.id.news1_tv);
            news1_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "稿件一", Toast.LENGTH_SHORT).show();
                }
            });
            news2_tv = (TextView) rootView.findViewById(R.id.news2_tv);
            news2_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "稿件二", Toast.LENGTH_SHORT).show();
                }
            });
            sqgc_iv = (ImageView) rootView.findViewById(R.id.sqgc_iv);
            // The shortcut image always opens the same fixed page by wrapping its address in a
            // UGCBean and passing it to ItemClickUtils.UGCitemClick.
            sqgc_iv.setOnClickListener(view -> {
                UGCBean temp = new UGCBean();
                temp.setNewsurl("https://static.news.example/files/News/202403/05/118372.html");
                ItemClickUtils.UGCitemClick(temp, mActivity);
            });
            childlist = (RecyclerView) rootView.findViewById(R.id.childlist);
            // Start with an empty list so the grid has a non-null list before the request returns.
            list = new ArrayList<>();
            getForumList(mActivity);
        }


    }

    /**
     * Posts the board request; on success it parses the data array into list, posts a SetfidEvent
     * with an empty fid plus the current tid and isgc when any boards came back, and then builds
     * the grid. Failure only shows a toast, so the grid is never set up in that case.
     */
    private void getForumList(Context context) {
        RequestParams params = new RequestParams();
        if (!isgc) {
            params.addBodyParameter("type", "2");
        } else {
            params.addBodyParameter("type", "1");
        }
        // MD5.addSignDecrepted is applied once the type body parameter is in place.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://act.news.example/money/points/ugc.php?s=/Forum/getForumList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // A null parse result is treated as no data: list keeps its earlier contents.
                JSONObject jsonObject = FjsonUtil.parseObject(result);
                if (jsonObject != null) {
                    list = FjsonUtil.parseArray(jsonObject.getString("data"), BoardBean.class);

                    if (CommonUtils.havaValue(list)) {
                        SetfidEvent setfidEvent = new SetfidEvent();
                        setfidEvent.setFid("");
                        setfidEvent.setTid(tid);
                        setfidEvent.setIsgc(isgc);
                        EventBus.getDefault().post(setfidEvent);
                    }
                }
                // initChildsList runs whether or not the response parsed, using whatever list
                // currently holds.
                initChildsList(context);

            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("获取版块失败，请稍后重试");
            }
        });

    }



    /**
     * Creates the board adapter, applies the light background when isgc is false, trims the list,
     * sizes the grid and wires board clicks; the adapter itself is attached to childlist by
     * reFreshFlashData.
     */
    private void initChildsList(Context context) {
        adapter = new UGCChildListAdapter(list, true, isgc);
        if (!isgc) {
            rootView.setBackgroundColor(Color.parseColor("#F4F7F6"));
            rootView.findViewById(R.id.v1).setBackgroundColor(Color.parseColor("#F4F7F6"));
        }
        // At most 10 boards, laid out in up to two rows
        int size = list.size();
        if (list.size() > 9) {
            list = list.subList(0, 9 + 1);
            size = 10;
        }
        childlist.setVisibility(View.VISIBLE);
        // Up to five boards share one row; above five the column count is half the size rounded: 7
        // boards give 7/2.0+0.5 = 4.0, so 4 columns in two rows, 10 boards give 5.5, so 5 columns,
        // and 6 boards give 3.5, so 3 columns.
        int columuns = size;
        if (size > 5) {
            double r = size / 2.0 + 0.5;
            columuns = (int) r;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, columuns);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        childlist.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                BoardBean item = (BoardBean) adapter.getData().get(position);
                // fid "26" opens OtherSqActivity, fid "25" opens XyqActivity with the board as the
                // "bean" extra, and any other board is announced through a SetfidEvent carrying
                // its fid, tid and isgc for listeners elsewhere to act on.
                if ("26".equals(item.getFid())) {
                    Intent intent = new Intent(context, OtherSqActivity.class);
                    context.startActivity(intent);
                } else if ("25".equals(item.getFid())) {
                    Intent intent = new Intent(context, XyqActivity.class);
                    intent.putExtra("bean", item);
                    context.startActivity(intent);
                } else {
                    SetfidEvent setfidEvent = new SetfidEvent();
                    setfidEvent.setFid(item.getFid());
                    setfidEvent.setTid(tid);
                    setfidEvent.setIsgc(isgc);
                    EventBus.getDefault().post(setfidEvent);
                }
            }
        });

    }



    /**
     * Shows the same toasts as the listeners attached in initView, choosing by the clicked view's
     * id.
     */
    @Event({R.id.news1_tv, R.id.news2_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.news1_tv:
                Toast.makeText(mActivity, "稿件一", Toast.LENGTH_SHORT).show();
                break;
            case R.id.news2_tv:
                Toast.makeText(mActivity, "稿件二", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Fetches the subject list and binds it to the horizontal news_hlistview; the view setup
     * happens inside the success callback, so the list stays empty until the response arrives.
     */
    public void getSubjectList() {
        LogUtil.e("getServerList");
        String urlTemp = "https://static.news.example/files/Public/news/json/472/472_1.json?";
        // Appends a random integer from 0 to 9,999,999 to the query string, so successive requests
        // use different URLs.
        int rand = (int) (Math.random() * 1E07);
        urlTemp = urlTemp + rand;
        RequestParams params = new RequestParams(urlTemp);

        httpUtils.send(HttpMethod.GET, urlTemp, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getSubjectList Banner-->" + result);
                JSONObject jsonObject = FjsonUtil.parseObject(result);
                if (jsonObject != null) {
                    subject_list = FjsonUtil.parseArray(jsonObject.getString("data"), NewsBean.class);
                    RecyclerView subject_listView = (RecyclerView) rootView.findViewById(R.id.news_hlistview);
                    LinearLayoutManager mLayoutM = new LinearLayoutManager(mActivity);
                    mLayoutM.setOrientation(LinearLayoutManager.HORIZONTAL);
                    subject_listView.setLayoutManager(mLayoutM);
                    HListZhuantiAdapter hListZhuantiAdapter = new HListZhuantiAdapter(subject_list);
                    subject_listView.setAdapter(hListZhuantiAdapter);
                    hListZhuantiAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            LogUtil.i("position-->" + position + "  id-->");
                            NewsBean newsBean = ((NewsBean) adapter.getData().get(position));
                            if (newsBean == null)
                                return;
                            // Items of type "99" and items carrying medianews are ignored here;
                            // only plain items stop audio and open through
                            // ItemClickUtils.itemClick.
                            if (newsBean.getType().equals("99")) {
                                return;
                            }
                            if (newsBean.getMedianews() == null || newsBean.getMedianews().size() <= 0) {
                                Intent newsDetailIntent = new Intent();

                                newsDetailIntent.putExtra("newbean", newsBean);
                                newsDetailIntent.putExtra("from", "newsitem");
                                newsDetailIntent.putExtra("tid", tid);

                                LogUtil.e("type-->" + newsBean.getType());
                                LogUtil.i("rtype-->" + newsBean.getRtype());

                                //如果在听，就关闭音频
                                UpdateVoicePlayEvent updateVoicePlayEvent = new UpdateVoicePlayEvent();
                                // The event is built from the stored play state before that state
                                // is cleared, so listeners learn which tid, position and nid to
                                // stop.
                                updateVoicePlayEvent.setTid(spu.getPlayTid());
                                updateVoicePlayEvent.setPosition(spu.getPlayPosition());
                                updateVoicePlayEvent.setPlay(false);
                                updateVoicePlayEvent.setNid(spu.getPlayNid());
                                EventBus.getDefault().post(updateVoicePlayEvent);
                                // Clearing afterwards marks that nothing is playing, so a later
                                // click posts an event with empty values.
                                spu.setPlayTid("");
                                spu.setPlayPosition("");
                                spu.setPlayNid("");

                                ItemClickUtils.itemClick(newsBean, mActivity);
                            }
                        }
                    });
                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("error msg:" + msg);
            }
        });
    }




    /**
     * Shows rootView, and with a non-empty list fills and starts the banner; with null or empty
     * data the banner is hidden instead. In both branches the board adapter is attached only if
     * childlist has none yet, so repeated refreshes keep the same adapter.
     */
    public void reFreshFlashData(List<NewsPageListBean> list) {
        this.datalist = list;

        rootView.setVisibility(View.VISIBLE);
        if (datalist != null && datalist.size() >= 1) {
            //设置图片加载器
            banner.setVisibility(View.VISIBLE);
            // A new loader is created on every refresh; it loads each image through Glide with a
            // placeholder.
            banner.setImageLoader(new NewsBannerSqjy.GlideImageLoader());
            if (childlist.getAdapter() == null) {
                childlist.setAdapter(adapter);
            }
            //设置图片网址或地址的集合
            List<String> images = new ArrayList<>();
            List<String> title = new ArrayList<>();

            // images and title are filled in the same order, so banner position i matches datalist
            // index i, which doItemclick relies on.
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getImgurl());
                title.add(list.get(i).getTitle());
            }

            banner.setBannerTitles(title)
                    //设置轮播时间
                    .setDelayTime(3000)
                    //设置图片集合
                    .setImages(images)
                    // circle indicator with title inside
                    .setBannerStyle(5)
                    .isAutoPlay(true)
                    .setViewPagerIsScroll(true)
                    // indicator on the right
                    .setIndicatorGravity(7)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            doItemclick(position);
                        }
                    }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            banner.start();
            if (isgc)
                Log.e("bannertid yes", String.valueOf(tid));
            else Log.e("bannertid", String.valueOf(tid));
        } else {
            banner.setVisibility(View.GONE);
            // initChildsList makes the grid visible, and this check attaches the adapter only when
            // the grid is visible and still has none.
            if (childlist.getVisibility() == View.VISIBLE && childlist.getAdapter() == null) {
                childlist.setAdapter(adapter);
            }
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void reFreshZhuantiData(List<NewsPageListBean> list) {

    }

    /**
     * Reports one view of newsBean under topictid; uid falls back to "1" when no user is stored,
     * and the device id from MyCommonUtil.getMyUUID is sent as well. The response is parsed but
     * its result is discarded, and failures are only logged.
     */
    public void addCount(NewsBean newsBean, String topictid, int position) {
        LogUtil.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", newsBean.getNid());
        params.addBodyParameter("tid", topictid);
        params.addBodyParameter("type", newsBean.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        //设备唯一标识
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mActivity));
        httpUtils.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("addCount" + result);
                FjsonUtil.parseObject(result);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }

    /**
     * Copies the chosen banner entry into a NewsBean with a single-image array, reports a view for
     * it under the current tid, stops any playing audio and then opens the item; pos must be a
     * valid index into datalist.
     */
    private void doItemclick(int pos) {

        NewsBean bean = new NewsBean();
        bean.setNid(datalist.get(pos).getNid());
        bean.setRtype(datalist.get(pos).getRtype());
        bean.setH5type(datalist.get(pos).getH5type());
        bean.setTitle(datalist.get(pos).getTitle());
        bean.setTid(datalist.get(pos).getTid());
        bean.setNewsurl(datalist.get(pos).getNewsurl());
        bean.setOutline(datalist.get(pos).getOutline());
        String[] imgs = new String[1];
        imgs[0] = datalist.get(pos).getImgurl();
        bean.setImgs(imgs);
        addCount(bean, tid, pos);
        LogUtil.i("rtype-->" + bean.getRtype());

        //如果在听，就关闭音频
        UpdateVoicePlayEvent updateVoicePlayEvent = new UpdateVoicePlayEvent();
        updateVoicePlayEvent.setTid(spu.getPlayTid());
        updateVoicePlayEvent.setPosition(spu.getPlayPosition());
        updateVoicePlayEvent.setPlay(false);
        updateVoicePlayEvent.setNid(spu.getPlayNid());
        EventBus.getDefault().post(updateVoicePlayEvent);
        spu.setPlayTid("");
        spu.setPlayPosition("");
        spu.setPlayNid("");

        ItemClickUtils.itemClick(bean, mActivity);
    }


    public boolean isNeedSubject() {
        return isNeedSubject;
    }

    public void setNeedSubject(boolean needSubject) {
        isNeedSubject = needSubject;
    }

    /**
     * Banner image loader: it does nothing when context is null, otherwise it loads path into
     * imageView with default_big_bg shown until the image arrives.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (context != null) {
                RequestBuilder<Drawable> requestBuilder =
                        Glide.with(context).load(path)
                                .placeholder(R.drawable.default_big_bg);

                requestBuilder.into(imageView);
            }
        }
    }


}
