/*
 * Shows a paged feed of user posts in a RecyclerView with pull-to-refresh and load-more, topped by
 * a banner header, and lets the user start a picture or video post through a permission check, an
 * album picker and a publish activity. Nothing is requested until a SetfidEvent for this
 * fragment's bannerTid supplies fid; after that autoRefresh drives onRefresh, then refresh, then
 * getFlash for the banner and getDbList, then getServerList, then setData, which fills the
 * adapter. page and mFlagRefresh are shared between the refresh and load-more paths and the
 * response handler, so they must be set before each request goes out. EventBus is registered in
 * onCreate and unregistered in onDestroy, so the event handlers stay live for the whole fragment
 * lifetime. A touch listener on the list also posts ShowOrHideMainTopEvent as the user drags.
 */
package com.calmeza.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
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

import androidx.annotation.Nullable;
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
import com.belvaren.modle.event.UpdataUGCListEvent;
import com.belvaren.modle.event.UpdateCommunityEvent;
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
import com.calmeza.utils.UGCConstants;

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
 * Acts as the I_Control list controller, the refresh and load-more listener for the
 * SmartRefreshLayout, and the item-click callback of UGCItemRecycleViewAdapter, so list requests,
 * gestures and item taps all end up in this one instance.
 */
public class MySqFragment extends NewsBaseFragment implements I_Control, OnRefreshListener, UGCItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {

    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;
    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;
    @ViewInject(R.id.backcs_iv)
    private ImageView backcs_iv;

    @ViewInject(R.id.open_select)
    private ImageView open_select;
    @ViewInject(R.id.nil_root)
    private RelativeLayout nil_root;
    private UGCItemRecycleViewAdapter adapter;

    /**
     * page starts at 1, is reset to 1 by refresh and goes up by one in onLoadMore. position is
     * overwritten in onCreate from the arguments.
     */
    private int page = 1, position = -1;
    /**
     * Sent as the pageSize body parameter on every list request.
     */
    private static final int pageSize = 15;
    /**
     * When true, the next list response replaces the adapter contents (adapter.clear plus
     * appendData with true). When false, the response is appended as a further page.
     */
    private boolean mFlagRefresh;
    /**
     * Null until a matching SetfidEvent arrives or backcs_iv sets it to an empty string. While it
     * is null, init defers and getServerList only stops the refresh indicators.
     */
    private String fid;
    /**
     * Cleared by setdontposthideevent. The touch listener checks it on every ACTION_MOVE and stops
     * posting show or hide events once it is false.
     */
    private boolean posthideEvent = true;
    private boolean withad = true;
    /**
     * One event instance is reused for every post; only its show flag changes between posts.
     */
    private ShowOrHideMainTopEvent showtopevent;
    private String adtype;
    private String adid;
    private int adposition;
    private List<NewsPageListBean> mViewPagelist;
    private String tag;
    private String topicid;
    private String uid;
    /**
     * Makes sure the first automatic refresh happens once. onCreateView sets it back to true, and
     * getDbList or the first autoRefresh clears it.
     */
    private boolean isfirstin = true;
    private String destPath;
    /**
     * mFirstY is taken on ACTION_DOWN and mLastY on each ACTION_MOVE. Their difference is compared
     * against mTouchSlop plus 50 pixels.
     */
    private float mFirstY;
    private float mLastY;
    private int mTouchSlop;
    private NewsBannerSqjy banner;
    /**
     * Stops the banner view from being added to the adapter as a header more than once per
     * view.
     */
    private boolean banneradded = false;
    private String newsItemPath;

    /**
     * Defaults to an empty string and is replaced from the arguments in onCreate. Used to filter
     * SetfidEvents, to build the banner cache path and request, and to configure the banner.
     */
    private String bannerTid = "";
    /**
     * When true, refresh and load-more post GetContentDataEvent instead of loading data
     * themselves, leaving the fetch to whoever handles that event.
     */
    private boolean isseach = false;
    private NewsChannelBean channelbean;
    private String channelType;
    /**
     * Lets a fragment whose position is not 0 still refresh automatically once fid arrives. init
     * also sets it when it has to defer.
     */
    private boolean needRefresh;
    private boolean mIsVisibleToUser = true;

