/*
 * Shows one news comment with its replies and lets a signed-in user post a reply to it or to one
 * of its replies. onCreate reads the comment and the news detail from the intent, fills the header
 * from the comment, wires the listeners and then loads the replies once. replycid holds the target
 * of the next post: it starts as the comment's cid and changes when the header or a reply row is
 * tapped. The send key and the publish text both lead to sendComment, which on a code 200 reply
 * posts a CommentRefreshEvent and closes the page.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsCommentDetailAdapter;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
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

import java.util.List;

/**
 * 新闻评论详情页.
 */

public class NewsCommentActivity extends MBaseActivity {
    @ViewInject(R.id.news_detail_bak)
    private LinearLayout news_detail_bak;
    @ViewInject(R.id.comment_fabu_tv)
    private TextView comment_fabu_tv;
    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;

    @ViewInject(R.id.zan_number_tx)
    private TextView zan_number_tx;
    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;
    @ViewInject(R.id.xf_newshtmldetail_iv_zan)
    private ImageView xf_newshtmldetail_iv_zan;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;
    /**
     * Header row for the main comment; tapping it points the next post back at that comment.
     */
    @ViewInject(R.id.comment_detail_top_rl)
    private RelativeLayout comment_detail_top_rl;

    @ViewInject(R.id.reply_recycle)
    private RecyclerView reply_recycle; // 回复recycleview

    @ViewInject(R.id.newscomment_avatar1)
    private CircleImageView newscomment_avatar1;
    @ViewInject(R.id.newscomment_title)
    private TextView newscomment_title;
    @ViewInject(R.id.newscomment_content)
    private TextView newscomment_content;
    @ViewInject(R.id.newscomment_time)
    private TextView newscomment_time;
    /**
     * Hidden at start, then shown only while the soft keyboard is judged closed, in turn with the
     * publish text.
     */
    @ViewInject(R.id.right_part_ll)
    private LinearLayout right_part_ll;

    private CommentBean commentBean; // 获取到的评论详情对象 ,是从外部传过来的

    private NewsDetailBean newsDetailBean; // 新闻详情对象，是从外部传过来的

    private String replycid; // 回复的评论id

    private int Page = 1;

    private int PageSize = 15;

