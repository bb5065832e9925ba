/*
 * Shows a paged, pull-to-refresh list of user posts (UGCBean) in a RecyclerView with a banner
 * header, plus a button that picks images or a video and opens a publishing screen. A factory
 * method packs arguments into a Bundle, onCreate reads them and registers on EventBus, and
 * onCreateView injects the views, wires the refresh layout and adapter, and may start the first
 * refresh. A refresh resets page to 1 and sets mFlagRefresh, then loads the banner and the list;
 * load-more raises page; the list response replaces or appends items depending on mFlagRefresh. No
 * list is requested while fid is null, and SetfidEvent is what normally supplies it; in search
 * mode (isseach) refresh and load-more post GetContentDataEvent instead of calling the server.
 */
package com.calmeza.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.NewsBannerSqjy;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.GetContentDataEvent;
import com.belvaren.modle.event.RefreshFragmentEvent;
import com.belvaren.modle.event.SetfidEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.modle.event.UpdateHeadEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FileUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;
import com.calmeza.adapter.UGCItemRecycleViewAdapter;
import com.calmeza.ui.activity.FabuActivity;
import com.calmeza.ui.activity.FabuActivity2;
import com.calmeza.ui.activity.SingleTopicActivity;
import com.calmeza.ui.activity.SingleVideoActivity;
import com.calmeza.ui.activity.UserPersonalPageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * Acts as its own refresh and load-more listener and as the adapter's click callback; the
 * I_Control methods init, getDbList, getServerList and setData form the loading chain that both
 * refresh paths run through.
 */
