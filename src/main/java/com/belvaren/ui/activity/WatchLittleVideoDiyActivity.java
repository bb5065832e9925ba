/*
 * Watches the short videos of a 视听 list one page at a time: "datalist_diy" holds the loaded list
 * and "position" the tapped one. The page that a swipe settles on plays its video (the row's
 * VideoView) and lists the video's comments under it (Comment/getVideoComments) through
 * VideoCommentDiyAdapter, whose 回复 and 查看回复 open Comment_Replay_Dialog_Diy. 写评论 opens the
 * input dialog (which refuses empty text) and posts a comment on the video (Comment/setComment)
 * for a signed-in user; the comments are then listed again. The like button praises the video
 * (Praise/praiseOnContent, once a user or phone) and shows its praises (Stat/getStat).
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.VideoCommentDiyAdapter;
import com.belvaren.adapter.WatchLittleVideoDiyAdapter;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.likebutton.LikeButton;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.dialog.InputTextMsgDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.valnevo.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Shared state: list comes from the intent, current is the page whose video and comments are
 * shown, ndb describes that page's video for every request, and playing is the VideoView started
 * last.
 */
public class WatchLittleVideoDiyActivity extends MBaseActivity {
    private final HttpUtils http = new HttpUtils();
    private RecyclerView pages;
    private RecyclerView comments;
    private List<NewsBean> list;
    private NewsDetailBean ndb;
    private VideoView playing;
    /**
     * Starts at -1 so that the first show() call, for the tapped position, always runs.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_littlevideo_diy);
        list = (List<NewsBean>) getIntent().getSerializableExtra("datalist_diy");
        int position = getIntent().getIntExtra("position", 0);
        pages = findViewById(R.id.watch_video_list);
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The snap helper settles each swipe on one full page, so the first visible item when
        // scrolling goes idle is the page shown.
        new PagerSnapHelper().attachToRecyclerView(pages);
        pages.setAdapter(new WatchLittleVideoDiyAdapter(this, list, position));
        pages.scrollToPosition(position);
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle can be reported more than once for the same page, and show() ignores a
                    // repeat. An empty list reports -1, which show() also ignores.
                    show(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                }
            }
        });
        comments = findViewById(R.id.video_comment_list);
        comments.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.send_comment_tv).setOnClickListener(v -> popComment());
        // The scroll listener only fires after a scroll, so the tapped video is shown directly
        // here.
        show(position);
    }

    /** plays the video at this position and lists its comments */
    public void show(int position) {
        // Example: opened at position 3, show(3) runs and sets current to 3. A later idle event
        // that still finds page 3 returns here without reloading comments or restarting the video.
        if (position < 0 || position == current) {
            return;
        }
        current = position;
        NewsBean news = list.get(position);
        // A fresh NewsDetailBean is built each time from the list item, because the comment,
        // praise and posting requests all read nid, tid and rtype from ndb.
        ndb = new NewsDetailBean();
        ndb.setNid(news.getNid());
        ndb.setTid(news.getTid());
        ndb.setRtype(news.getRtype());
        ndb.setTitle(news.getTitle());
        // A new comment adapter with no data clears the previous video's comments until
        // getComments answers.
        comments.setAdapter(new VideoCommentDiyAdapter(this, null, true, "", ndb));
        getComments();
        // Posted so it runs after the pager has laid out the row, since right after
        // scrollToPosition the holder may not exist yet. If the row still isn't bound, nothing
        // plays and the like button isn't wired.
        pages.post(() -> {
            if (playing != null) {
                // The previous video is stopped before the new one starts, so two pages don't play
                // at once.
                playing.stopPlayback();
            }
            RecyclerView.ViewHolder row = pages.findViewHolderForAdapterPosition(position);
            if (row != null) {
                playing = row.itemView.findViewById(R.id.video_view);
                playing.start();
                LikeButton like = row.itemView.findViewById(R.id.mylikebu);
                // Replaces the LikeButton's own click handling. The heart is switched on through
                // like.onClick only while it is unliked, but praise() is requested on every tap.
                like.setOnClickListener(v -> {
                    // a like is not taken back: the heart stays liked
                    if (!like.isLiked()) {
                        like.onClick(v);
                    }
                    praise(row.itemView.findViewById(R.id.like_tv));
                });
            }
        });
    }

