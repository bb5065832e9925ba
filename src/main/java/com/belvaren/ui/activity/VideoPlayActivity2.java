/*
 * Plays one video, passed in the launching intent, through the Sina video SDK view, and shows that
 * video's paged comment list below it. The screen also offers favorite, share and inline comment
 * actions. onCreate runs its steps in a fixed order: initData comes first because every later step
 * reads vib, spu and httpUtils, then the favorite check, player and list setup, the first comment
 * page and the editor listener. The fields page and isClear decide whether getCommentList replaces
 * or appends adapter data. Pull-up advances them, and a CommentRefreshEvent posted on EventBus
 * after a successful send resets them to reload page 1. Lifecycle callbacks are forwarded to the
 * player view.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.sinavideo.coreplayer.util.LogS;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The activity itself is the SDK listener object, so the player view calls back into it for
 * playlist clicks and ad events; the ad callbacks do nothing here.
 */
public class VideoPlayActivity2 extends Activity  implements VDVideoExtListeners.OnVDVideoInsertADListener, VDVideoExtListeners.OnVDVideoFrameADListener, VDVideoExtListeners.OnVDVideoPlaylistListener {

    @ViewInject(R.id.vv1)
    private VDVideoView mVDVideoView;
    private SPUtil spu;
    protected HttpUtils httpUtils;
    private VideoItemBean vib;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;
    private DbUtils dbUtils;

    @ViewInject(R.id.comment_ll)
    private ListView comment_ll;
    @ViewInject(R.id.comment_sv)
    private PullToRefreshScrollView comment_sv;
    @ViewInject(R.id.newdetail_collection)
    private ImageView newdetail_collection;
    @ViewInject(R.id.from_iv)
    private ImageView from_iv;
    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;
    @ViewInject(R.id.head_rl)
    private RelativeLayout head_rl;
    private CommentAdapter commAdapter;
    private String mTid;
    private static final String TAG = "VideoPlayActivity2";
    @ViewInject(R.id.video_title_tx)
    private TextView video_title_tx;
    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    /**
     * The share link is this prefix with the video id appended directly, e.g. id 42 gives
     * ".../videoview/id/42".
     */
    private static final String VIDEO_BASEURL = "https://video.example/portal/index.php?s=/Public/videoview/id/";