    /**
     * Must be called before the first refresh to take effect, because refresh and onLoadMore read
     * the flag on each call.
     */
    public void setIsseach(boolean isseach) {
        this.isseach = isseach;
    }

    /**
     * Read by firtstInitData during onCreateView and again by the SetfidEvent handler, so setting
     * it after the view exists still affects the first SetfidEvent.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Builds the default feed instance. It adds the logged-in user's uid when a user exists, plus
     * the banner tid for the stored community. A null tid becomes an empty string, so the
     * SetfidEvent handler's bannerTid.equals always has a non-null receiver for fragments made
     * here.
     */
    public static final MySqFragment newInstance(int position, NewsChannelBean mChannelBean) {
        MySqFragment newsBaseFragment = new MySqFragment();
        Bundle bundle = getBundle(position, mChannelBean);
        if (SPUtil.getInstance().getUser() != null) {
            bundle.putString("uid", SPUtil.getInstance().getUser().getUid());
        }
        String tid = UGCConstants.getCommunityBannerTid(SPUtil.getInstance().getCommunityid());
        bundle.putString("bannertid", tid == null ? "" : tid);
        newsBaseFragment.setArguments(bundle);
        return newsBaseFragment;
    }

    /**
     * Holds the arguments shared by all three factories: the channel position and the serialized
     * channel bean read back in onCreate.
     */
    private static Bundle getBundle(int position, NewsChannelBean mChannelBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", mChannelBean);
        return bundle;
    }

    /**
     * Personal-page variant. Its visibility extra of View.GONE hides open_select and tints the
     * refresh header with barColor. It puts no bannertid, so bannerTid comes only from the
     * arguments.
     */
    public static final MySqFragment newInstance(int position, NewsChannelBean mChannelBean, String tag, String uid, boolean ispersonal) {
        MySqFragment newsBaseFragment = new MySqFragment();
        Bundle bundle = getBundle(position, mChannelBean);
        bundle.putString("tag", tag);
        bundle.putString("uid", uid);
        bundle.putBoolean("ispersonal", ispersonal);
        bundle.putInt("visibility", View.GONE);
        newsBaseFragment.setArguments(bundle);
        return newsBaseFragment;

    }

