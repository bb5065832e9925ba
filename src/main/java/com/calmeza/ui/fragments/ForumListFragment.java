/*
 * Shows one forum's posts as a pageable list: the fid comes from the UGCBean argument, pages of
 * posts are fetched from the server (or, in search mode, requested over EventBus and handed back
 * through setSearchData), and each page goes into UGCItemRecycleViewAdapter below a header view.
 * Pull-to-refresh resets page to 1 and sets mFlagRefresh so the adapter's list is rebuilt, while
 * load-more increments page and appends. Vertical drags on the list post a shared
 * ShowOrHideMainTopEvent to show or hide a top bar elsewhere. The open_select button leads through
 * a storage-permission check to an Album picker for images or one video, whose paths are sent to a
 * publishing activity. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, and a RefreshFragmentEvent runs the same refresh as a pull.
 */
package com.calmeza.ui.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.GetContentDataEvent;
import com.belvaren.modle.event.RefreshFragmentEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.interfaces.I_Control;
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

public class ForumListFragment extends NewsBaseFragment implements I_Control, OnRefreshListener, UGCItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {
    /**
     * Read only in firtstInitData during onCreateView, so it must be set before the view is
     * created to make a tab other than position 0 load at once.
     */
    private boolean needRefresh;

    public void setNeedRefresh(boolean refresh) {
        this.needRefresh = refresh;
    }

    /**
     * Sent as the "pageSize" body parameter on every list request, so each page asks for at most
     * 15 posts.
     */
    private static final int pageSize = 15;
    /**
     * Gates the drag listener's event posting; setdontposthideevent clears it and nothing in this
     * class sets it back to true.
     */
    private boolean posthideEvent = true;

    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;

    /**
     * Reset to true on every onCreateView; init only auto-refreshes while it is true, and both
     * init and getDbList clear it so the automatic first load happens once per view.
     */
    private boolean isfirstin = true;//第一次进入这个页面
    /**
     * 1-based page index: refresh resets it to 1, and onLoadMore increments it before the request
     * is sent.
     */
    private int page = 1;
    /**
     * Overwritten from the "position" argument in onCreate; 0 makes the list load when the view is
     * built, and -999 hides the whole root view.
     */
    private int position = -1;

    private List<NewsPageListBean> mViewPagelist;
    /**
     * Makes setHeaderView run only once for this fragment instance.
     */
    private boolean banneradded = false;//是否已经先加了banner

    private UGCBean ugcbean;
    private UGCUserDataBean ugcuserdatabean;

    private String newsItemPath;
    private String fid;

    /**
     * When true, refresh and load-more send no request of their own and instead post
     * GetContentDataEvent with way 0 or 1; results are expected back through setSearchData.
     */
    private boolean isseach = false;
    /**
     * Passed to adapter.appendData as its second argument: true after a pull-to-refresh, false
     * after a load-more.
     */
    private boolean mFlagRefresh;

    public void setIsseach(boolean isseach) {
        this.isseach = isseach;
    }

    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;

    @ViewInject(R.id.nil_root)
    private RelativeLayout nil_root;

    @ViewInject(R.id.open_select)
    private ImageView open_select;

    private UGCItemRecycleViewAdapter adapter;

    private boolean mIsVisibleToUser = true;
    /**
     * Y of the ACTION_DOWN that started the drag and Y of the latest ACTION_MOVE, both in view
     * pixels.
     */
    private float mFirstY;
    private float mLastY;
    /**
     * System touch slop in pixels; a drag must exceed this plus 50 pixels before the top-bar event
     * is posted.
     */
    private int mTouchSlop;
    /**
     * One event object reused for every post, with only its show flag changed between posts.
     */
    private ShowOrHideMainTopEvent showtopevent;

    /**
     * The "position" and "ugcbean" keys must match the ones read in onCreate.
     */
    private static Bundle getBundle(int pos, UGCBean bean) {
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putSerializable("ugcbean", bean);
        return args;
    }