    private void getComments() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("vid", ndb.getNid());
        // Always asks for the first page of 15. uid is sent only for a signed-in user; device is
        // always sent.
        params.addBodyParameter("pid", "0");
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("page", "1");
        params.addBodyParameter("pageSize", "15");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        // The nid is captured so that a reply arriving after the user has swiped to another video
        // is dropped instead of filling the new video's list.
        final String nid = ndb.getNid();
        http.send(HttpMethod.POST, "https://comments.example/jhxtapi//api.php?s=Comment/getVideoComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result);
                // Any code other than 200 leaves data null, which shows as an empty list.
                List<CommentBean> data = 200 == json.getIntValue("code")
                        ? FjsonUtil.parseArray(json.getString("data"), CommentBean.class) : null;
                if (nid.equals(ndb.getNid())) {
                    ((VideoCommentDiyAdapter) comments.getAdapter()).setNewData(data == null ? new ArrayList<>() : data);
                }
            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("获取评论失败");
            }
        });
    }

    /** praises the video shown (Praise/praiseOnContent), as the article pages do, then shows its praises (Stat/getStat) */
    private void praise(TextView count) {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("tid", ndb.getTid());
        params.addBodyParameter("siteid", "1");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("nid", ndb.getNid());
        // Captured now because ndb may already describe another video when the replies arrive; the
        // count update looks for this nid.
        final String nid = ndb.getNid();
        final String type = ndb.getRtype();
        http.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Praise/praiseOnContent", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result);
                // A refusal toasts the server's own msg and skips the count refresh.
                if (200 != json.getIntValue("code")) {
                    TUtils.toast(json.getString("msg"));
                    return;
                }
                TUtils.toast("点赞成功");
                RequestParams stat = new RequestParams();
                stat.addBodyParameter("type", type);
                stat.addBodyParameter("nids", nid);
                http.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Stat/getStat", stat, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // getStat answers with a list of counts. Only the entry whose nid matches
                        // this video sets the text, and a missing data array leaves the count as
                        // it was.
                        List<CommentsCountBean> list = FjsonUtil.parseArray(JSONObject.parseObject(result).getString("data"), CommentsCountBean.class);
                        for (CommentsCountBean cc : list == null ? new ArrayList<CommentsCountBean>() : list) {
                            if (nid.equals(cc.getNid())) {
                                count.setText(cc.getP_num());
                            }
                        }
                    }

                    // A failed count refresh is silent, since the praise itself already succeeded.
                    @Override
                    public void onFailure(String msg) {
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("无法连接到服务器");
            }
        });
    }

    private void popComment() {
        InputTextMsgDialog input = new InputTextMsgDialog(this, R.style.dialog_center);
        // The dialog refuses empty text, so sendComment only receives something typed.
        input.setmOnTextSendListener(this::sendComment);
        input.show();
    }

    private void sendComment(String msg) {
        // Signed-out users are stopped before any request. The dialog has already closed by then,
        // so the text is lost.
        if (SPUtil.getInstance().getUser() == null) {
            TUtils.toast("请先登录！");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("nid", ndb.getNid());
        params.addBodyParameter("tid", ndb.getTid());
        params.addBodyParameter("type", ndb.getRtype());
        params.addBodyParameter("content", msg);
        params.addBodyParameter("siteid", "1");
        // This call runs after every field has been added to params.
        MD5.addSignDecrepted(params, 0);
        http.send(HttpMethod.POST, "https://comments.example/jhxtapi//api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result);
                // The server's msg is shown whatever the code. Only code 200 reloads the first
                // page of comments, so the new comment can appear.
                TUtils.toast(json.getString("msg"));
                if (200 == json.getIntValue("code")) {
                    getComments();
                }
            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("发表评论失败");
            }
        });
    }

    @Override
    protected void onPause() {
        // Pausing rather than stopping keeps the video at its position when the activity goes to
        // the background.
        if (playing != null) {
            playing.pause();
        }
        super.onPause();
    }
}