    private NewsCommentDetailAdapter adapter;

    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_commentlist_layout);
        ViewUtils.inject(this);
        // The "commentBean" extra must be present, since its cid is read on the next line and a
        // missing extra gives null.
        commentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");
        replycid = commentBean.getCid();
        newsDetailBean = (NewsDetailBean) getIntent().getSerializableExtra("newsdetailBean");

        // The adapter starts with no list; replies are appended by getInfoFromServer. It must
        // exist before init, which sets its item click listener.
        adapter = new NewsCommentDetailAdapter(activity, null);

        linearLayoutManager = new LinearLayoutManager(this);
        reply_recycle.setLayoutManager(linearLayoutManager);
        reply_recycle.setAdapter(adapter);

        setTopMainData();

        right_part_ll.setVisibility(View.GONE);

        init();
        setEvent();
        getInfoFromServer();
    }

    private void setEvent() {
        et_pinglun_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Publish is orange and clickable only while the box holds text; emptying it turns
                // it gray and unclickable again.
                if (!TextUtils.isEmpty(et_pinglun_id.getText().toString())) {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_orange));
                    comment_fabu_tv.setClickable(true);
                } else {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_gray));
                    comment_fabu_tv.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key, whose event may be
                // null for IME actions.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An Enter key arrives as down then up; only the down press sends, and the up
                    // is consumed so one press posts once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // 软键盘的发送（enter）事件响应处理代码
                    if (null != spu.getUser()) {
                        String content = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(content)) {
                            TUtils.toast("评论内容");
                            return true;
                        }
                        sendComment(content);
                    } else {
                        TUtils.toast("请登录");
                        Intent i = new Intent(activity, LoginActivity.class);
                        startActivity(i);
                        AAnim.ActivityStartAnimation(activity);
                    }
                    // Returning true consumes the action so the editor does not also handle Enter
                    // itself.
                    return true;
                }
                return false;
            }
        });

    }

    @OnClick({R.id.news_detail_bak, R.id.newdetail_share})
    public void doclick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_bak: // 点击关闭
                finish();
                break;
            case R.id.newdetail_share:
                break;
        }
    }

    /**
     * 监听软键盘高度.
     */
    private void addSoftInputListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Height of the part of the window left visible, which shrinks when the soft
                // keyboard opens.
                int displayHight = rect.bottom - rect.top;
                int hight = decorView.getHeight();
                // The keyboard is taken as closed when the visible part is over two thirds of the
                // decor height; integer division applies, so for a height of 1920 the bound is 640
                // * 2 = 1280, and a visible height of 1100 shows the publish text.
                if (displayHight > (hight / 3 * 2)) {
                    comment_fabu_tv.setVisibility(View.GONE);
                    right_part_ll.setVisibility(View.VISIBLE);
                } else {
                    comment_fabu_tv.setVisibility(View.VISIBLE);
                    right_part_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    private void init() {
        addSoftInputListener();
        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != spu.getUser()) {
                    String content = et_pinglun_id.getText().toString();
                    if (StringUtils.isEmpty(content)) {
                        TUtils.toast("评论内容");
                        return;
                    }
                    sendComment(content);
                } else {
                    TUtils.toast("请登录");
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivity(i);
                    AAnim.ActivityStartAnimation(activity);
                }
            }
        });
        comment_detail_top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the reply target to the main comment and restores the plain hint.
                replycid = commentBean.getCid();
                et_pinglun_id.setHint("请输入你的评论");
            }
        });
        adapter.setOnItemClickListener(new NewsCommentDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Points the next post at the tapped reply's cid and names its author in the hint.
                replycid = adapter.getCommentBeanList().get(position).getCid();
                et_pinglun_id.setHint("回复" + adapter.getCommentBeanList().get(position).getNickname() + "： ");

            }
        });
    }

    /**
     * 发送评论.
     *
     * @param content
     */
    private void sendComment(String content) {
        // The progress dialog is closed in both callbacks below.
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        // uid is sent only when a user is logged in; the callers have already required one.
        if (spu.getUser() != null)
            params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", newsDetailBean.getNid());// 新闻id
        params.addBodyParameter("tid", newsDetailBean.getTid());// 频道id
        params.addBodyParameter("type", newsDetailBean.getRtype());
        params.addBodyParameter("content", content);// 评论内容
        // cid is added only when a reply target is set; it normally holds the main comment's cid
        // or a reply's cid.
        if (!TextUtils.isEmpty(replycid))
            params.addBodyParameter("cid", replycid);// cid 回复时使用
        params.addBodyParameter("siteid", "1");// 站点
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + arg0.result);
                        JSONObject object;
                        try {
                            // A body that cannot be parsed and a null parse result both end in the
                            // same failure toast.
                            object = JSONObject.parseObject(arg0.result);
                        } catch (Exception e) {
                            TUtils.toast("评论失败！");
                            return;
                        }
                        if (object == null) {
                            TUtils.toast("评论失败！");
                            return;
                        }
                        int code = object.getIntValue("code");
                        // Only code 200 counts as success; the comment then still awaits review,
                        // subscribers are told to reload through the event, and the page closes.
                        if (200 == code) {
                            TUtils.toast("评论成功，待审核通过");
                            //发送事件通知
                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                            finish();

                        } else {
                            TUtils.toast("评论失败！");
                        }

                    }
                });
    }

    private void setTopMainData() {
        // Fills the header with the avatar, nickname, text and time of the comment passed in.
        mImageLoader.displayImage(commentBean.getAvatar_path(), newscomment_avatar1);
        newscomment_title.setText(commentBean.getNickname());
        newscomment_content.setText(commentBean.getContent());
        newscomment_time.setText(commentBean.getDateline());
    }

    /**
     * 获取评论列表.
     */
    private void getInfoFromServer() {
        RequestParams params = RequestParamsUtils.getParams();
        // Replies are requested by the main comment's cid, together with a device id from
        // MyCommonUtil.
        params.addBodyParameter("cid", commentBean.getCid());
        params.addBodyParameter("siteid", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/getmoreComment", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.i("data-->" + arg0.result);
                // A null parse result is ignored silently, with no toast.
                JSONObject obj = FjsonUtil.parseObject(arg0.result);
                if (obj != null) {
                    int code = obj.getIntValue("code");
                    if (200 == code) {
                        // The "data" array becomes CommentBean items that are appended to any
                        // already in the adapter.
                        List<CommentBean> mlist = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);
                        if (mlist != null) {
                            adapter.appendData(mlist);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // For a code other than 200 the server's "msg" text is shown.
                        TUtils.toast(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure is only logged; the reply list stays empty.
                LogUtils.e("onFailure");
            }
        });

    }

}
