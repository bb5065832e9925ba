/*
 * Shows one community's user-post feed as a pull-to-refresh list with a banner carousel as its
 * header, and lets the user start a new image or video post. Pull-to-refresh, the back button and
 * events all end in refresh(), which resets paging, reloads the banner and, unless search mode is
 * on, fetches page 1 from the server; load-more fetches the next page and appends. Loading waits
 * until fid is set, either by a SetfidEvent or by the back button, which sets it to an empty
 * string. EventBus registration lasts from onCreate to onDestroy, and vertical swipes over the
 * list post show/hide events for the top bar.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.NewsBannerSqjy;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.GetContentDataEvent;
import com.belvaren.modle.event.RefreshFragmentEvent;
import com.belvaren.modle.event.SetfidEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.modle.event.UpdataUGCListEvent;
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
 * Also acts as the adapter's click listener and as the refresh and load-more listener of the
 * SmartRefreshLayout, so every list interaction comes back here.
 */
public class UserSqFragment extends NewsBaseFragment
        implements I_Control, OnRefreshListener, UGCItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {
    
    private static final int pageSize = 15;
    
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;
    
    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;
    
    @ViewInject(R.id.nil_root)
    private RelativeLayout nil_root;
    
    @ViewInject(R.id.backcs_iv)
    private ImageView backcs_iv;
    
    @ViewInject(R.id.open_select)
    private ImageView open_select;
    
    /**
     * The post bean from the arguments; its community id is sent with every list request.
     */
    private UGCBean ugcBean;
    
    /**
     * Starts at -1, then onCreate overwrites it from the arguments. Position 0 loads on first
     * show, and -999 hides the whole view.
     */
    private int position = -1; //位置
    /**
     * Overwritten in onCreate from the "bannertid" argument; it picks both the banner's remote
     * JSON and its local cache folder.
     */
    private String bannerTid = "516";

    private NewsBannerSqjy banner;
    
    /**
     * Stays null until a SetfidEvent or the back button sets it; while it is null, getServerList
     * ends the refresh without making a request.
     */
    private String fid;

    private UGCItemRecycleViewAdapter adapter;

    private String newsItemPath;

    /**
     * 1-based page number: refresh() resets it to 1 and every load-more adds 1 before fetching.
     */
    private int page = 1;
    
    /**
     * True when the next server result should replace the list, false when it should be appended.
     * getServerList and setData read it when the response arrives.
     */
    private boolean mFlagRefresh;
    
    private float mFirstY;
    
    private float mLastY;
    /**
     * When false, list swipes no longer post top-bar show/hide events; setdontposthideevent()
     * switches it off for good.
     */
    private boolean posthideEvent = true;
    
    private int mTouchSlop;

    /**
     * Guards the automatic first load so init() and the first SetfidEvent trigger autoRefresh only
     * once; onCreateView sets it back to true for each new view.
     */
    private boolean isfirstin = true;

    /**
     * Asks for a load even when position is not 0, and is set by init() when it was called too
     * early to load.
     */
    private boolean needRefresh;

    /**
     * Keeps the banner from being added as the adapter header more than once per adapter;
     * onCreateView clears it when it creates a new adapter.
     */
    private boolean banneradded = false;

    /**
     * In search mode, refresh and load-more post a GetContentDataEvent (way 0 or 1) instead of
     * requesting the list themselves.
     */
    private boolean isseach = false;

    public void setIsseach(boolean isseach) {
        this.isseach = isseach;
    }

    
    private boolean mIsVisibleToUser = true;

    /**
     * Builds the argument bundle that onCreate and onCreateView read. Both visibility values are
     * always GONE here, and a null banner tid from UGCConstants is stored as "", so getString
     * never returns null for it later.
     */
    public static final UserSqFragment newInstance(int position, UGCBean ugcBean) {
        UserSqFragment f = new UserSqFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("visibility", View.GONE);
        bundle.putInt("topicvisibility", View.GONE);
        String bannerTid = UGCConstants.getCommunityBannerTid(ugcBean.getCommunityid());
        bundle.putString("bannertid", bannerTid == null ? "" : bannerTid);
        bundle.putSerializable("bean", ugcBean);
        f.setArguments(bundle);
        return f;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setdontposthideevent() {
        this.posthideEvent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event object is created here, before onCreateView attaches the touch listener that
        // posts it, and it is reused for every post.
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        ugcBean = (UGCBean) getArguments().getSerializable("bean");
        position = getArguments().getInt("position");
        bannerTid = getArguments().getString("bannertid");
        
        // The system touch slop in pixels is the base threshold the swipe detector uses to tell a
        // real swipe from jitter.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Paired with unregister in onDestroy; from here on the three @Subscribe methods receive
        // events, even before the view exists.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_recycleview, container, false);
        x.view().inject(this, v);
        // Reset for every new view so a recreated view can load automatically again.
        isfirstin = true;
        // Must run before firtstInitData, because initScrollList uses banner.getView() as the
        // adapter header.
        initTopView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        news_item_sv.setLayoutManager(linearLayoutManager);

        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(false);
        // With newInstance's arguments this is always true, so the header always takes the bar
        // colour.
        if (View.GONE == getArguments().getInt("visibility")) {
            header.setPrimaryColorId(R.color.barColor);
        }

        newsitem_smart_layout.setRefreshHeader(header);
        newsitem_smart_layout.setRefreshFooter(
                new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);
        // Created before firtstInitData, which configures it and may call init(); init() treats a
        // null adapter as "not ready".
        adapter = new UGCItemRecycleViewAdapter(activity, null, false);
        banneradded = false;

        backcs_iv.setVisibility(View.VISIBLE);

        // Both branches set up the list the same way; -999 also hides the post button and the
        // whole root view, and otherwise the post button takes the "visibility" argument.
        if (position == -999) {
            firtstInitData();
            hideEdit();
            v.setVisibility(View.GONE);
        } else {
            firtstInitData();
            int visibility = getArguments().getInt("visibility");
            open_select.setVisibility(visibility);
        }
        
        return v;
    }

    private void hideEdit() {
        open_select.setVisibility(View.GONE);
    }

    private void firtstInitData() {
        initScrollList();//滑动布局和列表绑定
        // Only the first tab or a fragment flagged by setNeedRefresh starts loading at once;
        // others wait for a SetfidEvent or a later init().
        if (position == 0 || needRefresh) {
            init();
        }
    }

    private void initTopView() {
        banner = NewsBannerSqjy.Instance(activity, bannerTid, false);
    }

    /**
     * 重新 设置自动适配banner
     */
    private void setFlashData(List<NewsPageListBean> flash) {
        banner.reFreshFlashData(flash);
    }

    /**
     * 获取广告轮播数据
     */
    private void getFlash() {
        LogUtil.i("tid-->" + ugcBean.getTid());
        // Cache path newsItemPath/channel_<bannerTid>/flash, which is read only when the network
        // request fails.
        final File file = App.getFile(newsItemPath + File.separator + "channel_" + bannerTid + File.separator + "flash");

        // A random integer of up to seven digits goes into the query string, so each request URL
        // is different.
        int i = (int) (Math.random() * 10000000);
        String url = "https://static.example/app/files/Public/flash/json/" + bannerTid + "/1.json?" + i;
        LogUtil.i("getFlash-->" + url);
        RequestParams rp = new RequestParams(url);
        httpUtils.send(HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                //解析
                JSONObject object = FjsonUtil.parseObject(result);
                // Stays null unless the response code is 200, so any other code empties the banner
                // through setFlashData(null).
                List<NewsPageListBean> flashList = null;
                if (object == null) {
                    setFlashData(flashList);
                    return;
                }
                int code = object.getIntValue("code");
                if (200 == code) {
                    JSONObject flashObject = object.getJSONObject("data");
                    String flash = flashObject.getString("flash");

                    flashList = FjsonUtil.parseArray(flash, NewsPageListBean.class);
                }
                // The callback can arrive after the activity is gone; in that case the banner is
                // not touched.
                if (CommonUtils.isDestroy(activity)) {//判断Activity状态
                    return;
                }
                setFlashData(flashList);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("getFlash-failed");
                //解析本地缓存
                String json = App.getFileContent(file);
                JSONObject object = FjsonUtil.parseObject(json);
                List<NewsPageListBean> flashList = null;
                if (object == null) {
                    setFlashData(flashList);
                    file.delete();
                    return;
                }
                int code = object.getIntValue("code");
                if (200 == code) {
                    JSONObject flashObject = object.getJSONObject("data");
                    String flash = flashObject.getString("flash");

                    flashList = FjsonUtil.parseArray(flash, NewsPageListBean.class);
                }
                if (CommonUtils.isDestroy(activity)) {//判断Activity状态
                    return;
                }
                setFlashData(flashList);
            }
        });
    }

    /**
     * 滑动布局和列表绑定
     */
    private void initScrollList() {
        adapter.setIsShowFollow(true);
        adapter.setonItemClickListener(this);
        adapter.setonItemClickListener(this);
        // The header is set only once; without the flag, a second call on the same adapter would
        // add the banner again.
        if (!banneradded) {
            banneradded = true;
            adapter.setHeaderView(banner.getView());
        }
        //绑定adapter
        news_item_sv.setAdapter(adapter);

        // Detects vertical swipes to show or hide the main top bar. Returning false leaves the
        // event to the RecyclerView, so scrolling still works.
        news_item_sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取按下时的y轴坐标
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent){
                            mLastY = event.getY();
                            LogUtil.e("mFirstY" + mFirstY);
                            LogUtil.e("mLastY" + mLastY);
                            // The threshold is touch slop plus 50 px. With a slop of 24, a drag of
                            // more than 74 px downward posts show=true and the same drag upward
                            // posts show=false; anything shorter posts nothing. Each further MOVE
                            // past the threshold posts again.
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
                return false;
            }
        });
    }

    private ShowOrHideMainTopEvent showtopevent;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Event({R.id.backcs_iv, R.id.open_select})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.backcs_iv:
                // An empty string, unlike null, lets getServerList send the request, so this loads
                // the list without a fid filter value.
                fid = "";
                refresh();
                break;

            case R.id.open_select:
                // builder shows the bottom sheet with picture, video and cancel. dialogBuilder is
                // used only for the permission explanation shown when storage access is missing.
                SetTouxiangDialog.Builder builder = new SetTouxiangDialog.Builder(activity);
                SetTouxiangDialog.Builder dialogBuilder = new SetTouxiangDialog.Builder(activity);
                builder.setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog, null))
                        .setFirstSelected(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.getDialog().dismiss();
                                RxPermissions rxPermissions = new RxPermissions(activity);
                                // If storage permission is already granted, the picker opens at
                                // once; otherwise an explanation dialog asks first, and only "yes"
                                // triggers the system permission request.
                                boolean granted = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                if (granted) {
                                    choosePicture();
                                } else {
                                    dialogBuilder.setContentView("“星河资讯”需要访问您的相机权限和存储权限用于展示相册图片以及拍照，是否允许授权？").setTitle("授权申请").setyesButton("是",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogBuilder.getDialog().dismiss();
                                                    RxPermissions rxPermissions = new RxPermissions(activity);
                                                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                choosePicture();
                                                            } else {
                                                                // Denial only shows a toast pointing to the system
                                                                // settings; the picker is not opened.
                                                                TUtils.toast("请在设置->权限->星河资讯处找到存储权限并授权");
                                                            }
                                                        }
                                                    });
                                                }
                                            }).setnoButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogBuilder.getDialog().dismiss();

                                        }
                                    }).createTwoButtonDialog2().show();
                                }
                            }
                        }).setSecondSelected(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.getDialog().dismiss();
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        // Same permission flow as the picture branch, ending in the video picker.
                        boolean granted = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (granted) {
                            chooseVideo();
                        } else {
                            dialogBuilder.setContentView("“星河资讯”需要访问您的相机权限和存储权限用于展示相册视频以及录制视频，是否允许授权？").setTitle("授权申请").setyesButton("是",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogBuilder.getDialog().dismiss();
                                            RxPermissions rxPermissions = new RxPermissions(activity);
                                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        chooseVideo();
                                                    } else {
                                                        TUtils.toast("请在设置->权限->星河资讯处找到存储权限并授权");
                                                    }
                                                }
                                            });
                                        }
                                    }).setnoButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogBuilder.getDialog().dismiss();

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
     * 选择视频
     */
    private void chooseVideo() {
        Widget widget = getWidget("选择视频");
        // Single-video picker with camera. Files for which a filter returns true (zero bytes, or
        // MIME type video/mp2ts) are filtered out, and afterFilterVisibility(false) hides them
        // from the grid.
        Album.video(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(1)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long attributes) {
                        return 0 == attributes;
                    }
                })
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String attributes) {
                        if ("video/mp2ts".equals(attributes)) {
                            return true;
                        }
                        return false;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // Only the first selected file is used, and an empty or null result does
                        // nothing.
                        if (result != null && result.size() > 0) {
                            AlbumFile albumFile = result.get(0);
                            String path = albumFile.getPath();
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

    public static Locale getSystemLocaleLegacy(Configuration configuration) {
        return configuration.locale;
    }

    public static Locale getSystemLocale(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    private Locale getLocale() {
        Configuration configuration = getResources().getConfiguration();
        // Configuration.getLocales() exists from API 24; older devices read the deprecated locale
        // field instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getSystemLocale(configuration) : getSystemLocaleLegacy(configuration);
    }

    private void doTranscodeAlbum(String path) {
        // 视频大小
        long videoSize;
        // A file whose size cannot be read is reported as an unsupported format and is not posted.
        try {
            videoSize = FileUtils.getFileSize(new File(path));
        } catch (Exception e) {
            LogUtil.e("222" + e);
            TUtils.toast("文件格式不支持!");
            return;
        }
        // A duration of 0 also counts as unsupported, which rejects files the duration reader
        // cannot handle.
        if (FileUtils.getVideoDuration(path) == 0) {
            TUtils.toast("文件格式不支持!");
            return;
        }

        LogUtil.e("videoPath== " + path + " videoSize== " + videoSize);

        // Opens the video editor with the same path as both "path" and "oldpath", plus the current
        // cid, fid and community id; 3333 is the request code the result comes back with.
        Intent intent = new Intent(activity, FabuActivity2.class);
        intent.putExtra("path", path);
        intent.putExtra("oldpath", path);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", fid);
        intent.putExtra("communityid", "" + spu.getCommunityid());
        startActivityForResult(intent, 3333);
    }

    /**
     * The image variant sends all chosen paths as a list to FabuActivity. An empty list is passed
     * on unchanged, because the caller checks only for null.
     */
    private void doTranscodeAlbum(ArrayList<AlbumFile> albumFiles) {
        ArrayList<String> filePaths = new ArrayList<>();
        for (AlbumFile albumFile : albumFiles) {
            filePaths.add(albumFile.getPath());
        }
        Intent intent = new Intent(activity, FabuActivity.class);
        intent.putExtra("path", filePaths);
        intent.putExtra("cid", getCid());
        intent.putExtra("fid", fid);
        intent.putExtra("communityid", "" + spu.getCommunityid());
        startActivityForResult(intent, 3333);
    }

    /**
     * 选择照片
     */
    private void choosePicture() {
        Widget widget = getWidget("选择图片");
        // Up to 9 images with camera; zero-byte files are filtered out and hidden as in the video
        // picker.
        Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(9)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long attributes) {
                        return 0 == attributes;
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

    private Widget getWidget(String title) {
        // Dark picker theme: title as given, black status bar, bar colour for the toolbar and
        // navigation bar.
        return Widget.newDarkBuilder(activity)
                .title(title)
                .statusBarColor(ContextCompat.getColor(activity, R.color.black))
                .toolBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .navigationBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .build();
    }

    /**
     * 条目点击事件
     */
    @Override
    public void doitemclick(View v, int position) {
        LogUtil.i("position-->" + position + "  id-->" + v.getId());
        
        // The adapter position goes straight to getItem; ItemClickUtils decides which screen opens
        // for the post.
        UGCBean item = (UGCBean) adapter.getItem(position);
        
        ItemClickUtils.UGCitemClick(item, activity);
    }

    @Override
    public void doclick(View v, UGCBean ugcBean) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_pic:
                // Opens the profile in "own page" mode only when a user is logged in and that
                // user's uid equals the post author's uid.
                boolean ispersonal = spu.getUser() != null && ugcBean.getUid().equals(spu.getUser().getUid());
                intent.putExtra("ispersonal", ispersonal);
                intent.putExtra("bean", ugcBean);
                intent.setClass(activity, UserPersonalPageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.video_play_rl:
                intent.putExtra("bean", ugcBean);
                intent.setClass(activity, SingleVideoActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.topic_rl:
                intent.putExtra("bean", ugcBean);
                intent.setClass(activity, SingleTopicActivity.class);
                activity.startActivity(intent);
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    private void refresh() {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        // Back to page 1 in replace mode; load-more is turned on again because a 209 response in
        // setData turns it off.
        page = 1;
        mFlagRefresh = true;
        newsitem_smart_layout.setEnableFooterTranslationContent(true);
        newsitem_smart_layout.setEnableLoadMore(true);
        // Outside search mode, the banner and the list reload together; in search mode another
        // component loads the data after the event.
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
        mFlagRefresh = false;
        // Append mode on the next page: after a refresh (page 1), two load-mores request page 3.
        page++;
        if (!isseach) {
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(1));
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void init() {
        // Called too early (no adapter or no fid yet), it only records that a load is wanted; the
        // next SetfidEvent sees needRefresh and starts it.
        if (adapter == null || fid == null) { // 尚未就绪，稍后刷新
            needRefresh = true;
            return;
        }
        if (isfirstin) {
            // autoRefresh shows the pull animation and calls onRefresh, which leads to refresh()
            // and the first server request.
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }
    
    
    @Override
    public void getDbList() {
        getServerList(); //从服务器获取数据展示
        isfirstin = false;
    }
    
    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        // Without a fid there is nothing to request; both indicators are finished so the spinner
        // does not stay on screen.
        if (fid == null) {
            if (!mFlagRefresh) {
                page--;
            }
            newsitem_smart_layout.finishLoadMore();
            newsitem_smart_layout.finishRefresh();
            return;
        }
        // Token-bearing parameters with fid, page, a page size of 15 and the community id, signed
        // last by MD5.addSignDecrepted so the signature covers them all.
        RequestParams rm = RequestParamsUtils.getParamsWithToken();
        rm.addBodyParameter("fid", fid);
        rm.addBodyParameter("page", "" + page);
        rm.addBodyParameter("pageSize", "" + pageSize);
        rm.addBodyParameter("communityid", ugcBean.getCommunityid() + "");
        MD5.addSignDecrepted(rm, 0);
        httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList",
                rm, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getNewsList-->" + result);
                        // Both indicators are always finished first, whether this was a refresh or
                        // a load-more.
                        newsitem_smart_layout.finishLoadMore();
                        newsitem_smart_layout.finishRefresh();
                        JSONObject object = FjsonUtil.parseObject(result);
                        if (object != null) {
                            // On a refresh the old items are cleared only after a parsable
                            // response arrives, so a failed refresh keeps the current list.
                            if (mFlagRefresh) {
                                adapter.clear();
                            }
                            setData(object);
                        } else {
                            adapter.notifyDataSetChanged(); //刷新数据
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (!mFlagRefresh) {
                            page--;
                        }
                        adapter.notifyDataSetChanged(); //刷新数据
                        newsitem_smart_layout.finishLoadMore();
                        newsitem_smart_layout.finishRefresh();
                        LogUtil.e("error msg:" + msg);
                    }
                });
    }

    /**
     * 数据解析
     */
    @Override
    public void setData(final JSONObject listObj) {
        //解析
        int code = listObj.getIntValue("code");

        switch (code) {
            case 200:
                final JSONObject dataObject = listObj.getJSONObject("data");
                // A 200 response without data returns without notifying the adapter.
                if (dataObject == null) {
                    return;
                }
                final List<UGCBean> ugcBeans = FjsonUtil.parseArray(dataObject.getString("list"), UGCBean.class);
                // The refresh flag goes along with the data, so the adapter knows whether this
                // page replaces or extends the list.
                adapter.appendData(ugcBeans, mFlagRefresh);
                adapter.notifyDataSetChange(); //刷新数据
                break;
            // On 209 the server message is shown and load-more is turned off until the next
            // refresh() turns it on again.
            case 209:
                TUtils.toast(listObj.getString("msg"));
                adapter.notifyDataSetChange(); //刷新数据
                newsitem_smart_layout.setEnableFooterTranslationContent(false);
                newsitem_smart_layout.setEnableLoadMore(false);
                break;
            default:
                TUtils.toast(listObj.getString("msg"));
                adapter.notifyDataSetChange(); //刷新数据
                break;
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
    }
    
    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in onCreate, so events stop only when the
        // fragment itself is destroyed, not when its view is.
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
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);
    }

    /**
     * Reports one view of a post. A logged-out user is sent as uid "1", the device id comes from
     * MyCommonUtil, and the request is signed with MD5.addSignDecrepted using 3.
     */
    public void addCount(final UGCBean ugcBean, String tid, final int position) {
        LogUtil.e("addcount");
        String url = "https://api.example/money/gmrmpoints/gmugc.php?s=/Stat/setView";
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", ugcBean.getTid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", ugcBean.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("addCount" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                // Any parsed response goes to setViewCount, which acts only on code 200; failures
                // are only logged.
                if (object != null) {
                    setViewCount(object, ugcBean, position);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }
    
    /**
     * On code 200, posts an AddViewCountEvent with the server's viewcount, the tid of the
     * fragment's ugcBean field, and the given list position, so subscribers can update that row.
     */
    private void setViewCount(JSONObject o, UGCBean ugcBean, int position) {
        int code = o.getIntValue("code");
        if (code == 200) {
            JSONObject dataObject = o.getJSONObject("data");
            
            String viewcount = dataObject.getString("viewcount");
            
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(viewcount);
            event.setTid(this.ugcBean.getTid());
            event.setPosition(position);
            EventBus.getDefault().post(event);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFragmentEvent event) {
        // Calls refresh() directly, so the list reloads without the pull-down animation that
        // autoRefresh shows.
        refresh();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetfidEvent event) {
        // Events with isgc set are ignored. The first fid loads only for position 0 or when a
        // refresh was requested; after the first load, every new fid reloads the list.
        if (!event.getIsgc()) {
            this.fid = event.getFid();

            if (isfirstin) {
                if (position == 0 || needRefresh) {
                    newsitem_smart_layout.autoRefresh();
                    isfirstin = false;
                }
            } else {
                newsitem_smart_layout.autoRefresh();
            }

        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataUGCListEvent event) {
        // Reloads with the pull animation, which goes through onRefresh and refresh().
        newsitem_smart_layout.autoRefresh();
    }
    
    public void hide() {
        // nil_root is injected only in onCreateView, so these can be called before the view exists
        // and then do nothing.
        if (nil_root != null) {
            nil_root.setVisibility(View.GONE);
        }
    }
    
    public void show() {
        if (nil_root != null) {
            nil_root.setVisibility(View.VISIBLE);
        }
    }

    private void getAnotherList() {

    }


}