    /**
     * Use this factory rather than the bare constructor: onCreate reads both arguments and calls
     * getFid on the bean, so a missing bean fails there.
     */
    public static final ForumListFragment newInstance(int pos, UGCBean bean) {
        ForumListFragment f = new ForumListFragment();
        f.setArguments(ForumListFragment.getBundle(pos, bean));
        return f;
    }

    /**
     * onCreate overwrites position from the arguments, so a value set here before onCreate does
     * not survive it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setdontposthideevent() {
        posthideEvent = false;

    }

    /**
     * Registration with EventBus happens once per instance here, not per view, and pairs with the
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        this.newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        ugcbean = (UGCBean) getArguments().getSerializable("ugcbean");
        position = getArguments().getInt("position");
        this.fid = ugcbean.getFid();
        // The slop depends on screen density; for example, 24 px of slop sets the drag threshold
        // to 74 px.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection must run before any @ViewInject field is used; until then news_item_sv,
        // newsitem_smart_layout, nil_root and open_select are null.
        View view = inflater.inflate(R.layout.news_recycleview, container, false);
        x.view().inject(this, view);
        // Makes a re-created view auto-refresh again the next time init is called.
        this.isfirstin = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        news_item_sv.setLayoutManager(layoutManager);
        ClassicsHeader mClassicsHeader = new ClassicsHeader(activity).setEnableLastTime(false);
        newsitem_smart_layout.setRefreshHeader(mClassicsHeader);
        // A finish duration of 0 makes the footer collapse as soon as finishLoadMore is called.
        newsitem_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        newsitem_smart_layout.setOnRefreshListener(this);//刷新监听
        newsitem_smart_layout.setOnLoadMoreListener(this);//加载监听
        newsitem_smart_layout.setEnableOverScrollBounce(false);//惯性滑动
        // A new adapter with no data is built on every view creation; the list is filled later
        // through setData.
        adapter = new UGCItemRecycleViewAdapter(activity, null, false);
        // Both branches hide open_select, so the picker button always starts hidden; only position
        // -999 also hides the whole root view.
        if (position == -999) {
            firtstInitData();
            hideEdit();
            view.setVisibility(View.GONE);
        } else {
            firtstInitData();
            open_select.setVisibility(View.GONE);
        }

        return view;
    }

    private void hideEdit() {
        open_select.setVisibility(View.GONE);
    }

    /**
     * Wires the list first, then loads immediately only for position 0 or when needRefresh was
     * set; other tabs wait for an outside call to init.
     */
    private void firtstInitData() {
        initScrollList();
        if (position == 0 || needRefresh) {
            init();
        }
    }