public class GcFragment extends NewsBaseFragment implements I_Control, OnRefreshListener, UGCItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;

    @ViewInject(R.id.nil_root)
    private RelativeLayout nil_root;

    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;//RecyclerView列表展示fragment
    @ViewInject(R.id.open_select)
    private ImageView open_select;//录制视频和选择照片的事件

    @ViewInject(R.id.backcs_iv)
    private ImageView backcs_iv;//重新加载刷新fragment事件

    /**
     * Gates the list's touch listener; once setdontposthideevent clears it, this instance never
     * posts ShowOrHideMainTopEvent again.
     */
    private boolean posthideEvent = true;
    /**
     * mTouchSlop is filled in onCreate from ViewConfiguration. position is overwritten in onCreate
     * from the "position" argument; 0 makes the first view creation attempt a load, and -999 hides
     * the whole view.
     */
    private int mTouchSlop, position = -1;//滑动阈值

    /**
     * Sent as the "pageSize" body parameter next to "page" on every list request.
     */
    private static final int pageSize = 15;//记载的数量
    /**
     * Created in onCreateView before firtstInitData runs, because initScrollList configures and
     * attaches it.
     */
    private UGCItemRecycleViewAdapter adapter;//广场页的fragment

    /**
     * Reset to true on every onCreateView and cleared by init or getDbList, so init's autoRefresh
     * fires at most once per created view.
     */
    private boolean isfirstin = true;
    /**
     * Limits setHeaderView to one call per created view, so the banner view is never added as
     * a header twice.
     */
    private boolean banneradded = false;
    /**
     * Stays null until SetfidEvent or the backcs_iv click sets it; while null, init does nothing
     * and getServerList only stops the spinners. The click sets it to "", which is not null, so
     * the request then goes out.
     */
    private String fid;
    private String tag;
    private String topicid;//跳转或数据请求时不同的id或是表
    private String uid;//跳转或数据请求时不同的id或是表
    private String channelType;
    private NewsChannelBean channelbean;
    private NewsBannerSqjy banner;
    private List<NewsPageListBean> mViewPagelist;
    private boolean mIsVisibleToUser = true;//是否可见页
    /**
     * One-based page index: refresh sets it to 1 and onLoadMore adds 1 before requesting, so after
     * one refresh and two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Cache root under which getFlash looks for the saved banner JSON when the network request
     * fails.
     */
    private String newsItemPath;
    /**
     * A single event object reused for every post; setShow changes it just before each post.
     */
    private ShowOrHideMainTopEvent showtopevent;
    private String destPath;

    /**
     * When true, refresh and load-more do not request data here; they post GetContentDataEvent
     * with way 0 or 1 for another component to handle.
     */
    public void setIsseach(boolean isseach) {
        this.isseach = isseach;
    }

    private boolean isseach = false;
    private String adid, adtype;//广告id，广告type
    /**
     * Used for the banner instance, the banner cache folder name and the banner request path, so
     * all three refer to the same banner.
     */
    private String bannerTid = "516";//banner的tid
    private int adposition;//广告位置
    private boolean withad = true;
    /**
     * Lets firtstInitData call init when position is not 0; it only has an effect if it is set
     * before onCreateView runs.
     */
    private boolean needRefresh;
    private float mFirstY, mLastY;
    /**
     * true为刷新模式，false为加载模式
     */
    private boolean mFlagRefresh;

    /**
     * Default factory: stores position and channel bean, and adds the logged-in user's uid when
     * there is one. No "visibility" key is written, so getInt returns 0 (View.VISIBLE): the pick
     * button shows and the header keeps its default colour.
     */
    public static final GcFragment newInstance(int num, NewsChannelBean bean) {
        GcFragment newFragment = new GcFragment();
        Bundle bundle = getBundle(num, bean);
        if (SPUtil.getInstance().getUser() != null) {
            bundle.putString("uid", SPUtil.getInstance().getUser().getUid());
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Base arguments shared by all three factories; onCreate reads "position" and "bean" from
     * here.
     */
    private static Bundle getBundle(int num, NewsChannelBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", num);
        bundle.putSerializable("bean", bean);
        return bundle;
    }

    /**
     * Personal-list factory: the explicit uid replaces the logged-in one, and visibility GONE
     * hides the pick button and recolours the refresh header.
     */
    public static final GcFragment newInstance(int num, NewsChannelBean bean, String tag, String uid, boolean ispersonal) {
        GcFragment newFragment = new GcFragment();
        Bundle bundle = getBundle(num, bean);
        bundle.putString("tag", tag);
        bundle.putString("uid", uid);
        bundle.putBoolean("ispersonal", ispersonal);
        bundle.putInt("visibility", View.GONE);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    /**
     * Topic factory: hides the pick button and recolours the header like the personal variant, and
     * also stores topicid and a "topicvisibility" flag.
     */
    public static final GcFragment newInstance(int num, NewsChannelBean bean, String topicid) {
        GcFragment newFragment = new GcFragment();
        Bundle bundle = getBundle(num, bean);
        bundle.putInt("visibility", View.GONE);
        bundle.putInt("topicvisibility", View.GONE);
        bundle.putString("topicid", topicid);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    /**
     * Must be called before onCreateView to take effect, since only firtstInitData reads it.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public GcFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate overwrites position from the arguments, so a value set before onCreate is lost;
     * onCreateView reads whatever is current when the view is built.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setdontposthideevent() {
        posthideEvent = false;
    }

    /**
     * Requires arguments to be present, which all factories ensure and the bare constructor does
     * not. EventBus registration here pairs with unregister in onDestroy, so events keep arriving
     * across view recreation for the whole fragment life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
        tag = getArguments().getString("tag");
        topicid = getArguments().getString("topicid");
        uid = getArguments().getString("uid");
        position = getArguments().getInt("position");
        // Distance in pixels a finger must travel before it counts as a drag; the touch listener
        // adds 50 to it.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters: injection must come before any view field is used, initTopView must create
     * banner before initScrollList calls banner.getView(), and the adapter must exist before
     * firtstInitData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_recycleview, container, false);
        // Fills the @ViewInject fields and binds the @Event onClick handler to backcs_iv and
        // open_select.
        x.view().inject(this, view);
        // Re-armed for every new view, so a recreated view can auto-refresh once again.
        isfirstin = true;
        banneradded = false;
        initTopView();

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        news_item_sv.setLayoutManager(manager);

        ClassicsHeader header = new ClassicsHeader(activity).setEnableLastTime(false);
        // Only the personal and topic factories store GONE here, so only those lists get the
        // barColor header.
        if (View.GONE == getArguments().getInt("visibility")) {
            header.setPrimaryColorId(R.color.barColor);
        }
        newsitem_smart_layout.setRefreshHeader(header);
        // A finish duration of 0 makes the footer close immediately after finishLoadMore.
        newsitem_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);
        // Starts with no data; items arrive later through appendData in setData.
        adapter = new UGCItemRecycleViewAdapter(activity, null,false);
        backcs_iv.setVisibility(View.VISIBLE);
        // Position -999 still sets up the list, but hides the pick button and the whole fragment
        // view.
        if (position == -999) {
            firtstInitData();
            hideEdit();
            view.setVisibility(View.GONE);
        } else {
            firtstInitData();
            // A missing key yields 0, which is View.VISIBLE.
            int v = getArguments().getInt("visibility");
            open_select.setVisibility(v);
        }
        return view;
    }

    private void hideEdit() {
        open_select.setVisibility(View.GONE);
    }

    /**
     * Always wires the list; loading starts only for position 0 or needRefresh, and even then init
     * waits for a non-null fid, so the first load usually comes from SetfidEvent.
     */
    private void firtstInitData() {
        initScrollList();
        if (position == 0 || needRefresh) {
            init();
        }
    }

    /**
     * The banner is built for bannerTid; its view becomes the adapter header in initScrollList.
     */
    private void initTopView() {
        banner = NewsBannerSqjy.Instance(activity, bannerTid,true);
    }

    /**
     * The list may be null, which happens when the response cannot be parsed or its code is not
     * 200.
     */
    private void setFlashData(List<NewsPageListBean> viewPagelist) {
        banner.reFreshFlashData(viewPagelist);
    }

    /**
     * Loads banner items from the network, falling back to a cached copy on failure. Both paths
     * take only a code of 200 as valid and read the items from data.flash; anything else refreshes
     * the banner with null.
     */
    private void getFlash() {
        LogUtil.i("tid-->" + channelbean.getTid());
        // Cache location: <cache root>/channel_<bannerTid>/flash, read only in onFailure.
        final File flashfjson = App.getFile(newsItemPath + File.separator + "channel_" + bannerTid + File.separator + "flash");
        // A number in 0 to 9,999,999 appended as a query string, so each request URL differs from
        // the last.
        int rand = (int) (Math.random() * 10000000);
        String flash_url = "https://appatt.news.example/app/files/Public/flash/json/" + bannerTid + "/1.json?" + rand;
        LogUtil.i("getFlash-->" + flash_url);
        RequestParams params = new RequestParams(flash_url);
        httpUtils.send(HttpMethod.GET, flash_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject1 = FjsonUtil.parseObject(s);
                List<NewsPageListBean> viewPagelist = null;
                if (jsonObject1 == null) {
                    setFlashData(viewPagelist);
                    return;
                }
                if (200 == jsonObject1.getIntValue("code")) {
                    JSONObject jsonObject = jsonObject1.getJSONObject("data");
                    viewPagelist = FjsonUtil.parseArray(jsonObject.getString("flash"), NewsPageListBean.class);
                }
                // Skips the banner update once the activity is destroyed, since the response can
                // arrive after the screen is gone.
                if (CommonUtils.isDestroy(activity)) {
                    return;
                }
                setFlashData(viewPagelist);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.i("getFlash-failed");
                // Failure path reads the cached file instead; if it cannot be parsed the banner is
                // refreshed with null and the file is deleted, so the next failure does not try it
                // again.
                JSONObject jsonObject1 = FjsonUtil.parseObject(App.getFileContent(flashfjson));
                List<NewsPageListBean> viewPagelist = null;
                if (jsonObject1 == null) {
                    setFlashData(viewPagelist);
                    flashfjson.delete();
                    return;
                }
                if (200 == jsonObject1.getIntValue("code")) {
                    JSONObject jsonObject = jsonObject1.getJSONObject("data");
                    viewPagelist = FjsonUtil.parseArray(jsonObject.getString("flash"), NewsPageListBean.class);
                }
                if (CommonUtils.isDestroy(activity)) {
                    return;
                }
                setFlashData(viewPagelist);

            }
        });

    }


    /**
     * Shows follow buttons, routes item clicks to this fragment, adds the banner header once,
     * attaches the adapter and installs the drag listener that shows or hides the main top bar.
     */
    private void initScrollList() {
        adapter.setIsShowFollow(true);
        adapter.setonItemClickListener(GcFragment.this);
        if (!banneradded) {
            banneradded = true;
            adapter.setHeaderView(banner.getView());
        }
        news_item_sv.setAdapter(adapter);
        // Compares each move against the down position. With a slop of 24 px, a drag of more than
        // 74 px down posts show=true and more than 74 px up posts show=false; smaller drags post
        // nothing. Past the threshold it posts on every move event, not once per gesture.
        news_item_sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        //按下
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent) {
                            mLastY = event.getY();
                            LogUtil.e("mFirstY" + mFirstY);
                            LogUtil.e("mLastY" + mLastY);
                            if (mLastY - mFirstY > mTouchSlop + 50) {
                                LogUtil.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                EventBus.getDefault().post(showtopevent);
                            } else if (mFirstY - mLastY > mTouchSlop + 50) {
                                LogUtil.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                            }
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * backcs_iv sets fid to "" so getServerList no longer stops early, then runs a full refresh.
     * open_select shows a bottom sheet to choose pictures, a video, or cancel.
     */
    @Event({R.id.backcs_iv, R.id.open_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.backcs_iv:
                fid = "";
                refresh();
                break;
            case R.id.open_select:
                // builder drives the choice sheet; dialogBuilder is kept apart for the permission
                // explanation shown after the sheet is dismissed.
                final SetTouxiangDialog.Builder builder = new SetTouxiangDialog.Builder(activity);
                final SetTouxiangDialog.Builder dialogBuilder = new SetTouxiangDialog.Builder(activity);
                builder.setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog, null))
                        .setFirstSelected(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.getDialog().dismiss();
                                RxPermissions rxPermissions1 = new RxPermissions(activity);
                                // If storage permission is already granted the picker opens at
                                // once; otherwise an explanation dialog appears first and the
                                // system request is made only if the user answers yes.
                                if (rxPermissions1.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    choosePicture();
                                } else {
                                    dialogBuilder.setContentView("“示例新闻”需要访问您的相机权限和存储权限用于展示相册图片以及拍照，是否允许授权？")
                                            .setTitle("授权申请").setyesButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.getDialog().dismiss();
                                            RxPermissions rxPermissions = new RxPermissions(activity);
                                            // The result arrives asynchronously: granted opens the
                                            // picture picker, denied shows a toast pointing to the
                                            // system settings.
                                            rxPermissions
                                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean granted) {
                                                            if (granted) {
                                                                choosePicture();
                                                            } else {
                                                                // Oups permission denied
                                                                TUtils.toast("请在设置->权限->示例新闻处找到存储权限并授权");
                                                            }
                                                        }
                                                    });
                                        }
                                    }).setnoButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.getDialog().dismiss();
                                        }
                                    }).createTwoButtonDialog2().show();
                                }

                            }
                        }).setSecondSelected(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.getDialog().dismiss();
                        RxPermissions rxPermissions1 = new RxPermissions(activity);
                        // Same permission flow as the picture option, but ends in the video
                        // picker.
                        if (rxPermissions1.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            chooseVideo();
                        } else {
                            dialogBuilder.setContentView("“示例新闻”需要访问您的相机权限和存储权限用于展示相册视频以及录制视频，是否允许授权？")
                                    .setTitle("授权申请").setyesButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.getDialog().dismiss();
                                    RxPermissions rxPermissions = new RxPermissions(activity);
                                    rxPermissions
                                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean granted) {
                                                    if (granted) {
                                                        chooseVideo();
                                                    } else {
                                                        // Oups permission denied
                                                        TUtils.toast("请在设置->权限->示例新闻处找到存储权限并授权");
                                                    }
                                                }
                                            });
                                }
                            }).setnoButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.getDialog().dismiss();
                                }
                            }).createTwoButtonDialog2().show();
                        }
                    }
                })
                        .setcancelButton(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.getDialog().dismiss();
                            }
                        }).createSingleButtonDialog().show(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * Video picker: camera enabled, 4 columns, one selection. Zero-byte files and video/mp2ts
     * files are filtered out and hidden; only the first result's path is passed on, and cancel
     * does nothing.
     */
    private void chooseVideo() {
        Widget widget = getWidget("选择视频");
        Album.video(activity) // 选择视频。
                .multipleChoice()
                .camera(true) // 是否有拍照功能。
                .columnCount(4) // 列表的列数。
                .selectCount(1) // 多选时最大的选择个数。
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long aLong) {
                        // Returning true for a size of 0 excludes empty files from the list.
                        return aLong == 0;
                    }
                })
                .filterMimeType(new Filter<String>() { // 允许用户定义多个，按照MimeType去过滤。
                    @Override
                    public boolean filter(String s) {
                        if ("video/mp2ts".equals(s)) {
                            return true;
                        }
                        return false;
                    }
                })
                .afterFilterVisibility(false) // 被过滤的文件是否可见。
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result != null && result.size() > 0) {
                            String path = result.get(0).getPath();
                            doTranscodeAlbum(path);
                        }
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {

            }
        }).start();
    }

    /**
     * Pre-API 24 form that reads the single deprecated locale field.
     */
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }


    /**
     * Needs API 24 (N) or later for getLocales; getLocale ensures it is only called there.
     */
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Picks the primary system locale with whichever accessor the running API level supports.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }
        return sysLocale;
    }

    /**
     * 选择视频后跳转发布页，不需要转码
     */
    private void doTranscodeAlbum(String path) {
        // Validates before publishing: a failing size read or a duration of 0 shows the same
        // unsupported-format toast and stops. On success FabuActivity2 gets the path as both
        // "path" and "oldpath", the cid from getCid and an empty fid, started with request code
        // 3333.
        long videoSize = 0;
        try {
            videoSize = FileUtils.getFileSize(new File(path));
        } catch (Exception e) {
            LogUtil.e("222" + e);
            TUtils.toast("文件格式不支持!");
            return;
        }
        long time = FileUtils.getVideoDuration(path);
        if (0 == time) {
            TUtils.toast("文件格式不支持!");
            return;
        }
        LogUtil.e("videoPath== " + path + " videoSize== " + videoSize);
        Intent intent = new Intent(activity, FabuActivity2.class);
        intent.putExtra("path", path);
        intent.putExtra("oldpath", path);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", "");
        startActivityForResult(intent, 3333);
    }

    /**
     * Image variant: collects every selected path into a string list under "path" and opens
     * FabuActivity with the same cid, empty fid and request code as the video flow.
     */
    private void doTranscodeAlbum(ArrayList<AlbumFile> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (AlbumFile file : list) {
            paths.add(file.getPath());
        }
        Intent intent = new Intent(activity, FabuActivity.class);
        intent.putExtra("path", paths);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", "");
        startActivityForResult(intent, 3333);
    }

    /**
     * Image picker: camera enabled, 4 columns, up to 9 selections, zero-byte files filtered out
     * and hidden.
     */
    private void choosePicture() {
        Widget widget = getWidget("选择图片");
        Album.image(activity) // 选择图片。
                .multipleChoice()
                .camera(true) // 是否有拍照功能。
                .columnCount(4) // 列表的列数。
                .selectCount(9) // 多选时最大的选择个数。
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long aLong) {
                        return aLong == 0;
                    }
                })
                .afterFilterVisibility(false) // 被过滤的文件是否可见。
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // Only null is rejected; an empty list still opens the publish screen with
                        // no paths.
                        if (result != null) {
                            doTranscodeAlbum(result);
                        }
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {

            }
        }).start();
    }

    /**
     * Dark picker theme: black status bar, barColor toolbar and navigation bar, and the given
     * title.
     */
    private Widget getWidget(String title) {
        return Widget.newDarkBuilder(activity)
                .title(title)
                .statusBarColor(ContextCompat.getColor(activity, R.color.black))
                .toolBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .navigationBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .build();
    }

    /**
     * Hands the tapped item, cast to UGCBean, to ItemClickUtils with the current activity.
     */
    @Override
    public void doitemclick(View view, int position) {
        LogUtil.i("position-->" + position + "  id-->" + view.getId());
        ItemClickUtils.UGCitemClick((UGCBean) adapter.getItem(position), activity);
    }

    /**
     * Routes clicks on child views by id: video area opens the video screen, avatar opens the
     * user's page, topic area opens the topic screen; other ids do nothing. "ispersonal" is true
     * when the post's uid equals the logged-in user's uid.
     */
    @Override
    public void doclick(View v, UGCBean o) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.video_play_rl:
                intent.putExtra("bean", o);
                intent.setClass(activity, SingleVideoActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.user_pic:
                intent.putExtra("ispersonal", spu.getUser() != null && o.getUid().equals(spu.getUser().getUid()));
                intent.putExtra("bean", o);
                intent.setClass(activity, UserPersonalPageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.topic_rl:
                intent.putExtra("bean", o);
                intent.setClass(activity, SingleTopicActivity.class);
                activity.startActivity(intent);
                break;
        }

    }

    /**
     * Called by the refresh layout for both a user pull and autoRefresh, so init and SetfidEvent
     * also end up here.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Re-enables load-more and footer translation, which a 209 response may have turned off.
     * Outside search mode it reloads both the banner and the first list page; in search mode it
     * posts way 0.
     */
    private void refresh() {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        page = 1;
        mFlagRefresh = true;
        newsitem_smart_layout.setEnableFooterTranslationContent(true);
        newsitem_smart_layout.setEnableLoadMore(true);
        if (!isseach) {
            getFlash();
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(0));
        }
    }

    /**
     * page is raised before the request; from page 1 the next request asks for page 2.
     * mFlagRefresh false makes the response append instead of replace.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LogUtil.i("上拉加载");
        mFlagRefresh = false;
        page += 1;
        if (!isseach) {
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(1));
        }
    }

    /**
     * Runs only once the adapter exists, fid is set and the view has not loaded yet; autoRefresh
     * shows the header and calls onRefresh.
     */
    @Override
    public void init() {
        if (adapter != null && fid != null && isfirstin) {
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }

    /**
     * Calls getServerList directly with no local read, and marks the view as loaded so init will
     * not auto-refresh it again.
     */
    @Override
    public void getDbList() {
        getServerList();
        isfirstin = false;
    }

    /**
     * Posts fid, page and pageSize with a token and a signature from MD5.addSignDecrepted. Both
     * finish calls run on every outcome because either the header or the footer may be spinning.
     */
    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        if (fid == null) {
            if (!mFlagRefresh) {
                page -= 1;
            }
            newsitem_smart_layout.finishLoadMore();
            newsitem_smart_layout.finishRefresh();
            return;
        }
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        MD5.addSignDecrepted(params, 0);

        String url = "https://gmappact.news.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList";
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("getNewsList-->" + s);
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                JSONObject jsonObject = FjsonUtil.parseObject(s);
                if (jsonObject != null) {
                    // Clearing only in refresh mode replaces the old items; in load-more mode the
                    // new page is added after the existing ones.
                    if (mFlagRefresh) {
                        adapter.clear();
                    }
                    setData(jsonObject);
                } else {
                    // An unparseable response leaves the items unchanged and only redraws.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String s) {
                if (!mFlagRefresh) {
                    page -= 1;
                }
                adapter.notifyDataSetChanged();
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                LogUtil.e("error msg:" + s);
            }
        });
    }

    /**
     * Code 200 parses data.list and appends it, passing mFlagRefresh on; a missing data object
     * adds nothing. Code 209 toasts the server message and disables load-more until the next
     * refresh re-enables it. Any other code toasts the message and keeps load-more on.
     */
    @Override
    public void setData(JSONObject jsonObject) {
        int code = jsonObject.getIntValue("code");
        JSONObject dataObject;
        switch (code) {
            case 200:
                dataObject = jsonObject.getJSONObject("data");
                if (dataObject == null) break;
                List<UGCBean> ugcBeans = FjsonUtil.parseArray(dataObject.getString("list"), UGCBean.class);
                adapter.appendData(ugcBeans, mFlagRefresh);
                adapter.notifyDataSetChange();
                break;
            case 209:
                TUtils.toast(jsonObject.getString("msg"));
                newsitem_smart_layout.setEnableFooterTranslationContent(false);
                newsitem_smart_layout.setEnableLoadMore(false);
                adapter.notifyDataSetChange();
                return;
            default:
                TUtils.toast(jsonObject.getString("msg"));
                adapter.notifyDataSetChange();
                break;
        }
    }

    @Override
    public void onPause() {
        LogUtil.e(getTitle() + "yong" + " fragment onPause");
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters before the base teardown, matching the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtil.e(getTitle() + "yong" + " fragment onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.e(getTitle() + "yong" + " fragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.e(getTitle() + "yong" + " fragment onStop");
        super.onStop();
    }


    /**
     * Only logs; visibility changes do not start or stop loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);
    }

    /**
     * Reports one view of a post: nid is the post's tid, type its rtype, uid the logged-in user's
     * or "1" when none, plus a device id; the request is signed with mode 3. A successful response
     * goes to setViewCount with the same list position.
     */
    public void addCount(final UGCBean bean, String tid, final int positon) {
        LogUtil.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", bean.getTid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", bean.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://gmappact.news.example/money/gmrmpoints/gmugc.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("addCount" + s);
                JSONObject jsonObject = FjsonUtil.parseObject(s);
                setViewCount(jsonObject, bean, positon);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.i("failed msg-->" + s);
            }
        });

    }


    /**
     * On code 200 posts AddViewCountEvent with the returned viewcount, this fragment's channel tid
     * and the list position; a null parse result or any other code posts nothing.
     */
    private void setViewCount(JSONObject jsonObject, UGCBean item, int position) {
        if (jsonObject == null) {
            return;
        }
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            JSONObject object = jsonObject.getJSONObject("data");
            String viewcount = object.getString("viewcount");
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(viewcount);
            event.setTid(channelbean.getTid());
            event.setPosition(position);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * An external request to reload this list; runs the same refresh as a pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFragmentEvent event) {
        refresh();
    }

    /**
     * Main way a list gets its fid: only events marked isgc apply, and autoRefresh then starts the
     * first load, which init alone cannot do while fid is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetfidEvent event) {

        if (event.getIsgc()) {
            fid = event.getFid();
            newsitem_smart_layout.autoRefresh();
        }
    }

    /**
     * Profile head updates reload the list, so posts show the new avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHeadEvent event) {
        refresh();//刷新广场
    }

    /**
     * Null check covers calls made before the view is injected or after it is gone.
     */
    public void hide() {
        if (nil_root != null) {
            nil_root.setVisibility(View.GONE);
        }
    }

    /**
     * Same null guard as hide, making nil_root visible again.
     */
    public void show() {
        if (nil_root != null) {
            nil_root.setVisibility(View.VISIBLE);
        }
    }

    private void getAnotherList() {
    }
}
