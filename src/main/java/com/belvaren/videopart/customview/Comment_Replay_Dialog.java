/*
 * Shows a bottom dialog with the replies under a single comment, fetched by that comment's cid,
 * and lets a logged-in user post a reply. getdialog builds the views and adapter, loads the first
 * result through getInfoFromServer, and wires load more to advance the shared page counter and
 * fetch again. The request names no page, so each result holds every reply and replaces the
 * adapter's data. Replies go through popComment, InputTextMsgDialog and sendComment, and a
 * successful reply resets page to 1 and reloads. Each getdialog call stores cb, nb and spu, which
 * the requests and the input hint read.
 */
package com.belvaren.videopart.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.LittleVideoCommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.dialog.InputTextMsgDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.VideoCommentAdapter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Comment_Replay_Dialog {
    private Dialog bgSetDialog;

    private VideoCommentAdapter adapter;

    private SmartRefreshLayout comment_smart_layout;
    private RecyclerView video_comment_list;

    /**
     * One-based counter raised by load more and reset to 1 by getdialog and after a successful
     * reply. Its value picks replace or append in the response handler.
     */
    private int page;
    private Context context;
    private HttpUtils httpUtils;
    private int pagesize = 15;
    private LittleVideoCommentBean topbean;
    /**
     * The comment whose replies are shown. Its cid keys the fetch, and its nickname becomes the
     * hint of the reply bar.
     */
    private CommentBean cb;
    protected SPUtil spu;
    /**
     * Supplies the nid, tid and rtype sent with every reply.
     */
    private NewsBean nb;
    private InputTextMsgDialog inputTextMsgDialog;

    /**
     * All state is rebuilt per call, like the other comment dialog, but this one takes the parent
     * CommentBean and sets spu itself. The dialog is shown before it is returned.
     */
    public Dialog getdialog(Activity context, final CommentBean cb, final String cid, NewsBean nb) {
        spu = SPUtil.getInstance();
        this.cb = cb;
        this.nb = nb;
        page = 1;
        bgSetDialog = new Dialog(context, R.style.BottomDialogStyle);
        // Built with false where the top-level comment dialog passes true; cid goes to the adapter
        // and to every reply post.
        adapter = new VideoCommentAdapter(context, null, false, cid, nb);
        this.context = context;
        httpUtils = new HttpUtils();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_comment_replay,
                null);
        bgSetDialog.setContentView(contentView);
        Window window = bgSetDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A zero y offset with BOTTOM gravity pins the window to the screen's bottom edge.
        wl.y = 0;
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        comment_smart_layout = (SmartRefreshLayout) contentView.findViewById(R.id.comment_smart_layout);
        video_comment_list = (RecyclerView) contentView.findViewById(R.id.video_comment_list);
        // The back arrow and the close icon both just dismiss the dialog.
        ImageView goback_left = (ImageView) contentView.findViewById(R.id.goback_left);
        goback_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        video_comment_list.setLayoutManager(linearLayoutManager);
        // Pull-down refresh is disabled, so loading more is the only way to get further results.
        comment_smart_layout.setEnableRefresh(false);
        comment_smart_layout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        comment_smart_layout.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle
                (SpinnerStyle.Scale));
        video_comment_list.setAdapter(adapter);
        // The first request runs before the load-more listener is attached, with page already 1.
        getInfoFromServer();
        comment_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves first, so the response handler sees 2 on the first load more
                // and appends.
                page++;
                getInfoFromServer();
            }
        });
        ImageView close_dialog_iv = (ImageView) contentView.findViewById(R.id.close_dialog_iv);
        close_dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        TextView send_comment_tv = (TextView) contentView.findViewById(R.id.send_comment_tv);
        // The reply bar's hint shows the nickname of the comment being answered.
        send_comment_tv.setHint(this.cb.getNickname());
        send_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cid captured from getdialog is handed to sendComment as the reply target.
                popComment(cid);
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }

    /**
     * Creates a new input dialog on each tap; the text reaches sendComment only through the send
     * listener.
     */
    private void popComment(final String cid) {
        inputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                //提交评论
                sendComment(msg, cid);
            }
        });
        inputTextMsgDialog.show();
    }

    /**
     * 发表评论
     *
     * @param cmt
     */
    private void sendComment(final String cmt, String cid) {
        RequestParams params = new RequestParams(
                "https://comments.example/jhxtapi//api.php?s=/Comment/setComment");
        params.getBodyParams().size();
        // Without a logged-in user nothing is sent and only the login toast appears.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
            params.addBodyParameter("nid", nb.getNid());
            params.addBodyParameter("tid", nb.getTid());
            params.addBodyParameter("type", nb.getRtype());
            params.addBodyParameter("content", cmt);
            // The cid key is added only for a non-empty cid. A null or empty cid posts the same
            // fields as a top-level comment in the other dialog.
            if (!TextUtils.isEmpty(cid)) {
                params.addBodyParameter("cid", cid);
            }
            params.addBodyParameter("siteid", "1");
            // Runs after cid and siteid, once the body is complete.
            MD5.addSignDecrepted(params, 0);
            httpUtils.send(HttpMethod.POST,
                    "https://comments.example/jhxtapi//api.php?s=/Comment/setComment",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(String msg) {
                            TUtils.toast("发表评论失败");
                            LogUtil.e("评论失败：msg:" + msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.e("news-comment--onSuccess-->" + result);
                            JSONObject result_jo = null;
                            // A response that does not parse as JSON is dropped silently, with no
                            // toast and no reload.
                            try {
                                result_jo = JSONObject.parseObject(result);
                            } catch (Exception e) {
                                return;
                            }
                            int code = result_jo.getIntValue("code");
                            // Code 200 means the reply was stored. The server's msg is toasted on
                            // both branches.
                            if (200 == code) {
                                TUtils.toast(result_jo.getString("msg"));
                                // Goes back to page 1, so the refreshed replies replace the list
                                // rather than adding to it.
                                refreshCommentList();
                            } else {
                                LogUtil.e("评论失败 code:" + code);
                                TUtils.toast(result_jo.getString("msg"));
                            }
                        }
                    });
        } else {
            TUtils.toast("请先登录！");
        }
    }

    private void refreshCommentList() {
        // After this reset getInfoFromServer calls setNewData; ten loaded replies would be
        // replaced by whatever the server returns now.
        page = 1;
        getInfoFromServer();
    }

    private void getComments() {
        RequestParams params = new RequestParams(
                "https://comments.example/jhxtapi//api.php?s=Comment/getVideoComments");
        params.addBodyParameter("vid", topbean.getVid());
        params.addBodyParameter("pid", topbean.getId());
        params.addBodyParameter("type", "15");
        params.addBodyParameter("page", "" + page);
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("pageSize", "" + pagesize);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        httpUtils.send(HttpMethod.POST,
                "https://comments.example/jhxtapi//api.php?s=Comment/getVideoComments",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result-->" + result);
                        JSONObject result_jO = JSONObject.parseObject(result);
                        int code = result_jO.getIntValue("code");
                        if (200 == code) {
                            List<CommentBean> list = FjsonUtil.parseArray(result_jO.getString("data"), CommentBean.class);
                            if (list != null) {
                                if (page == 1) {
                                    list.add(0, cb);
                                    adapter.setNewData(list);
                                } else {
                                    adapter.appendData(list);
                                }
                                adapter.notifyDataSetChanged();
                                if (page > 1) {
                                    comment_smart_layout.finishLoadMore(true);
                                }
                            }
                        } else {
                            comment_smart_layout.finishRefresh(false);
                            comment_smart_layout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        TUtils.toast("获取评论失败");
                        comment_smart_layout.finishRefresh(false);
                        comment_smart_layout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Requests the replies of cb by its cid and signs the request. A non-null list holds every
     * reply and replaces the adapter's data, followed by notifyDataSetChanged.
     */
    private void getInfoFromServer() {
        RequestParams params = new RequestParams("https://comments.example/jhxtapi//api.php?s=/Comment/getmoreComment");
        params.addBodyParameter("cid", cb.getCid());
        params.addBodyParameter("siteid", "1");
        // The uid is sent only for a logged-in user; visitors still receive the replies.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        // The device identifier from MyCommonUtil goes with every fetch.
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://comments.example/jhxtapi//api.php?s=/Comment/getmoreComment",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result-->" + result);
                        JSONObject result_jO = JSONObject.parseObject(result);
                        int code = result_jO.getIntValue("code");
                        if (200 == code) {
                            List<CommentBean> list = FjsonUtil.parseArray(result_jO.getString("data"), CommentBean.class);
                            // A null parse result leaves the adapter and the footer as they were.
                            if (list != null) {
                                adapter.setNewData(list);
                                adapter.notifyDataSetChanged();
                                // Page 1 is never started by the footer, so only later pages
                                // finish load more with success.
                                if (page > 1) {
                                    comment_smart_layout.finishLoadMore(true);
                                }
                            }
                        } else {
                            // Any code other than 200 stops both spinners and marks them failed,
                            // leaving page at its current value.
                            comment_smart_layout.finishRefresh(false);
                            comment_smart_layout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A transport failure toasts and stops both spinners; page is not rolled
                        // back.
                        TUtils.toast("获取评论失败");
                        comment_smart_layout.finishRefresh(false);
                        comment_smart_layout.finishLoadMore(false);
                    }
                });
    }
}