    private void initScrollList() {//这里主要是初始话scrollListview，设置数据在setdata
        adapter.setonItemClickListener(this);
        news_item_sv.setAdapter(adapter);
        adapter.setIsShowFollow(false);
        // Guarded so the header view is handed to the adapter only once.
        if (!this.banneradded) {
            banneradded = true;
            adapter.setHeaderView(getTopView());
        }
        // Returns false so the RecyclerView still receives every event and scrolls normally.
        // mFirstY is set only on ACTION_DOWN, so once a drag passes the threshold, every later
        // move in the same gesture posts the event again. Example with a 24 px slop: down at
        // y=500, move to 580 gives 80 > 74 and posts show=true; move to 430 gives 70, which is not
        // above 74, so nothing is posted.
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
                        if (posthideEvent) {
                            mLastY = event.getY();
                            LogUtil.e("mFirstY" + mFirstY);
                            LogUtil.e("mLastY" + mLastY);
                            //手指往下滑,显示导航栏,顶部导航
                            if (mLastY - mFirstY > (mTouchSlop + 50)) {
                                LogUtil.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                EventBus.getDefault().post(showtopevent);
                            } else if (mFirstY - mLastY > (mTouchSlop + 50)) {
                                LogUtil.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
    }

    private void setHeaderData(View view) {
        CustormTextView tv_name = (CustormTextView) view.findViewById(R.id.username_tv);
        CustormTextView tv_follow = (CustormTextView) view.findViewById(R.id.follow_tx);
        CircleImageView iv = (CircleImageView) view.findViewById(R.id.username_iv);
        if (this.ugcuserdatabean != null) {
            String name = (!TextUtils.isEmpty(ugcuserdatabean.getUsername())) ? ugcuserdatabean.getUsername() : ugcbean.getUsername();
            tv_name.setText(name);
            String pic = (!TextUtils.isEmpty(ugcuserdatabean.getHeadImageUrl())) ? ugcuserdatabean.getHeadImageUrl() : ugcbean.getHeadImageUrl();
            if ("1".equals(ugcbean.getIsFollow())) {
                tv_follow.setText("已关注");
            } else {
                tv_follow.setText("+关注");
            }
            Glide.with(activity)
                    .load(pic)
                    .placeholder(R.drawable.mxq_icon_head)
                    .into(iv);
            CustormTextView tv_praise = (CustormTextView) view.findViewById(R.id.praise_tv);
            CustormTextView dontai_tv = (CustormTextView) view.findViewById(R.id.dontai_tv);
            CustormTextView follow_tv = (CustormTextView) view.findViewById(R.id.follow_tv);
            CustormTextView fans_tv = (CustormTextView) view.findViewById(R.id.fans_tv);
            tv_praise.setText(ugcuserdatabean.getBepraiseCount() + "获赞");
            dontai_tv.setText(ugcuserdatabean.getThreadCount() + "动态");
            follow_tv.setText(ugcuserdatabean.getFollowCount() + "关注");
            fans_tv.setText(ugcuserdatabean.getFollowerCount() + "粉丝");
        } else {
            RequestParams params = RequestParamsUtils.getParamsWithToken();
            String requestUri = "https://app.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getUserInfo";
            params.addBodyParameter("uid", ugcbean.getUid());
            httpUtils.send(HttpMethod.POST, requestUri, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = FjsonUtil.parseObject(s);
                    if (jsonObject != null) {
                        ugcuserdatabean = FjsonUtil.parseObject(jsonObject.getString("data"), UGCUserDataBean.class);
                    }
                    if (ugcuserdatabean != null)
                        setHeaderData(view);
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Event(R.id.open_select)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_select:
                final SetTouxiangDialog.Builder tvbuilder = new SetTouxiangDialog.Builder(activity);
                // One second builder is shared by the image and video paths; each path sets its
                // own content before showing it.
                final SetTouxiangDialog.Builder tvbuilder2 = new SetTouxiangDialog.Builder(activity);
                tvbuilder.setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog, null))
                        .setFirstSelected(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tvbuilder.getDialog().dismiss();
                                RxPermissions rxPermissions = new RxPermissions(activity);
                                // Only queries the current grant and never prompts; the system
                                // prompt comes from request() inside the yes handler.
                                boolean isgrand = rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
                                if (!isgrand) {
                                    tvbuilder2.setContentView("“新闻助手”需要访问您的相机权限和存储权限用于展示相册图片以及拍照，是否允许授权？")
                                            .setTitle("授权申请")
                                            .setyesButton("是", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    tvbuilder2.getDialog().dismiss();
                                                    RxPermissions rxPermissions = new RxPermissions(activity);
                                                    rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").
                                                            subscribe(new Action1<Boolean>() {
                                                                @Override
                                                                public void call(Boolean aBoolean) {
                                                                    // Comparing the boxed Boolean with == true unboxes
                                                                    // it, so a null result would throw here.
                                                                    if (aBoolean == true) {
                                                                        choosePicture();
                                                                    } else {
                                                                        TUtils.toast("请在设置->权限->新闻助手处找到存储权限并授权");
                                                                    }
                                                                }
                                                            });
                                                }
                                            }).setnoButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tvbuilder2.getDialog().dismiss();
                                        }
                                    }).createTwoButtonDialog2().show();
                                } else {
                                    choosePicture();
                                }
                            }
                        }).setSecondSelected(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvbuilder.getDialog().dismiss();
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        boolean isgrand = rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
                        if (!isgrand) {
                            tvbuilder2.setContentView("“新闻助手”需要访问您的相机权限和存储权限用于展示相册视频以及录制视频，是否允许授权？")
                                    .setTitle("授权申请")
                                    .setyesButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tvbuilder2.getDialog().dismiss();
                                            RxPermissions rxPermissions = new RxPermissions(activity);
                                            rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").
                                                    subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean == true) {
                                                                chooseVideo();
                                                            } else {
                                                                TUtils.toast("请在设置->权限->新闻助手处找到存储权限并授权");
                                                            }
                                                        }
                                                    });
                                        }
                                    }).setnoButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvbuilder2.getDialog().dismiss();
                                }
                            }).createTwoButtonDialog2().show();
                        } else {
                            chooseVideo();
                        }
                    }
                }).setcancelButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvbuilder.getDialog().dismiss();
                    }
                }).createSingleButtonDialog().show(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * Opens the Album video picker with a camera tile and a single selection. It excludes
     * zero-byte files and the video/mp2ts MIME type, and hides excluded items from the grid. Only
     * the first selected path is passed on for validation and publishing.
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
                    // Returning true removes the item from the picker, so only files whose size is
                    // exactly 0 are dropped.
                    public boolean filter(Long size) {
                        return 0 == size;  // Filter out files with a size of 0 bytes.
                    }
                })
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String attributes) {//过滤掉不支持的文件格式
                        // Returning true excludes this type; every other MIME type stays
                        // selectable.
                        if ("video/mp2ts".equals(attributes)) {//过滤ts文件格式
                            return true;
                        }
                        return false;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result != null) {
                            if (result != null && result.size() > 0) {
                                String videoPath = result.get(0).getPath();
                                doTranscodeAlbum(videoPath);
                            }
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();
    }

    /**
     * Reads the single Configuration.locale field, for platforms below API 24.
     */
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }
    /**
     * From API 24 on, Configuration holds a list of locales; this returns the first, the user's
     * top preference.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }

    private Locale getLocale(){
        Configuration config = this.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    /**
     * Checks the chosen video before publishing. If reading the file size throws, or FileUtils
     * reports a duration of 0, it shows an unsupported-format toast and stops. Otherwise it starts
     * FabuActivity2 for a result. The size is only logged.
     */
    private void doTranscodeAlbum(String path) {
        String videoPath = path;
        String vdieoPathOld = path;
        long videosize = 0;
        try {
            videosize = FileUtils.getFileSize(new File(videoPath));//视频sie
        } catch (Exception e) {
            LogUtil.e("222"+e);
            TUtils.toast("文件格式不支持!");
            return;
        }
        long duration = FileUtils.getVideoDuration(videoPath);//视频时长为0的 可以是视频格式不支持
        if (duration == 0) {
            TUtils.toast("文件格式不支持!");
            return;
        }
        LogUtil.e("videoPath== " + videoPath + " videoSize== " + videosize);
        Intent intent = new Intent(activity, FabuActivity2.class);
        intent.putExtra("path", videoPath);
        // "path" and "oldpath" carry the same value here.
        intent.putExtra("oldpath", vdieoPathOld);
        intent.putExtra("cid", getCid());
        // Images and videos use the same request code, 3333, so a result handler cannot tell the
        // two flows apart by that code alone.
        startActivityForResult(intent, 3333);
    }

    /**
     * Image counterpart of the video overload: it gathers every picked path, in picker order, into
     * a list of strings for FabuActivity. The "path" extra is a list here, but a single string in
     * the video flow.
     */
    private void doTranscodeAlbum(ArrayList<AlbumFile> result) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (AlbumFile albumFile : result) {
            arrayList.add(albumFile.getPath());
        }
        Intent intent = new Intent(activity, FabuActivity.class);
        intent.putExtra("path", arrayList);//提供图片的地址
        intent.putExtra("cid", getCid());
        startActivityForResult(intent, 3333);
    }

    /**
     * Image picker with a camera tile, at most 9 selections and zero-byte files hidden. The whole
     * selection is passed on, and an empty list still starts the publishing activity.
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
                        return 0 == size;  // Filter out files with a size of 0 bytes.
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result != null) {
                            doTranscodeAlbum(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();
    }

    /**
     * Builds the dark Album theme shared by both pickers; only the toolbar title differs between
     * them.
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
     * Maps the adapter position to its item and hands it to ItemClickUtils, which decides what
     * opening a post does.
     */
    @Override
    public void doitemclick(View v, int position) {
        LogUtil.i("position-->" + position + "  id-->" + v.getId());
        UGCBean entity = (UGCBean) adapter.getItem(position);
        ItemClickUtils.UGCitemClick(entity, activity);
    }

    /**
     * Handles taps on parts of a post row. The avatar opens the user page, flagged as personal
     * only when a user is logged in and their uid equals the post's uid; the video area opens
     * SingleVideoActivity. For any other view id the intent is built but never started.
     */
    @Override
    public void doclick(View v, UGCBean entity) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_pic:
                // spu.getUser() is checked first so a logged-out user gets ispersonal=false
                // instead of a null dereference; entity.getUid() must be non-null.
                if (spu.getUser() != null && entity.getUid().equals(spu.getUser().getUid())) {
                    intent.putExtra("ispersonal", true);
                } else {
                    intent.putExtra("ispersonal", false);
                }
                intent.putExtra("bean", entity);//bean中包含uid记得穿过去
                intent.setClass(activity, UserPersonalPageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.video_play_rl:
                intent.putExtra("bean", entity);//bean中包含视频记得穿过去
                intent.setClass(activity, SingleVideoActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Shared by pull-to-refresh and RefreshFragmentEvent. It re-enables load-more and footer
     * translation because a 209 reply turns them off, so a refresh after reaching the end makes
     * paging possible again.
     */
    private void refresh() {
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        page = 1;
        mFlagRefresh = true;
        newsitem_smart_layout.setEnableFooterTranslationContent(true);
        newsitem_smart_layout.setEnableLoadMore(true);
        // In search mode no request is sent here; way 0 asks whoever holds the search state for
        // the first page.
        if (!isseach) {
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(0));
        }
    }

    /**
     * The page number rises before the request, so page 1 is followed by page 2 on the first
     * pull-up; way 1 asks the search side for the next page.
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
     * Does nothing before onCreateView has built the adapter, or once the first load has run.
     * autoRefresh triggers onRefresh through the listener set in onCreateView, so the first load
     * goes through refresh() like a manual pull.
     */
    @Override
    public void init() {
        if (adapter == null) {
            return;
        }
        if (isfirstin) {
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }

    /**
     * Always goes to the server through getServerList, and clears isfirstin so a later init cannot
     * start a second automatic load.
     */
    @Override
    public void getDbList() {
        getServerList();
        isfirstin = false;
    }

    /**
     * Search-mode entry point for the reply to a GetContentDataEvent; a null reply just redraws
     * the list. Like the server callback, it calls finishRefresh and finishLoadMore on the layout.
     */
    public void setSearchData(JSONObject jsonObject) {
        newsitem_smart_layout.finishLoadMore();
        newsitem_smart_layout.finishRefresh();
        if (jsonObject != null) {
            setData(jsonObject);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page of posts for this fid, POSTing the token parameters plus fid, page and
     * pageSize, signed with mode 0. Both callbacks call finishRefresh and finishLoadMore, so
     * whichever spinner is running stops. A reply that cannot be parsed, or a failure, only
     * redraws the list.
     */
    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        String requestUri = "https://app.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList";
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Called after every body parameter has been added.
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, requestUri, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("getNewsList-->" + s);
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                JSONObject jsonObject = FjsonUtil.parseObject(s);
                if (jsonObject != null) {
                    setData(jsonObject);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mFlagRefresh && page > 1) {
                    page -= 1;
                }
                adapter.notifyDataSetChanged();
                newsitem_smart_layout.finishLoadMore();
                newsitem_smart_layout.finishRefresh();
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    /**
     * Branches on the reply's "code". 200 parses data.list into posts and hands them to the
     * adapter, replacing the list after a refresh and appending after a load-more. 209 shows the
     * server's message and disables load-more until the next refresh: for example, if page 4
     * returns 209, the footer stops responding until the user pulls down again. Any other code
     * only shows the message.
     */
    @Override
    public void setData(JSONObject jsonObject) {
        int code = jsonObject.getIntValue("code");
        switch (code) {
            case 200:
                JSONObject object = jsonObject.getJSONObject("data");
                // A 200 reply without a "data" object returns without redrawing.
                if (object == null) {
                    return;
                }
                List<UGCBean> list = FjsonUtil.parseArray(object.getString("list"), UGCBean.class);
                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChange();
                break;
            case 209://没有更多数据
                TUtils.toast(jsonObject.getString("msg"));
                newsitem_smart_layout.setEnableFooterTranslationContent(false);
                newsitem_smart_layout.setEnableLoadMore(false);
                adapter.notifyDataSetChange();
                break;
            default:
                TUtils.toast(jsonObject.getString("msg"));
                adapter.notifyDataSetChange();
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
        // Pairs with the register call in onCreate; a destroyed fragment would otherwise keep
        // receiving RefreshFragmentEvent.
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
     * Only logs; visibility changes trigger no loading here, which waits for init.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("secondFragment", "isVisibleToUser=" + isVisibleToUser + "  position=" + position);
    }

    private void getAnotherList() {

    }


    /**
     * Reports one view of a post and, on success, passes the new count on through setViewCount.
     * The "nid" parameter takes the entity's tid while "tid" takes the argument. A logged-out user
     * is sent as uid "1" with the device UUID, and the request is signed with mode 3. A failure is
     * only logged.
     */
    public void addCount(final UGCBean entity, String tid, final int position) {
        LogUtil.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", entity.getTid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", entity.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }

        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("addCount" + s);
                JSONObject jsonObject = FjsonUtil.parseObject(s);
                setViewCount(jsonObject, entity, position);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }

    /**
     * Acts only on code 200. It reads data.viewcount and broadcasts it with the given list
     * position and an empty tid, so subscribers must match on the position; other codes are
     * ignored.
     */
    private void setViewCount(JSONObject jsonObject, UGCBean entity, int position) {
        if (jsonObject == null) {
            return;
        }
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            JSONObject viewobject = jsonObject.getJSONObject("data");
            if (viewobject == null) {
                return;
            }
            String count = viewobject.getString("viewcount");
            AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
            addViewCountEvent.setCount(count);
            addViewCountEvent.setTid("");
            addViewCountEvent.setPosition(position);
            EventBus.getDefault().post(addViewCountEvent);
        }
    }

    /**
     * Every live instance registered with EventBus receives this, so one RefreshFragmentEvent
     * refreshes all of them, visible or not, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFragmentEvent event) {
        refresh();
    }

    /**
     * The null check allows calls before onCreateView, when the injected view is still null; the
     * call is then ignored.
     */
    public void hide() {
        if (null != nil_root) {
            nil_root.setVisibility(View.GONE);
        }
    }

    /**
     * Same guard as hide: before the view exists the call has no effect.
     */
    public void show() {
        if (null != nil_root) {
            nil_root.setVisibility(View.VISIBLE);
        }
    }
}
