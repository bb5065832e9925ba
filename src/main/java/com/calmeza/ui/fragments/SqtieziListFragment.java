/*
 * Shows a paged, pull-to-refresh list of user posts in a RecyclerView, usually with a profile
 * header above it, and lets the user pick pictures or one video to start a new post. The
 * newInstance overloads pack arguments that onCreate copies into mode fields. In search mode (tag
 * "seach") fetching is handed off through GetContentDataEvent and results come back through
 * setSearchData. Otherwise getServerList sends page and pageSize to the server and setData writes
 * the reply into the adapter. Refresh sets page to 1 and marks the list for replacement, while
 * load-more increments page and appends. The EventBus registration made in onCreate is undone in
 * onDestroy; in between, the fragment receives refresh and header-update events and posts top-bar
 * show/hide events from finger drags.
 */
package com.calmeza.ui.fragments;

import android.Manifest;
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
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.GetContentDataEvent;
import com.belvaren.modle.event.RefreshFragmentEvent;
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
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.VideoMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;
import com.calmeza.adapter.UGCItemRecycleViewAdapter;
import com.calmeza.ui.activity.FabuActivity;
import com.calmeza.ui.activity.FabuActivity2;
import com.calmeza.ui.activity.SingleTopicActivity;
import com.calmeza.ui.activity.SingleVideoActivity;
import com.calmeza.ui.activity.UserPersonalPageActivity;

import java.io.File;
import java.io.Serializable;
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
 * Serves as the I_Control data source (init, getDbList, getServerList, setData), the refresh and
 * load-more listener of the SmartRefreshLayout, and the click target for adapter rows.
 */
public class SqtieziListFragment extends NewsBaseFragment implements I_Control, OnRefreshListener, UGCItemRecycleViewAdapter.onItemClick, OnLoadMoreListener {


    /**
     * The 1-based page number sent to the server. refresh resets it to 1 and onLoadMore increments
     * it before each request.
     */
    private int page = 1;
    @ViewInject(R.id.newsitem_smart_layout)
    private SmartRefreshLayout newsitem_smart_layout;
    /**
     * Created anew on each onCreateView with no initial data. init returns early while this is
     * still null.
     */
    private UGCItemRecycleViewAdapter adapter;


    @ViewInject(R.id.news_item_sv)
    private RecyclerView news_item_sv;
    @ViewInject(R.id.open_select)
    private ImageView open_select;
    private String newsItemPath;
    private List<NewsPageListBean> mViewPagelist;

    /**
     * Has effect only if called before onCreateView, because firtstInitData reads the flag there
     * to auto-load a tab whose position is not 0.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    private boolean needRefresh;

    /**
     * onCreate overwrites isseach from the "tag" argument, so a value set before onCreate is lost.
     * Only a call made after onCreate lasts.
     */
    public void setIsseach(boolean isseach) {
        this.isseach = isseach;
    }

    private boolean isseach = false;
    /**
     * Read from the "position" argument in onCreate. A value of 0 makes the view load its first
     * page as soon as it is created.
     */
    private int position = -1;
    private boolean mIsVisibleToUser = true;

    /**
     * Builds the channel form. It stores the logged-in user's uid when there is one and puts no
     * "visibility" key, so getInt later yields 0, which is View.VISIBLE, and the post button stays
     * shown. No "ugcbean" argument is stored, so onCreate makes one with that uid.
     */
    public static final SqtieziListFragment newInstance(int position, NewsChannelBean channelBean) {
        SqtieziListFragment f = new SqtieziListFragment();
        Bundle bundle = getBundle(position, channelBean);
        if (SPUtil.getInstance().getUser() != null)
            bundle.putString("uid", SPUtil.getInstance().getUser().getUid());
        f.setArguments(bundle);
        return f;
    }



