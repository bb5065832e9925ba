/*
 * Plays the one video passed in the intent, shows its comments page by page, and lets a signed-in
 * user favorite it, comment on it or open a reply screen. onCreate's order matters: initData
 * registers on EventBus, reads the VideoItemBean and creates spu and httpUtils, which isCollection
 * and every later request use. Comment loading shares page and isClear: a pull-up appends the next
 * page. A CommentRefreshEvent, which sendComment posts after a successful comment, resets to page
 * 1 and replaces the list. onDestroy unregisters from EventBus and stops the shared player.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.ui.video.utils.VideoPlayerHelper;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @ClassName: VideoPlayActivity
 * @Description: 视频播放界面
 */
public class VideoPlayActivity extends Activity {

    @ViewInject(R.id.newdetail_collection)
    private ImageView newdetail_collection;// 收藏图片
    @ViewInject(R.id.iv_start)
    private ImageView iv_start;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;

    @ViewInject(R.id.img_toppic_id)
    private ImageView img_toppic_id;// 视频封面
    @ViewInject(R.id.video_title_tx)
    private TextView video_title_tx;
    @ViewInject(R.id.video_tv_time)
    private TextView videotime;// 视频时间

    // 评论
    private final int PAGE_SIZE = 15;
    /**
     * Page number sent with the next comment request. It starts at 1, goes up on each pull-up and
     * is rolled back when that load fails.
     */
    private int page = 1;
    /**
     * True when the next comment result replaces the list, false when it is appended; passed to
     * CommentAdapter.appendData.
     */
    boolean isClear = true;
    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    @ViewInject(R.id.comment_sv)
    private PullToRefreshScrollView comment_sv;
    @ViewInject(R.id.comment_ll)
    private ListView comment_ll;
    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;
    @ViewInject(R.id.rl_toppic_id)
    private RelativeLayout rl_toppic_id;