    /**
     * Topic variant. It hides the publish button the same way and stores topicid. The
     * topicvisibility extra is put here but is never read in this class.
     */
    public static final MySqFragment newInstance(int position, NewsChannelBean mChannelBean, String topicid) {
        MySqFragment newsBaseFragment = new MySqFragment();
        Bundle bundle = getBundle(position, mChannelBean);
        bundle.putInt("visibility", View.GONE);
        bundle.putInt("topicvisibility", View.GONE);
        bundle.putString("topicid", topicid);
        newsBaseFragment.setArguments(bundle);
        return newsBaseFragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Called by a host that does not want this list to show or hide its top bar while the user
     * scrolls.
     */
    public void setdontposthideevent() {
        this.posthideEvent = false;
    }


    /**
     * getArguments is dereferenced without a check, so the fragment must be created through one of
     * the newInstance factories.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
        tag = getArguments().getString("tag");
        topicid = getArguments().getString("topicid");
        uid = getArguments().getString("uid");
        position = getArguments().getInt("position");
        bannerTid = getArguments().getString("bannertid");
        // The scaled touch slop is device dependent. The swipe threshold used by the touch
        // listener is this value plus 50 pixels.
        mTouchSlop = ViewConfiguration.get(activity)
                .getScaledTouchSlop();
        // Registering here and unregistering in onDestroy keeps every @Subscribe handler active
        // for the whole fragment lifetime, including while the view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_recycleview, container, false);
        // Injection must come first, because every following call touches an injected view.
        x.view().inject(this, view);
        // Reset on each view creation so a recreated view can autoRefresh once more through init
        // or the SetfidEvent handler.
        isfirstin = true;
        // Must run before firtstInitData, because initScrollList adds banner.getView() as the
        // adapter header.
        initTopView();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        news_item_sv.setLayoutManager(mLinearLayoutManager);
        ClassicsHeader ch = new ClassicsHeader(activity).setEnableLastTime(false);
        // getInt returns 0 for a missing key, so only the personal and topic factories, which
        // store View.GONE, get the barColor header.
        if (View.GONE == getArguments().getInt("visibility"))
            ch.setPrimaryColorId(R.color.barColor);
        newsitem_smart_layout.setRefreshHeader(ch);
        newsitem_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);
        // The adapter starts with no data. It must exist before firtstInitData wires it to the
        // RecyclerView.
        adapter = new UGCItemRecycleViewAdapter(activity, null, false);
        backcs_iv.setVisibility(View.VISIBLE);
        // A position of -999 still sets up the list but hides the whole fragment view and the
        // publish button.
        if (position == -999) {
            firtstInitData();
            hideEdit();
            view.setVisibility(View.GONE);
        } else {
            firtstInitData();
            // With the default factory the visibility key is missing and getInt returns 0, which
            // equals View.VISIBLE, so the publish button shows. The other factories store
            // View.GONE.
            int visibility = getArguments().getInt("visibility");
            open_select.setVisibility(visibility);
        }
        return view;
    }

    private void hideEdit() {
        open_select.setVisibility(View.GONE);
    }

    /**
     * The list is always wired up, but only position 0 or a set needRefresh calls init. On first
     * creation fid is still null, so init just sets needRefresh and returns, and the later
     * SetfidEvent handler then performs the autoRefresh.
     */
    private void firtstInitData() {
        initScrollList();
        if (position == 0 || needRefresh) {
            init();
        }
    }

    private void initTopView() {
        // The banner is bound to bannerTid at creation time. Later community changes reach it
        // through settid in the UpdateCommunityEvent handler.
        banner = NewsBannerSqjy.Instance(activity, bannerTid, false);
    }

    /**
     * A null list is passed through unchanged whenever the response cannot be parsed or its code
     * is not 200.
     */
    private void setFlashData(List<NewsPageListBean> list) {
        banner.reFreshFlashData(list);
    }


    /**
     * The cache file sits at newsItemPath/channel_<bannerTid>/flash. It is only read, never
     * written, here, and only when the network request fails.
     */
    private void getFlash() {
        LogUtil.i("tid-->" + channelbean.getTid());
        File file = App.getFile(newsItemPath + File.separator + "channel_" + bannerTid + File.separator + "flash");
        // A random integer from 0 to 9,999,999 is appended as the query string, so each request
        // URL differs. For example, Math.random() returning 0.1234567 gives ?1234567.
        double vlaue = Math.random() * 10000000;
        int radom = (int) vlaue;
        String url = "https://static.news.example/files/Public/flash/json/" + bannerTid + "/1.json?" + radom;
        LogUtil.i("getFlash-->" + url);
        RequestParams requestParams = new RequestParams(url);
        httpUtils.send(HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // An unparseable body clears the banner at once. A parsed body with any code other
                // than 200 leaves tops null, so the banner is also cleared, but only if the
                // activity is not destroyed.
                JSONObject jsonObject = FjsonUtil.parseObject(result);
                List<NewsPageListBean> tops = null;
                if (jsonObject == null) {
                    setFlashData(tops);
                    return;
                }
                int code = jsonObject.getIntValue("code");
                if (200 == code) {
                    JSONObject json = jsonObject.getJSONObject("data");
                    // The flash array is read as a string from data and parsed into banner items.
                    tops = FjsonUtil.parseArray(json.getString("flash"), NewsPageListBean.class);
                }
                // Skips the banner update once the activity has been destroyed, since the callback
                // can arrive after that.
                if (CommonUtils.isDestroy(activity))
                    return;
                setFlashData(tops);
            }

            @Override
            public void onFailure(String error) {
                LogUtil.i("getFlash-failed");
                // fall back to the cached banner file
                JSONObject jsonObject = FjsonUtil.parseObject(App.getFileContent(file));
                List<NewsPageListBean> tops = null;
                // A cache that is missing or cannot be parsed clears the banner and deletes the
                // file, so the next failure does not read the same content again.
                if (jsonObject == null) {
                    setFlashData(tops);
                    if (file.exists())
                        file.delete();
                    return;
                }
                // The cached JSON is handled the same way as a live response: code 200 with a
                // data.flash array, checked against the activity state.
                int code = jsonObject.getIntValue("code");
                if (200 == code) {
                    JSONObject json = jsonObject.getJSONObject("data");
                    tops = FjsonUtil.parseArray(json.getString("flash"), NewsPageListBean.class);
                }
                if (CommonUtils.isDestroy(activity))
                    return;
                setFlashData(tops);
            }
        });
    }

    private void initScrollList() {
        // The adapter is created anew in each onCreateView, so the follow setting and click
        // listener are applied here every time the view is built.
        adapter.setIsShowFollow(true);
        adapter.setonItemClickListener(this);
        adapter.setonItemClickListener(this);
        // banneradded is cleared in onDestroyView, so the header is attached once for each new
        // view and adapter.
        if (!banneradded) {
            banneradded = true;
            adapter.setHeaderView(banner.getView());
        }
        news_item_sv.setAdapter(adapter);
        // The listener watches gestures alongside scrolling. Returning false at the end leaves the
        // event to the RecyclerView, so scrolling still works.
        news_item_sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!posthideEvent) {
                            break;
                        }
                        mLastY = event.getY();
                        // 产生了一次滑动
                        LogUtil.e("mFirstY" + mFirstY);
                        LogUtil.e("mLastY" + mLastY);
                        // Posts on every move event past the threshold, not once per gesture. With
                        // a slop of 16 the threshold is 66: a drag from y 100 to 170 gives 70,
                        // which posts show true, and a drag from 170 to 100 posts show false.
                        if (mLastY - mFirstY > mTouchSlop + 50) {
                            LogUtil.e("mLastY_手指下滑=" + mLastY);
                            // 向下滑动
                            showtopevent.setShow(true);
                            EventBus.getDefault().post(showtopevent);
                        } else if (mFirstY - mLastY > mTouchSlop + 50) {
                            LogUtil.e("mLastY_手指上滑=" + mLastY);
                            showtopevent.setShow(false);
                            EventBus.getDefault().post(showtopevent);
                        }
                        break;
                }
                return false;
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * backcs_iv sets fid to an empty string rather than null, so the following refresh passes
     * getServerList's null check and requests the list with an empty fid.
     */
    @Event(value = {R.id.backcs_iv, R.id.open_select})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.backcs_iv:
                fid = "";
                refresh();
                break;
            case R.id.open_select:
                // builder drives the bottom sheet of choices, and builder2 drives the permission
                // explanation dialog that appears when storage access is not yet granted.
                final SetTouxiangDialog.Builder builder = new SetTouxiangDialog.Builder(activity);
                final SetTouxiangDialog.Builder builder2 = new SetTouxiangDialog.Builder(activity);
                builder.setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog, null)).setFirstSelected(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.getDialog().dismiss();
                        RxPermissions rxPermission = new RxPermissions(activity);
                        // If the storage permission is already granted, the picker opens directly.
                        // Otherwise the explanation dialog comes first, and the system request is
                        // made only after the user taps yes.
                        boolean isGrand = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (isGrand) {
                            choosePicture();
                        } else {
                            builder2.setContentView("“示例资讯”需要访问您的相机权限和存储权限用于展示相册图片以及拍照，是否允许授权？").setTitle("授权申请").setyesButton("是", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            builder2.getDialog().dismiss();
                                            // The request answers asynchronously. A denial only
                                            // shows a toast pointing to the system settings.
                                            new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean granted) {
                                                    if (granted) {
                                                        choosePicture();
                                                    } else {
                                                        TUtils.toast("请在设置->权限->示例资讯处找到存储权限并授权");
                                                    }
                                                }
                                            });

                                        }
                                    })
                                    .setnoButton("否", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            builder2.getDialog().dismiss();

                                        }
                                    }).createTwoButtonDialog2().show();
                        }
                    }
                }).setSecondSelected(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The video option follows the same permission flow as the picture option,
                        // ending in chooseVideo.
                        builder.getDialog().dismiss();
                        RxPermissions rxPermission = new RxPermissions(activity);
                        boolean isGrand = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (isGrand) {
                            chooseVideo();
                        } else {
                            builder2.setContentView("“示例资讯”需要访问您的相机权限和存储权限用于展示相册视频以及录制视频，是否允许授权？").setTitle("授权申请").setyesButton("是", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            builder2.getDialog().dismiss();
                                            new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean granted) {
                                                    if (granted) {
                                                        chooseVideo();
                                                    } else {
                                                        TUtils.toast("请在设置->权限->示例资讯处找到存储权限并授权");
                                                    }
                                                }
                                            });

                                        }
                                    })
                                    .setnoButton("否", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            builder2.getDialog().dismiss();

                                        }
                                    }).createTwoButtonDialog2().show();
                        }
                    }
                }).setcancelButton(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        builder.getDialog().dismiss();
                    }
                }).createSingleButtonDialog().show(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * Allows exactly one video. Zero-byte files and the video/mp2ts MIME type are filtered out,
     * and afterFilterVisibility(false) hides them from the grid instead of greying them out.
     */
    private void chooseVideo() {
        Widget widget = getWidget("选择视频");
        Album.video(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(1)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long size) {
                        return size == 0;
                    }
                })
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String mimeType) {
                        return "video/mp2ts".equals(mimeType);
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // Only the first selected file's path is used, which matches
                        // selectCount(1). An empty or null result does nothing.
                        if (result != null && result.size() > 0) {
                            String path = result.get(0).getPath();
                            doTranscodeAlbum(path);

                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                    }
                })
                .start();
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Reads the first entry of the locale list on API 24 and above, and the single config.locale
     * on older versions.
     */
    private Locale getLocale() {

        Configuration config = getResources().getConfiguration();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    /**
     * Checks the video before publishing. A size read that throws, or a duration of 0, shows the
     * same unsupported-format toast and stops.
     */
    private void doTranscodeAlbum(String videoPath) {

        long videoSize;
        try {
            videoSize = FileUtils.getFileSize(new File(videoPath));
        } catch (Exception e) {
            LogUtil.e("222" + e);
            TUtils.toast("文件格式不支持!");
            return;
        }

        long videoDuration = FileUtils.getVideoDuration(videoPath);
        if (videoDuration == 0) {
            TUtils.toast("文件格式不支持!");
            return;
        }
        LogUtil.e("videoPath== " + videoPath + " videoSize== " + videoSize);
        // Opens FabuActivity2 with the same path in both path and oldpath, an empty fid, and the
        // community id turned into a string, using request code 3333.
        Intent intent = new Intent(activity, FabuActivity2.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("oldpath", videoPath);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", "");
        intent.putExtra("communityid", "" + spu.getCommunityid());
        startActivityForResult(intent, 3333);
    }


    /**
     * Collects the picked image paths into a string list in selection order and starts
     * FabuActivity with the same cid, empty fid, community and request code as the video path.
     */
    private void doTranscodeAlbum(ArrayList<AlbumFile> mAlbumFiles) {

        ArrayList<String> paths = new ArrayList<>();
        for (AlbumFile lm : mAlbumFiles) {
            paths.add(lm.getPath());
        }
        Intent intent = new Intent(activity, FabuActivity.class);
        intent.putExtra("path", paths);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", "");
        intent.putExtra("communityid", "" + spu.getCommunityid());
        startActivityForResult(intent, 3333);
    }

    /**
     * Allows up to nine images and filters out zero-byte files. Any non-null result is forwarded,
     * so an empty list would still open the publish screen.
     */
    private void choosePicture() {
        Widget widget = getWidget("选择图片");
        Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(9)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long size) {
                        return size == 0;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        if (result != null) {
                            doTranscodeAlbum(result);

                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                    }
                })
                .start();
    }

    /**
     * Both pickers share this dark theme. Only the title changes between them.
     */
    private Widget getWidget(String title) {
        return Widget.newDarkBuilder(activity)
                .title(title) // 选择页面标题。
                .statusBarColor(ContextCompat.getColor(activity, R.color.black)) // 状态栏颜色。
                .toolBarColor(ContextCompat.getColor(activity, R.color.barColor)) // Toolbar 颜色。
                .navigationBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .build();
    }


    /**
     * The adapter position is passed to adapter.getItem, and the item is cast to UGCBean, which
     * assumes every item position holds a post.
     */
    @Override
    public void doitemclick(View view, int position) {
        LogUtil.i("position-->" + position + "  id-->" + view.getId());
        ItemClickUtils.UGCitemClick((UGCBean) adapter.getItem(position), activity);

    }

    /**
     * Each tapped view id opens its own screen with the post bean. Ids not listed here are
     * ignored.
     */
    @Override
    public void doclick(View view, UGCBean bean) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.video_play_rl:
                intent.putExtra("bean", bean);
                intent.setClass(activity, SingleVideoActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.user_pic:
                // Compares the post author's uid with the logged-in user's uid to flag the user's
                // own page. Without a logged-in user the page is never the user's own.
                intent.putExtra("ispersonal", spu.getUser() != null && bean.getUid().equals(spu.getUser().getUid()));
                intent.putExtra("bean", bean);
                intent.setClass(activity, UserPersonalPageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.topic_rl:
                intent.putExtra("bean", bean);
                intent.setClass(activity, SingleTopicActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Resets to the first page, marks the response as a replacement, and turns load-more back on
     * in case a 209 response turned it off.
     */
    private void refresh() {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        page = 1;
        mFlagRefresh = true;
        newsitem_smart_layout.setEnableFooterTranslationContent(true);
        newsitem_smart_layout.setEnableLoadMore(true);
        // In normal mode the banner and the list are reloaded together. In search mode way 0 asks
        // the search owner for a fresh first page instead.
        if (!isseach) {
            getFlash();
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(0));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LogUtil.i("上拉加载");
        // page is raised before the request is sent, so the server receives the next page number;
        // way 1 in search mode asks for more results the same way.
        page++;
        mFlagRefresh = false;
        if (!isseach) {
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(1));
        }
    }

    /**
     * Defers while the adapter or fid is missing by setting needRefresh, which the SetfidEvent
     * handler checks later. Otherwise it triggers autoRefresh only on the first entry.
     */
    @Override
    public void init() {
        if (adapter == null || fid == null) {
            needRefresh = true;
            return;
        }
        if (isfirstin) {
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }

    @Override
    public void onPause() {
        LogUtil.e(getTitle() + "yong fragment onPause");

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        banneradded = false;

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtil.e(getTitle() + "yong fragment onResume");

        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.e(getTitle() + "yong fragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.e(getTitle() + "yong fragment onStop");
        super.onStop();
    }

    /**
     * Only logs the visibility change. Loading is driven by init and the events, not by this hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);
    }

    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        // Without a fid there is nothing to request, so the spinners are stopped to keep the
        // refresh and load-more indicators from hanging.
        if (fid == null) {
            if (!mFlagRefresh) {
                page--;
            }
            newsitem_smart_layout.finishLoadMore();
            newsitem_smart_layout.finishRefresh();
            return;
        }
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("communityid", "" + spu.getCommunityid());
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(
                HttpMethod.POST,
                "https://api.news.example/ugc.php?s=/Post/getFirstPostList",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getNewsList-->" + result);
                        // The indicators stop before parsing, so they close even when the body is
                        // bad. An unparseable body only redraws the current list.
                        newsitem_smart_layout.finishLoadMore();
                        newsitem_smart_layout.finishRefresh();
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null) {
                            // The list is cleared only for a refresh response, and only after a
                            // response actually parsed, so a failed refresh keeps the old items on
                            // screen.
                            if (mFlagRefresh) {
                                adapter.clear();
                            }
                            setData(jsonObject);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (!mFlagRefresh) {
                            page--;
                        }
                        adapter.notifyDataSetChanged();
                        newsitem_smart_layout.finishLoadMore();
                        newsitem_smart_layout.finishRefresh();
                        LogUtil.e("error msg:" + msg);
                    }
                });
    }

    @Override
    public void setData(JSONObject object) {
        // Code 200 appends or replaces using data.list. Code 209 shows the server message and
        // turns off load-more until the next refresh. Any other code only shows the message.
        int code = object.getIntValue("code");
        switch (code) {
            case 200:
                JSONObject json = object.getJSONObject("data");
                // A 200 response without a data object leaves the list untouched and skips the
                // redraw.
                if (json == null) {
                    break;
                }
                List<UGCBean> list = FjsonUtil.parseArray(json.getString("list"), UGCBean.class);
                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChange();
                break;
            case 209:
                // no more pages: stop loading more
                TUtils.toast(object.getString("msg"));
                adapter.notifyDataSetChange();
                newsitem_smart_layout.setEnableFooterTranslationContent(false);
                newsitem_smart_layout.setEnableLoadMore(false);
                break;
            default:
                TUtils.toast(object.getString("msg"));
                adapter.notifyDataSetChange();
                break;
        }
    }

    @Override
    public void getDbList() {
        // Despite its name, this always goes to the server. Clearing isfirstin here keeps a later
        // init from starting a second automatic refresh.
        getServerList();
        isfirstin = false;
    }


    /**
     * Reports one view of a post. A fixed uid of "1" is sent when no user is logged in, and the
     * device id comes from MyCommonUtil. A network failure is only logged.
     */
    public void addCount(UGCBean nb, String tid, int position) {
        LogUtil.e("addcount");
        RequestParams p = RequestParamsUtils.getParamsNew();
        p.addBodyParameter("nid", nb.getTid());
        p.addBodyParameter("tid", tid);
        p.addBodyParameter("type", nb.getRtype());
        p.addBodyParameter("siteid", "1");
        p.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            p.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            p.addBodyParameter("uid", "1");
        }
        p.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(p, 3);
        httpUtils.send(
                HttpMethod.POST,
                "https://api.news.example/ugc.php?s=/Stat/setView",
                p,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("addCount" + result);
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null) {
                            setViewCount(jsonObject, nb, position);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.i("failed msg-->" + msg);
                    }

                });
    }


    /**
     * On code 200 the new view count is broadcast with the channel bean's tid and the list
     * position, not the tid argument given to addCount.
     */
    private void setViewCount(JSONObject jsonObject, UGCBean nb, int position) {
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            JSONObject json = jsonObject.getJSONObject("data");
            String viewcount = json.getString("viewcount");
            AddViewCountEvent currEvent = new AddViewCountEvent();
            currEvent.setCount(viewcount);
            currEvent.setTid(channelbean.getTid());
            currEvent.setPosition(position);
            EventBus.getDefault().post(currEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFragmentEvent event) {

        refresh();
    }


    /**
     * Ignores events flagged isgc and events for another banner tid. The first matching event
     * refreshes only the position 0 fragment or one marked needRefresh; every later event always
     * refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SetfidEvent event) {
        if (event.getIsgc() == true) {
            return;
        }
        if (bannerTid == null || !bannerTid.equals(event.getTid())) {
            return;
        }
        fid = event.getFid();
        if (isfirstin) {
            if (position == 0 || needRefresh) {
                newsitem_smart_layout.autoRefresh();
                isfirstin = false;
            }
        } else {
            newsitem_smart_layout.autoRefresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateCommunityEvent event) {
        // Recomputes the banner tid from the newly stored community id and points the banner at it
        // before reloading, so getFlash builds its path and request from the new tid.
        String tid = UGCConstants.getCommunityBannerTid(spu.getCommunityid());
        bannerTid = tid == null ? "" : tid;
        if (banner != null) {
            banner.settid(bannerTid);
        }
        refresh();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateHeadEvent event) {
        refresh();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdataUGCListEvent event) {
        // autoRefresh goes through onRefresh, so this reloads both the banner and the first page,
        // just like a manual pull.
        newsitem_smart_layout.autoRefresh();

    }

    private void getAnotherList() {

    }

    /**
     * Safe to call before the view exists, because nil_root stays null until injection, and in
     * that case nothing changes.
     */
    public void hide() {
        if (nil_root != null) {
            nil_root.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (nil_root != null) {
            nil_root.setVisibility(View.VISIBLE);
        }
    }
}