    /**
     * "ugcuserdatabean" is stored only when non-null, so onCreate can tell whether the header data
     * was supplied or must be fetched. "ugcbean" is always stored, even as null.
     */
    private static Bundle getBundle(int position, UGCUserDataBean bean, UGCBean ugcBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (bean != null) {
            bundle.putSerializable("ugcuserdatabean", bean);
        }
        bundle.putSerializable("ugcbean", ugcBean);
        return bundle;
    }

    private static Bundle getBundle(int position, NewsChannelBean channelBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", channelBean);
        return bundle;
    }


    /**
     * Builds the profile form. Visibility GONE hides the post button, and a tag of "seach"
     * switches the fragment to search mode. When ispersonal is true, the own-posts endpoint is
     * used and the follow button is hidden.
     */
    public static final SqtieziListFragment newInstance(int position, UGCUserDataBean bean, UGCBean ugcBean, String tag, boolean ispersonal) {
        SqtieziListFragment f = new SqtieziListFragment();
        Bundle bundle = getBundle(position, bean, ugcBean);
        bundle.putString("tag", tag);
        bundle.putBoolean("ispersonal", ispersonal);
        bundle.putInt("visibility", View.GONE);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the topic form. It hides the post button and stores the topic id, which onCreate
     * reads into topicid.
     */
    public static final SqtieziListFragment newInstance(int position, NewsChannelBean bean, String topicid) {
        SqtieziListFragment f = new SqtieziListFragment();
        Bundle bundle = getBundle(position, bean);
        bundle.putInt("visibility", View.GONE);
        bundle.putInt("topicvisibility", View.GONE);
        bundle.putString("topicid", topicid);
        f.setArguments(bundle);
        return f;
    }

    public void setPosition(int position) {
        this.position = position;

    }

    /**
     * The profile whose uid selects the listed posts and is the follow target. The follow callback
     * updates its isFollow in place, and setHeaderData reads it back.
     */
    UGCBean ugcbean;
    private String tag;
    private String topicid;
    private boolean ispersonal;

    /**
     * A single event instance is reused for every post. Only its show flag changes between posts.
     */
    private ShowOrHideMainTopEvent showtopevent;
    /**
     * The Y position at ACTION_DOWN. The swipe test in the touch listener compares each
     * ACTION_MOVE position against it.
     */
    private float mFirstY;
    private float mLastY;
    /**
     * True while a refresh is in flight and false for load-more. setData passes it to
     * adapter.appendData so that page 1 replaces the list and later pages are appended.
     */
    private boolean mFlagRefresh;

    /**
     * Stops all top-bar show/hide posts. No method turns them back on.
     */
    public void setdontposthideevent() {
        posthideEvent = false;
    }

    private boolean posthideEvent = true;
    /**
     * Limits init's autoRefresh to once per created view. onCreateView sets it, and init or
     * getDbList clears it.
     */
    private boolean isfirstin = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showtopevent = new ShowOrHideMainTopEvent();
        newsItemPath = App.getInstance().getJsonFileCacheRootDir();
        ugcbean = (UGCBean) getArguments().getSerializable("ugcbean");
        if (ugcbean == null) { // the channel and topic forms, whose uid argument names the user
            ugcbean = new UGCBean();
            ugcbean.setUid(getArguments().getString("uid"));
        }
        Serializable ugcuserdatabean = getArguments().getSerializable("ugcuserdatabean");

        if (ugcuserdatabean!=null){
            this.ugcuserdatabean = (UGCUserDataBean) ugcuserdatabean;
            if (this.ugcuserdatabean!=null) {
                if (!TextUtils.isEmpty(this.ugcuserdatabean.getUid())){
                    ugcbean.setUid(this.ugcuserdatabean.getUid());
                }

                if (!TextUtils.isEmpty(this.ugcuserdatabean.getIsFollow())){
                    ugcbean.setIsFollow(this.ugcuserdatabean.getIsFollow());
                }

            }
        }

        tag = getArguments().getString("tag");
        isseach = "seach".equals(tag);
        topicid = getArguments().getString("topicid");
        position = getArguments().getInt("position");
        ispersonal = getArguments().getBoolean("ispersonal");
        // The scaled touch slop forms the base of the swipe threshold in initScrollList.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Registration lasts from here until onDestroy, so event handlers can run whenever the
        // fragment exists, not only while it is resumed.
        EventBus.getDefault().register(this);

    }