    private CommentAdapter commAdapter;
    private VideoItemBean vib;
    private static final String VIDEO_BASEURL = "https://app.news.example/portal/index.php?s=/Public/videoview/id/";
    private final static String TAG = "VideoPlayActivity2";
    protected HttpUtils httpUtils;
    private DbUtils dbUtils;
    private ImageLoader mImageLoader;
    private SPUtil spu;
    private String mTid;
    @ViewInject(R.id.head_rl)
    private RelativeLayout head_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_detail_layout);
        ViewUtils.inject(this);

        initData();
        isCollection();
        initView();
        pressData();
        init();
    }

    private void initData() {
        // 注册
        EventBus.getDefault().register(this);
        // 获得传递过来的视频
        vib = (VideoItemBean) getIntent().getSerializableExtra("video");
        // 初始imgaeLoader
        mImageLoader = ImageLoader.getInstance();
        // 加载图片
        mImageLoader.displayImage(vib.getMainpic(), img_toppic_id);
        // 获得用户信息
        spu = SPUtil.getInstance();
        // 初始http
        httpUtils = new HttpUtils();

        // Playback starts as soon as the screen opens, inside the cover layout rl_toppic_id.
        VideoPlayerHelper.getInstance().play(rl_toppic_id, vib.getVideourl(), 0);
    }

    private void initView() {
        video_title_tx.setText(vib.getTitle());
        videotime.setText(vib.getTime());

        // ListView
        commAdapter = new CommentAdapter(VideoPlayActivity.this, 0);
        commAdapter.registerDataSetObserver(new ListDataSetObserver(comment_ll));
        comment_ll.setAdapter(commAdapter);
        // Pull-up stays off until a comment page returns a full PAGE_SIZE items; getCommentList
        // switches the mode after each reply.
        comment_sv.setMode(PullToRefreshBase.Mode.DISABLED);
        comment_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a comment row opens the reply screen with no target, so no cid is set
                // on the reply.
                popCommentActivity(null);
            }
        });
        // 点击listview中得评论item 回复这个人
        commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
            @Override
            public void clickComment(CommentBean bean) {
                // Replying to a specific comment passes it, so that its cid is set on the reply.
                popCommentActivity(bean);
            }
        });

        comment_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Load-more asks for the next page and appends rather than replaces. onFailure in
                // getCommentList undoes this increment.
                page++;
                isClear = false;
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                // 刷新
                getCommentList();
            }
        });
    }

    private void pressData() {
        getCommentList();
    }

    @OnClick({ R.id.stitle_ll_back, R.id.back_lay, R.id.rl_toppic_id })
    private void onClickGoback(View v) {
        switch (v.getId()) {
            case R.id.stitle_ll_back:
            case R.id.back_lay:
                finish();
                break;
            case R.id.rl_toppic_id:
                // Tapping the cover area restarts playback with the same URL and arguments used at
                // startup.
                VideoPlayerHelper.getInstance().play(rl_toppic_id, vib.getVideourl(), 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish, including both back buttons, first closes the soft keyboard that the
        // comment field may have opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
        super.finish();
    }

    /**
     * 点击收藏
     */
    @OnClick(R.id.newdetail_collection)
    private void onClickCollection(View v) {
        addCollection();
    }

    @OnClick({ R.id.field_head_share_iv, R.id.newdetail_share })
    private void onClickShare(View v) {
        String imgurl = null;
        if (vib.getMainpic() != null) {
            imgurl = vib.getMainpic();
        }
        // The share link is VIDEO_BASEURL followed by the video's vid. The image URL is the cover
        // picture, or null when there is none.
        SharedUtil.showShares(true, null, vib.getTitle(), null, VIDEO_BASEURL + vib.getVid(), imgurl, this, null);
    }

    /**
     * 评论按钮
     */
    @OnClick({ R.id.art_buttom_ll_comment, R.id.newdetail_comment })
    private void onClickComment(View v) {
    }

    // 发送评论刷新
    public void onEventMainThread(final CommentRefreshEvent event) {
        // Delivered on the main thread, as the onEventMainThread name means in greenrobot
        // EventBus. Only events flagged as refresh act: the keyboard closes, page returns to 1 and
        // isClear is set, so the reply replaces every loaded page.
        if (event.isRefresh()) {
            // 关掉键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);
            isClear = true;
            page = 1;
            getCommentList();
        }
    }

    /**
     * @Title: isCollection
     * @Description: 判断是否收藏
     */
    private void isCollection() {
        // 判断是否登录
        if (spu.getUser() != null) {
            // Asks the server whether this video (type "3") is in the user's favorites. The icon
            // changes only on code 200; an unparsable reply or a network failure leaves it as it
            // is.
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("typeid", vib.getVid());
            params.addBodyParameter("type", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.news.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3", params,
                    new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("isCollection result-->" + responseInfo.result);
                    JSONObject obj;
                    try {
                        obj = JSONObject.parseObject(responseInfo.result);
                    }
                    catch (Exception e) {
                        return;
                    }
                    if (200 == obj.getIntValue("code")) {
                        // Status "1" means favorited; any other status shows the empty icon.
                        if ("1".equals(obj.getJSONObject("data").getString("status"))) {
                            // 已收藏
                            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                        }
                        else {
                            // 未收藏
                            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("isCollection failed");
                }
            });
        }
        else {
            // 未登录
            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
        }
    }

    /**
     * @Title: addCollection
     * @Description: 添加删除收藏
     */
    private void addCollection() {
        // 判断是否登录
        if (spu.getUser() == null) {
            // 未登陆，跳转到登陆界面
            TUtils.toast("请登录");
            // Without a signed-in user, the tap only opens the login screen and nothing is sent.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(this);
        }
        else {
            // 登陆
            RequestParams params = RequestParamsUtils.getParams();
            // 类型：3 视频
            params.addBodyParameter("type", "3");
            params.addBodyParameter("typeid", vib.getVid());// 视频id
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("data", vib.getVideourl());// 视频地址
            // The same request adds or removes the favorite. The icon and toast follow the reply's
            // status: "1" means it is now favorited, anything else means it was removed. The
            // client keeps no favorite state of its own.
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.news.example/jhxtapi//api.php?s=/Favorite/setFavoritev3", params,
                    new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("result-->" + responseInfo.result);
                    JSONObject obj;
                    try {
                        obj = JSONObject.parseObject(responseInfo.result);
                        if (200 == obj.getIntValue("code")) {
                            if ("1".equals(obj.getJSONObject("data").getString("status"))) {
                                // 已收藏
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                TUtils.toast("收藏成功");
                            }
                            else {
                                // 未收藏
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                                TUtils.toast("收藏取消");
                            }
                        }
                        else {
                            // 失败
                            TUtils.toast("收藏失败");
                        }

                    }
                    catch (Exception e) {
                        // Any exception while reading the reply, such as a missing data object, is
                        // shown as a failed favorite.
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
    }

    /**
     * @Title: getCommentList
     * @Description: 获取评论列表
     */
    private void getCommentList() {
        // Fetches one page of this video's comments. Unlike the other requests, its params are
        // created directly rather than through RequestParamsUtils.
        String url = "https://api.news.example/jhxtapi//api.php?s=/Comment/getCommentList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", vib.getVid());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", PAGE_SIZE + "");
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                // The refresh spinner stops before parsing, so it ends even when the reply cannot
                // be parsed.
                comment_sv.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj == null) {
                    return;
                }
                if (200 == obj.getIntValue("code")) {
                    List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);

                    if (list != null) {
                        comment_ll.setVisibility(View.VISIBLE);
                        // isClear picks replace or append: true on the first load and after a
                        // refresh event, false after a pull-up.
                        commAdapter.appendData(list, isClear);
                        commAdapter.notifyDataSetChanged();
                        // A short page is taken as the last one. With PAGE_SIZE 15, a page of 15
                        // items keeps pull-up on for page+1, while 7 items turn it off.
                        if (list.size() < PAGE_SIZE) {
                            comment_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        else {
                            comment_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }

                }
                else {
                    // A non-200 code also turns pull-up off.
                    comment_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("获取评论失败");
                // Only a failed load-more rolls page back, so the next pull asks for the same page
                // again. If page 3 fails, page returns to 2 and the next pull requests 3. A failed
                // first load or refresh keeps page at 1.
                if (!isClear) {
                    page -= 1;
                }
                comment_sv.onRefreshComplete();
            }
        });

    }

    /**
     * @Title: popCommentActivity
     * @Description: 跳转到回复评论界面，然后回复评论
     *               如果参数回复人信息beban为null则说明回复是在编辑框中，否则是listview中的回复
     * @param commentBean
     */
    private void popCommentActivity(CommentBean commentBean) {
        // A guest only gets a toast here; the login screen is not opened from this path.
        if (spu.getUser() == null) {
            TUtils.toast("用户未登陆");
        }
        else {
            if (spu.getUser() == null) {
                TUtils.toast("请登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                AAnim.ActivityStartAnimation(this);
            }
            else {
                // 回复评论界面
                if (vib != null) {
                    // The reply carries the user id, the video's vid and tid, and type "3", the
                    // same type the other requests use for video. cid is added only when answering
                    // a specific comment.
                    String uid = spu.getUser().getUid();// 用户id
                    ReplayBean reply = new ReplayBean(uid, vib.getVid(), vib.getTid(), "3", "");
                    if (commentBean != null) {
                        reply.setCid(commentBean.getCid());
                    }

                    Intent intent = new Intent(this, ReplyActivity.class);
                    intent.putExtra("replay", reply);
                    startActivity(intent);
                }

            }
        }

    }

    private void init() {
        // 评论内容文本框监听事件
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's send action or an Enter key. For a key event, only
                // ACTION_DOWN is acted on and the matching up event is still consumed, so one
                // Enter press sends one comment.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (spu.getUser() != null) {
                        String content = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(content)) {
                            TUtils.toast("评论内容不能为空");
                        }
                        else {
                            sendComment(content);
                        }
                    }
                    else {
                        TUtils.toast("请登录");
                    }
                    // Returning true in every send path consumes the action so the editor does not
                    // handle it further. Other actions return false and keep their default
                    // behavior.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @Title: sendComment
     * @Description: 发送评论
     * @param content
     */
    private void sendComment(String content) {
        // Posts the comment with the user's uid and the video's vid and tid. It is called only
        // after init has checked that a user is signed in and the content is not empty.
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", vib.getVid());
        params.addBodyParameter("tid", vib.getTid());
        // type 3 表示视频
        params.addBodyParameter("type", "3");
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Comment/setComment",
                params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure keeps the typed text in the field, so it can be sent again.
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject object;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                }
                catch (Exception e) {
                    return;
                }
                // On code 200 the field is cleared and a refresh event is posted. This activity's
                // own onEventMainThread receives it and reloads page 1. A reply that cannot be
                // parsed is dropped without any toast.
                if (200 == object.getIntValue("code")) {
                    TUtils.toast("评论成功");
                    et_pinglun_id.setText("");
                    CommentRefreshEvent event = new CommentRefreshEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                }
                else {
                    TUtils.toast("评论失败！");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. Then the EventBus registration from initData is released and
        // the shared player is stopped, so playback does not continue after the screen closes.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VideoPlayerHelper.getInstance().stop();
    }

}