    /**
     * 评论列表(从第一页加载15条，上拉刷新时第二次加载15条，以此类推)
     */
    private final int PAGE_SIZE = 15;
    /**
     * This is the 1-based page number sent as "Page". Pull-up increments it, a failed append load
     * rolls it back, and a refresh event resets it to 1.
     */
    private int page = 1;
    /**
     * When true, the next response replaces the adapter contents (it is passed to appendData);
     * when false, the response is appended. The failure handler also reads it to tell whether page
     * was incremented.
     */
    boolean isClear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_detail_layout);
        // This fills the @ViewInject fields and binds the @OnClick methods, so it must run after
        // setContentView and before any injected view is touched.
        ViewUtils.inject(this);
        initData();
        isCollection();
        initView();
        pressData();

        init();
    }

    private void initData() {
        // Registration enables onEventMainThread below; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Every later step, including the player URL, the comment requests and sharing, reads this
        // "video" extra.
        vib = (VideoItemBean) getIntent().getSerializableExtra("video");
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
    }

    private void initView() {
        // The SDK is given the player's own parent layout as its container.
        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());
        // This builds a one-entry playlist from the intent's video: its URL, title and id.
        VDVideoListInfo infoList = new VDVideoListInfo();
        VDVideoInfo info = new VDVideoInfo();
        info.mPlayUrl = vib.getVideourl();
        info.mTitle = vib.getTitle();
        info.mVideoId = vib.getVid();
        infoList.addVideoInfo(info);
        //添加广告片头和暂停广告条的监听器
        mVDVideoView.setFrameADListener(this);
        //添加视频列表播放的监听器
        mVDVideoView.setPlaylistListener(this);
        //如果有视频列表，设置列表信息
        VDVideoPlayListView listView = (VDVideoPlayListView) findViewById(R.id.play_list_view);
        // The playlist widget is optional in the layout; without it, only the player is fed the
        // list.
        if (listView != null) {
            listView.onVideoList(infoList);
        }
        //传入VideoInfo对象数据
        mVDVideoView.open(this, infoList);
        // Index 0 is the only entry in the list built above.
        mVDVideoView.play(0);
        video_title_tx.setText(vib.getTitle());
        commAdapter = new CommentAdapter(this, 0);
        commAdapter.registerDataSetObserver(new ListDataSetObserver(comment_ll));
        comment_ll.setAdapter(commAdapter);
        // Pull-up stays off until the first comment response shows whether another page may exist.
        comment_sv.setMode(Mode.DISABLED);
        // Tapping a row opens the reply screen with no target comment, while the child-comment
        // callback below passes its bean so the reply carries that comment's cid.
        comment_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popCommentActivity(null);
            }
        });
        commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {

            @Override
            public void clickComment(CommentBean bean) {
                popCommentActivity(bean);
            }
        });

        // Only pull-up does anything, because the mode is never set to anything that allows
        // pulling from the start.
        comment_sv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This asks for the next page and appends it; e.g. after page 1 has loaded, the
                // request goes out with Page=2.
                page += 1;
                isClear = false;
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                getCommentList();
            }
        });
    }


    private void pressData() {
        getCommentList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the first chance at every key; only keys it does not consume reach the
        // default Activity handling.
        if (mVDVideoView.onVDKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the EventBus unregister and the super call.
        mVDVideoView.release(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reads the list index and the saved playback position of the current entry, so
        // playback resumes where it stopped rather than from the start.
        int currentIndex = mVDVideoView.getListInfo().mIndex;
        long currentPosition = mVDVideoView.getListInfo().getCurrInfo().mVideoPosition;
        //回到本界面时从断点重新播放视频
        mVDVideoView.play(currentIndex, currentPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVDVideoView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVDVideoView.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the player to full screen and hides the header bar, and portrait
        // reverses both. Any other orientation value leaves the current state as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVDVideoView.setIsFullScreen(true);
            head_rl.setVisibility(View.GONE);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVDVideoView.setIsFullScreen(false);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---竖屏");
            head_rl.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPlaylistClick(VDVideoInfo info, int p) {
        // A null info is only logged; playback of index p still goes ahead.
        if (info == null) {
            LogS.e(TAG, "info is null");
        }
        mVDVideoView.play(p);
    }

    @Override
    public void onInsertADClick(VDVideoInfo info) {

    }

    @Override
    public void onInsertADStepOutClick(VDVideoInfo info) {

    }

    @Override
    public void onFrameADPrepared(VDVideoInfo info) {

    }

    private void setCommentsView() {
    }

    /**
     * Both back controls route through finish, so the keyboard is hidden on either path.
     */
    @OnClick({ R.id.back_lay, R.id.stitle_ll_back })
    private void onClickGoback(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Overriding finish means every way of closing the screen first hides the soft keyboard
        // that may be open for the comment field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
        super.finish();
    }

    @OnClick(R.id.newdetail_collection)
    private void onClickCollection(View v) {
        addCollection();
    }

    @OnClick({ R.id.newdetail_share, R.id.field_head_share_iv })
    private void onClickShare(View v) {
        String imgurl = null;
        // imgurl stays null when the video has no main picture, and null is passed on to the share
        // call.
        if (vib.getMainpic() != null)
            imgurl = vib.getMainpic();
        // The share link is VIDEO_BASEURL plus the video id, with the video title as the share
        // title.
        SharedUtil.showShares(true, null, vib.getTitle(), null, VIDEO_BASEURL + vib.getVid(), imgurl, this, null);
    }

    @OnClick({ R.id.newdetail_comment, R.id.art_buttom_ll_comment })
    private void onClickComment(View v) {
    }

    /**
     * EventBus calls this method on the UI thread, so it can touch views and start the reload
     * directly.
     */
    @SuppressWarnings("static-access")
    public void onEventMainThread(CommentRefreshEvent event) {
        if (event.isRefresh()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
            // This resets paging so the reload fetches page 1 and replaces the list; it runs after
            // this screen's own successful send.
            isClear = true;
            page = 1;
            getCommentList();
        }
    }

    /**
     * This asks the server whether the current user has this video (type "3") as a favorite. A
     * logged-out user gets the not-favorited icon without any request.
     */
    private void isCollection() {
        if (spu.getUser() != null) {
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("typeid", vib.getVid());
            params.addBodyParameter("type", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3", params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("isCollection result-->" + responseInfo.result);
                            JSONObject obj;
                            // A response that cannot be parsed is ignored, so the icon stays as it
                            // is.
                            try {
                                obj = JSONObject.parseObject(responseInfo.result);
                            } catch (Exception e) {
                                return;
                            }
                            if (200 == obj.getIntValue("code")) {
                                // With code 200, the "data" object is read without a check. Only
                                // status "1" changes the icon; any other status leaves it
                                // unchanged.
                                String temp = obj.getJSONObject("data").getString("status");
                                if ("1".equals(temp)) {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                } else {
                                    return;
                                }
                            }
                        }


                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.i("isCollection failed");
                        }
                    });
        } else {
            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
            return;
        }
    }

    /**
     * This posts a favorite request and lets the server's reply decide the new state: status "1"
     * means the video is now a favorite, and any other status means the favorite was removed. The
     * icon and toast follow that reply.
     */
    private void addCollection() {
        // Without a logged-in user, the login screen opens instead and no request is sent.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(this);
            return;
        }
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type", "3");
        params.addBodyParameter("typeid", vib.getVid());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("data", vib.getVideourl());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Favorite/setFavoritev3", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("result-->" + responseInfo.result);
                        // Parse errors and a missing "data" object are caught here and reported
                        // with the same failure toast as a non-200 code.
                        try {
                            JSONObject obj = JSONObject.parseObject(responseInfo.result);
                            if (200 == obj.getIntValue("code")) {
                                String temp = obj.getJSONObject("data").getString("status");
                                if ("1".equals(temp)) {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                    TUtils.toast("收藏成功");
                                } else {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                                    TUtils.toast("收藏取消");
                                }
                            } else {
                                TUtils.toast("收藏失败");
                            }
                        } catch (Exception e) {
                            TUtils.toast("收藏失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // The page number and page size travel as strings, e.g. Page=2 and PageSize=15.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", vib.getVid());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", PAGE_SIZE + "");
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Comment/getCommentList", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        // The refresh spinner is stopped before parsing, so it also stops when the
                        // body cannot be parsed.
                        comment_sv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj == null) {
                            return;
                        }
                        if (200 == obj.getIntValue("code")) {
                            List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"),
                                    CommentBean.class);
                            // A full page leaves pull-up enabled and a short page disables it. For
                            // example, 15 items give PULL_FROM_END and 7 give DISABLED. A last
                            // page of exactly 15 keeps pull-up on until the next, shorter reply
                            // arrives.
                            if (list != null) {
                                comment_ll.setVisibility(View.VISIBLE);
                                commAdapter.appendData(list, isClear);
                                commAdapter.notifyDataSetChanged();
                                if (list.size() < PAGE_SIZE) {
                                    comment_sv.setMode(Mode.DISABLED);
                                } else {
                                    comment_sv.setMode(Mode.PULL_FROM_END);
                                }
                            }
                        } else {
                            // A non-200 code turns off any further loading.
                            comment_sv.setMode(Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("获取评论失败");
                        // Only an append load advanced page, so only that case is rolled back. For
                        // example, if page 3 fails, page returns to 2 and the next pull asks for 3
                        // again; a failed first or refresh load keeps page at 1.
                        if (!isClear) {
                            page -= 1;
                        }
                        comment_sv.onRefreshComplete();
                    }
                });
    }

    /**
     * This opens the reply screen with a ReplayBean built from the user id, video id, tid and type
     * "3". A null commentBean means a top-level reply.
     */
    private void popCommentActivity(CommentBean commentBean) {
        if (spu.getUser() == null) {
            TUtils.toast("用户未登陆");
            return;
        }
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(this);
            return;
        }
        // When vib is null, nothing opens.
        if (vib != null) {
            ReplayBean bean = new ReplayBean(spu.getUser().getUid(), vib.getVid(), vib.getTid(), "3", "");
            if (commentBean != null) {
                // Setting cid turns the reply into an answer to that specific comment.
                bean.setCid(commentBean.getCid());
            }
            Intent intent = new Intent(this, ReplyActivity.class);
            intent.putExtra("replay", bean);
            startActivity(intent);
        }
    }


    /**
     * This handles the keyboard's send action on the comment field: it checks login and non-empty
     * text, then calls sendComment.
     */
    private void init() {
        et_pinglun_id.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter delivers both a down and an up event. Only ACTION_DOWN goes
                    // on to send, so the comment is posted once, while the up event is still
                    // consumed.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (spu.getUser() != null) {
                        String str = et_pinglun_id.getText().toString();
                        // Empty input is rejected with a toast and no request is sent.
                        if (StringUtils.isEmpty(str)) {
                            TUtils.toast("评论内容不能为空");
                        } else {
                            sendComment(str);
                        }
                    } else {
                        TUtils.toast("请登录");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * This posts the comment. On success it clears the field and posts a CommentRefreshEvent,
     * which this activity receives in onEventMainThread to reload page 1.
     */
    private void sendComment(String str) {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", vib.getVid());
        params.addBodyParameter("tid", vib.getTid());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("content", str);
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                        JSONObject object;
                        try {
                            // A reply that cannot be parsed is dropped without a toast.
                            object = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            TUtils.toast("评论成功");
                            et_pinglun_id.setText("");
                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                        } else {
                            TUtils.toast("评论失败！");
                            return;
                        }
                    }
                });
    }
}