    private UGCUserDataBean ugcuserdatabean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // x.view().inject binds the @ViewInject fields and the @Event onClick handler. It must run
        // before any of those fields is used below.
        View view = inflater.inflate(R.layout.news_recycleview, container, false);
        x.view().inject(this, view);
        isfirstin = true;
        banneradded = false;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        news_item_sv.setLayoutManager(layoutManager);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity).setEnableLastTime(false);
        newsitem_smart_layout.setRefreshHeader(classicsHeader);
        // A finish duration of 0 makes the load-more footer disappear as soon as finishLoadMore is
        // called.
        newsitem_smart_layout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20).setFinishDuration(0));
        newsitem_smart_layout.setOnRefreshListener(this);
        newsitem_smart_layout.setOnLoadMoreListener(this);
        newsitem_smart_layout.setEnableOverScrollBounce(false);
        adapter = new UGCItemRecycleViewAdapter(activity, null, false);
        // Both branches wire the list. Search mode also hides the post button and the whole root
        // view.
        if (isseach) {
            firtstInitData();
            hideEdit();
            view.setVisibility(View.GONE);
        } else {
            firtstInitData();
            // A missing "visibility" argument reads as 0, which is View.VISIBLE.
            int visibility = getArguments().getInt("visibility");
            open_select.setVisibility(visibility);

        }
        return view;
    }

    private void hideEdit() {
        open_select.setVisibility(View.GONE);
    }


    /**
     * Always attaches the adapter. It loads at once only for position 0 or when needRefresh was
     * set beforehand; any other tab stays empty until init is called.
     */
    private void firtstInitData() {
        initScrollList();
        if (position == 0 || needRefresh) {
            init();
        }

    }

    /**
     * Ensures the profile header is built at most once per created view, and never in search
     * mode.
     */
    private boolean banneradded = false;

    private void initScrollList() {
        adapter.setonItemClickListener(this);
        news_item_sv.setAdapter(adapter);
        adapter.setIsShowFollow(false);
        // The header is a list row added through adapter.setHeaderView, so it scrolls together
        // with the posts.
        if (!banneradded && !isseach) {
            banneradded = true;
            View topView = getLayoutInflater().inflate(R.layout.header_personalpage, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topView.setLayoutParams(layoutParams);

            CustormTextView follow_tx = topView.findViewById(R.id.follow_tx);
            if (ispersonal)
                follow_tx.setVisibility(View.GONE);
            // Posts the profile uid, signed with mode 3. Reply code "200" sets the label to
            // "followed" and isFollow to "1"; "202" sets "+follow" and "0". The server's msg is
            // toasted whenever the reply parses. A failed request changes nothing.
            follow_tx.setOnClickListener(v -> {
                RequestParams params = RequestParamsUtils.getParamsWithToken();
                params.addBodyParameter("uid", ugcbean.getUid());
                MD5.addSignDecrepted(params, 3);
                LogUtil.i("params-->" + params.toString());
                httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Follower/followUser", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject object = FjsonUtil.parseObject(result);
                        if (object != null) {
                            if ("200".equals(object.getString("code"))) {
                                follow_tx.setText("已关注");
                                ugcbean.setIsFollow("1");
                            } else if ("202".equals(object.getString("code"))) {
                                follow_tx.setText("+关注");
                                ugcbean.setIsFollow("0");
                            }
                            TUtils.toast(object.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
            });
            // setHeaderData may fill the header later, from an async reply. setTopView makes the
            // header available to the UpdateHeadEvent handler through getTopView.
            setHeaderData(topView);
            setTopView(topView);
            adapter.setHeaderView(topView);
        }

        // Tracks drags to post top-bar visibility. The threshold is touch slop plus 50 px: with a
        // slop of 24, a finger moved more than 74 px down posts show=true and more than 74 px up
        // posts show=false. This fires on every move past the threshold, not just once per drag.
        news_item_sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (posthideEvent) {
                            mLastY = motionEvent.getY();
                            LogUtil.e("mFirstY" + mFirstY);
                            LogUtil.e("mLastY" + mLastY);
                            if (mLastY - mFirstY > mTouchSlop + 50) {
                                //手指向下滑动
                                LogUtil.e("mLastY_手指下滑=" + mLastY);
                                showtopevent.setShow(true);
                                EventBus.getDefault().post(showtopevent);
                            } else if (mFirstY - mLastY > mTouchSlop + 50) {
                                //手指向上滑动
                                LogUtil.e("mLastY_手指上滑=" + mLastY);
                                showtopevent.setShow(false);
                                EventBus.getDefault().post(showtopevent);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * When user data is present, the name and avatar come from it, falling back to ugcbean when
     * empty. The follow label comes from ugcbean.isFollow, and the counts are shown as likes
     * received, posts, following and followers. When user data is absent, the method fetches it
     * for ugcbean's uid and calls itself again from the callback to draw it.
     */
    private void setHeaderData(View topView) {
        CustormTextView username_tv = topView.findViewById(R.id.username_tv);
        CustormTextView follow_tx = topView.findViewById(R.id.follow_tx);

        CircleImageView usericon = topView.findViewById(R.id.username_iv);
        if (ugcuserdatabean != null) {
            String username = TextUtils.isEmpty(ugcuserdatabean.getUsername()) ? ugcbean.getUsername() : ugcuserdatabean.getUsername();
            String imageUrl = TextUtils.isEmpty(ugcuserdatabean.getHeadImageUrl()) ? ugcbean.getHeadImageUrl() : ugcuserdatabean.getHeadImageUrl();
            username_tv.setText(username);
            if ("1".equals(ugcbean.getIsFollow())) {
                follow_tx.setText("已关注");
            } else {
                follow_tx.setText("+关注");
            }
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.mxq_icon_head).into(usericon);
            ((CustormTextView) topView.findViewById(R.id.praise_tv)).setText(ugcuserdatabean.getBepraiseCount() + "获赞");
            ((CustormTextView) topView.findViewById(R.id.dontai_tv)).setText(ugcuserdatabean.getThreadCount() + "动态");
            ((CustormTextView) topView.findViewById(R.id.follow_tv)).setText(ugcuserdatabean.getFollowCount() + "关注");
            ((CustormTextView) topView.findViewById(R.id.fans_tv)).setText(ugcuserdatabean.getFollowerCount() + "粉丝");
        } else {
            RequestParams params = RequestParamsUtils.getParamsWithToken();
            params.addBodyParameter("uid", ugcbean.getUid());
            httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getUserInfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject object = FjsonUtil.parseObject(result);
                    if (object != null) {
                        // Stores the parsed data before the call below, so the recursive call
                        // takes the drawing branch when parsing succeeds.
                        SqtieziListFragment.this.ugcuserdatabean = FjsonUtil.parseObject(object.getString("data"), UGCUserDataBean.class);
                    }
                    if (SqtieziListFragment.this.ugcuserdatabean != null)
                        setHeaderData(topView);
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void doitemclick(View itemView, int position) {
        LogUtil.i("position-->" + position + "  id-->" + itemView.getId());
        ItemClickUtils.UGCitemClick((UGCBean) adapter.getItem(position), activity);
    }

    @Event(value = {R.id.open_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_select:
                final SetTouxiangDialog.Builder builder = new SetTouxiangDialog.Builder(activity);
                // A second builder is used for the explanation dialog, so dismissing it never
                // touches the bottom sheet held by builder.
                final SetTouxiangDialog.Builder dialogBuilder = new SetTouxiangDialog.Builder(activity);

                builder.setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog, null))
                        .setFirstSelected(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The sheet is dismissed first so that the permission dialog or
                                // picker opens over the list instead of over the sheet.
                                builder.getDialog().dismiss();
                                RxPermissions rxPermissions = new RxPermissions(activity);
                                boolean writePermission = rxPermissions.
                                        isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (writePermission) {
                                    choosePicture();
                                } else {
                                    dialogBuilder.setContentView("“示例资讯”需要访问您的相机权限和存储权限用于展示相册图片以及拍照，是否允许授权？").setTitle("授权申请").setyesButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.getDialog().dismiss();
                                            RxPermissions rxPermissions = new RxPermissions(activity);
                                            // The subscription receives true only if the user
                                            // grants the permission. Only then does the picker
                                            // open.
                                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .subscribe(new Action1<Boolean>() {
                                                        @Override
                                                        public void call(Boolean aBoolean) {
                                                            if (aBoolean) {
                                                                //允许授予权限
                                                                choosePicture();
                                                            } else {
                                                                TUtils.toast("请在设置->权限->示例资讯处找到存储权限并授权");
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
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        boolean sdPermission = rxPermissions.
                                isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (sdPermission) {
                            chooseVideo();
                        } else {
                            dialogBuilder.setContentView("“示例资讯”需要访问您的相机权限和存储权限用于展示相册视频以及录制视频，是否允许授权？").setTitle("授权申请").setyesButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.getDialog().dismiss();
                                    RxPermissions rxPermissions = new RxPermissions(activity);
                                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        //允许授予权限

                                                        chooseVideo();
                                                    } else {
                                                        TUtils.toast("请在设置->权限->示例资讯处找到存储权限并授权");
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
                        })
                        .createSingleButtonDialog().show(Gravity.BOTTOM);


                break;
        }
    }

    //选择视频
    private void chooseVideo() {

        // Opens a picker for exactly one video, with the camera allowed and a 4-column grid. The
        // filters hide zero-size files and the video/mp2ts type, and afterFilterVisibility(false)
        // leaves filtered items out of the grid. The first chosen path goes on to
        // doTranscodeAlbum.
        Widget widget = getWidget("选择视频");
        VideoMultipleWrapper videoMultipleWrapper = Album
                .video(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(1)
                .widget(widget);

        Filter<Long> filter = new Filter<Long>() {
            @Override
            public boolean filter(Long attributes) {
                // Returning true filters the item out, so a reported size of 0 excludes the file.
                return 0 == attributes;
            }
        };
        Filter<String> filter1 = new Filter<String>() {

            @Override
            public boolean filter(@Nullable String attributes) {
                if ("video/mp2ts".equals(attributes)) {
                    return true;
                }
                return false;
            }
        };
        videoMultipleWrapper.filterSize(filter).filterMimeType(filter1).afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result != null && result.size() > 0) {
                            String path = result.get(0).getPath();
                            doTranscodeAlbum(path);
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
     * Reads the pre-Android-N single locale field of the configuration.
     */
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    /**
     * From Android N the configuration holds a locale list. The first entry is the primary one.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        // Chooses the API by SDK level, so the N-only getLocales call never runs on older devices.
        return  (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? getSystemLocale(config)
                : getSystemLocaleLegacy(config);
    }

    //视频
    private void doTranscodeAlbum(String path) {

        long videoSize;
        try {
            videoSize = FileUtils.getFileSize(new File(path));
        } catch (Exception e) {
            LogUtil.e("222" + e);
            TUtils.toast("文件格式不支持!");
            return;
        }

        long videoDuration = FileUtils.getVideoDuration(path);
        if (0 == videoDuration) {
            TUtils.toast("文件格式不支持!");
            return;
        }
        LogUtil.e("videoPath== " + path + " videoSize== " + videoSize);

        Intent video = new Intent(activity, FabuActivity2.class);
        video.putExtra("path", path);
        video.putExtra("oldpath", path);
        video.putExtra("cid", getCid());
        startActivityForResult(video, 3333);


    }

    //图片
    private void doTranscodeAlbum(ArrayList<AlbumFile> result) {
        ArrayList<String> list = new ArrayList<>();
        for (AlbumFile item :
                result) {
            list.add(item.getPath());
        }
        Intent intent = new Intent(activity, FabuActivity.class);
        intent.putExtra("path", list);
        intent.putExtra("cid", getCid());
        startActivityForResult(intent, 3333);
    }

    /**
     * Allows up to 9 images, with the camera allowed, and hides zero-size files the same way as
     * the video picker.
     */
    private void choosePicture() {
        Widget widget = getWidget("选择图片");
        ImageMultipleWrapper imageMultipleWrapper = Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(9)
                .widget(widget);

        Filter<Long> filter = new Filter<Long>() {
            @Override
            public boolean filter(Long attributes) {
                return 0 == attributes;
            }
        };

        imageMultipleWrapper.filterSize(filter).afterFilterVisibility(false)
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

    @NonNull
    private Widget getWidget(String info) {
        return Widget.newDarkBuilder(activity)
                .title(info)
                .statusBarColor(ContextCompat.getColor(activity, R.color.black))
                .toolBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .navigationBarColor(ContextCompat.getColor(activity, R.color.barColor))
                .build();
    }

    @Override
    public void doclick(View itemView, UGCBean item) {
        Intent intent = new Intent();
        switch (itemView.getId()) {
            case R.id.user_pic:
                intent.putExtra("ispersonal", spu.getUser() != null && item.getUid().equals(spu.getUser().getUid()));
                intent.putExtra("bean", item);
                intent.setClass(activity, UserPersonalPageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.video_play_rl:
                intent.putExtra("bean", item);
                intent.setClass(activity, SingleVideoActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.topic_rl:
                intent.putExtra("bean", item);
                intent.setClass(activity, SingleTopicActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    /**
     * Starts again from page 1 in replace mode and re-enables load-more, which a 209 reply may
     * have turned off. Outside search mode it refreshes the user's own info and reloads. In search
     * mode it posts way 0 and expects the results back through setSearchData.
     */
    private  void refresh(){
        LogUtil.i("下拉刷新");
        LogUtil.e("mLastY_手指下滑=" + mLastY);
        page = 1;
        mFlagRefresh = true;
        newsitem_smart_layout.setEnableFooterTranslationContent(true);
        newsitem_smart_layout.setEnableLoadMore(true);
        if (!isseach) {
            CommonUtils.getMyUGCInfo(activity);
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(0));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        LogUtil.i("上拉加载");
        mFlagRefresh = false;
        page++;
        if (!isseach) {
            getDbList();
        } else {
            EventBus.getDefault().post(new GetContentDataEvent().setWay(1));
        }

    }

    /**
     * Sent as pageSize on every list request, so each page holds at most 15 posts.
     */
    private static final int pageSize = 15;

    @Override
    public void init() {
        if (adapter == null)
            return;
        if (isfirstin) {
            newsitem_smart_layout.autoRefresh();
            isfirstin = false;
        }
    }

    @Override
    public void getDbList() {
        getServerList();
        isfirstin = false;
    }

    /**
     * Entry point for search results. Unlike getServerList it does not finish the refresh or
     * load-more animation, and a null object only redraws the list.
     */
    public void setSearchData(JSONObject object) {
        if(object!=null){
            setData(object);
        }else{
          adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void getServerList() {
        LogUtil.e("getServerList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "" + pageSize);
        String url1;
        if (!ispersonal) {
            params.addBodyParameter("uid", ugcbean.getUid());
            url1 = "https://api.example/money/gmrmpoints/gmugc.php?s=/Post/getUserFirstPost";
        } else {
            url1 = "https://api.example/money/gmrmpoints/gmugc.php?s=/Post/getMyFirstPost";
        }
        MD5.addSignDecrepted(params, 0);

        httpUtils.send(HttpMethod.POST, url1, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e("getNewsList-->" + response);
                finishSmartLayout();
                JSONObject object = FjsonUtil.parseObject(response);
                if (object != null) {
                    if (mFlagRefresh) {
                        adapter.clear();
                    }
                    setData(object);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!mFlagRefresh) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                finishSmartLayout();
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    /**
     * Calls both finish methods, so whichever of refresh or load-more is running is ended.
     */
    public void finishSmartLayout() {
        newsitem_smart_layout.finishLoadMore();
        newsitem_smart_layout.finishRefresh();
    }

    @Override
    public void setData(JSONObject object) {
        int code = object.getIntValue("code");

        switch (code) {
            case 200:
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                List<UGCBean> list = FjsonUtil.parseArray(jsonObject.getString("list"), UGCBean.class);

                adapter.appendData(list, mFlagRefresh);
                adapter.notifyDataSetChange();
                break;
            case 209:
                TUtils.toast(object.getString("msg"));
                newsitem_smart_layout.setEnableFooterTranslationContent(false);
                newsitem_smart_layout.setEnableLoadMore(false);
                adapter.notifyDataSetChange();
                break;
            default:
                TUtils.toast(object.getString("msg"));
                adapter.notifyDataSetChange();
                break;
        }
    }


    @Override
    public void onPause() {
        // The lifecycle overrides here only log with the title. They neither save state nor start
        // or stop loading.
        LogUtil.e(getTitle() + "yong fragment onPause");
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters to match the registration made in onCreate.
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


    private void getAnotherList() {

    }

    /**
     * Reports one view of a post: nid is the post's tid, type is its rtype, and siteid and num are
     * both "1". The uid is the logged-in one or "1" when no one is logged in, and the device is
     * the app UUID. It is signed with mode 3. A reply goes to setViewCount, and a failure is only
     * logged.
     */
    public void addCount(UGCBean item, String tid, int position) {
        LogUtil.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();

        params.addBodyParameter("nid", item.getTid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", item.getRtype());

        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");

        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("addCount" + result);

                JSONObject object = FjsonUtil.parseObject(result);
                setViewCount(object, item, position);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("failed msg-->" + msg);
            }
        });
    }

    /**
     * On code 200 it posts an AddViewCountEvent carrying the returned viewcount and the row
     * position, with an empty tid, so a subscriber can update that row.
     */
    private void setViewCount(JSONObject object, UGCBean item, int positon) {
        // the response may not be valid JSON
        if (object != null && object.getIntValue("code") == 200) {
            JSONObject jsonObject = object.getJSONObject("data");
            String viewcount = jsonObject.getString("viewcount");
            AddViewCountEvent event = new AddViewCountEvent();
            event.setCount(viewcount);
            event.setTid("");
            event.setPosition(positon);
            EventBus.getDefault().post(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFragmentEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHeadEvent event) {
        View topView = getTopView();
        if (topView != null && ispersonal) {
            if (ugcuserdatabean == null)
                ugcuserdatabean = new UGCUserDataBean();
            ugcuserdatabean.setUsername(spu.getUserName());
            ugcuserdatabean.setHeadImageUrl(spu.getHeadImageUrl());
            ugcuserdatabean.setBepraiseCount(spu.getBePraiseCount());
            ugcuserdatabean.setThreadCount(spu.getThreadCount());
            ugcuserdatabean.setFollowCount(spu.getFollowCount());
            ugcuserdatabean.setFollowerCount(spu.getFollowerCount());
            setHeaderData(topView);
        }
        page = 1;
        mFlagRefresh = true;
        getDbList();
    }

    @ViewInject(R.id.nil_root)
    private RelativeLayout nil_root;

    /**
     * Both hide and show check for null because nil_root is only bound after onCreateView's
     * injection has run.
     */
    public void hide() {
        if (nil_root != null)
            nil_root.setVisibility(View.GONE);
    }

    public void show() {
        if (nil_root != null)
            nil_root.setVisibility(View.VISIBLE);
    }

    /**
     * Set once in onCreate from the activity's ViewConfiguration.
     */
    private int mTouchSlop;


}
