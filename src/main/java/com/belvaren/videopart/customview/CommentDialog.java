/*
 * Builds and shows a bottom-anchored dialog that lists the comments on one news item, pages
 * through them by pulling up, and lets a logged-in user post a new comment. getdialog wires the
 * views and adapter, asks for page 1 through getCommentList, and then attaches a load-more
 * listener that advances the shared page counter before each later fetch. The page field also
 * decides how a response is applied: page 1 replaces the adapter's data, and any later page
 * appends to it. Posting runs popComment, then InputTextMsgDialog, then sendComment; a successful
 * post resets page to 1 and reloads. Use the four-argument getdialog, because both the list
 * request and the post read nb and spu.
 */
package com.belvaren.videopart.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.dialog.InputTextMsgDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.videopart.adapter.VideoCommentAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CommentDialog {
    /**
     * Created afresh on every getdialog call; the close icon dismisses it.
     */
    private Dialog bgSetDialog;

    private VideoCommentAdapter adapter;

    private SmartRefreshLayout comment_smart_layout;
    private RecyclerView video_comment_list;
    /**
     * One-based page index sent as "Page". Load more increments it, and both getdialog and a
     * successful post reset it to 1.
     */
    private int page;
    private Activity context;
    private HttpUtils httpUtils;
    /**
     * Number of comments asked for per request, sent as "PageSize"; 15 per page means page 3
     * covers items 31 to 45.
     */
    private int pagesize = 15;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Assigned only in the four-argument getdialog; getCommentList reads it to decide whether to
     * send a uid.
     */
    protected SPUtil spu;
    /**
     * The news item whose nid and rtype select the comment list, and whose nid, tid and rtype go
     * into each post.
     */
    private NewsBean nb;

    /**
     * Stores nb and spu before delegating, so the adapter built in the other overload and its
     * first request already see them.
     */
    public Dialog getdialog(Activity context, final String vid, final String cid, NewsBean nb) {
        this.nb = nb;
        spu = SPUtil.getInstance();
        return getdialog(context, vid, cid);
    }

    /**
     * Rebuilds the dialog, adapter, HTTP helper and page counter on every call, so calling it
     * again on the same instance replaces the earlier dialog's state. The dialog is already
     * showing when it is returned.
     */
    public Dialog getdialog(Activity context, final String vid, final String cid) {
        page = 1;
        bgSetDialog = new Dialog(context, R.style.BottomDialogStyle);
        // The adapter starts with no data; the first successful response fills it through
        // setNewData.
        adapter = new VideoCommentAdapter(context, null, true, cid, nb);
        this.context = context;
        httpUtils = new HttpUtils();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_comment,
                null);
        bgSetDialog.setContentView(contentView);
        Window window = bgSetDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A zero y offset combined with BOTTOM gravity keeps the window flush with the bottom edge
        // of the screen.
        wl.y = 0;
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        comment_smart_layout = (SmartRefreshLayout) contentView.findViewById(R.id
                .comment_smart_layout);
        video_comment_list = (RecyclerView) contentView.findViewById(R.id.video_comment_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        video_comment_list.setLayoutManager(linearLayoutManager);
        // Pull-down refresh is off. New pages arrive only through load more, shown with the
        // ball-pulse footer.
        comment_smart_layout.setEnableRefresh(false);
        comment_smart_layout.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle
                (SpinnerStyle.Scale));
        video_comment_list.setAdapter(adapter);
        // Tapping the comment bar opens the text input. The vid and cid captured here travel with
        // the text into sendComment.
        LinearLayout popcommment_ll = (LinearLayout) contentView.findViewById(R.id.popcommment_ll);
        popcommment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popComment(vid, cid);
            }
        });
        // The first page is requested before the load-more listener exists, with page already set
        // to 1.
        getCommentList();
        comment_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment comes before the fetch, so the callback sees the new value. For
                // example, the first load more fetches page 2 and appends it.
                page++;
                getCommentList();
            }
        });
        ImageView close_dialog_iv = (ImageView) contentView.findViewById(R.id.close_dialog_iv);
        close_dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the fields stay set until the next getdialog
                // call.
                bgSetDialog.dismiss();
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }

    /**
     * Builds a new input dialog on each tap. The typed text reaches sendComment only through the
     * send listener.
     */
    private void popComment(final String vid, final String cid) {
        inputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                //提交评论
                sendComment(msg, vid, cid);
            }
        });
        inputTextMsgDialog.show();
    }

    /**
     * 发表评论
     *
     * @param cmt
     */
    private void sendComment(final String cmt, final String vid, final String cid) {
        // The body is built and sent only when SPUtil holds a user; otherwise the only effect is
        // the login toast below.
        RequestParams params = new RequestParams();
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
            params.addBodyParameter("nid", nb.getNid());
            params.addBodyParameter("tid", nb.getTid());
            params.addBodyParameter("type", nb.getRtype());
            params.addBodyParameter("content", cmt);
            // Every request in this class sends the fixed site id "1".
            params.addBodyParameter("siteid", "1");
            // Called after all the post fields are added, so it runs on the complete body.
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
                            // A response that is not valid JSON ends the callback with a failure
                            // toast and no reload.
                            try {
                                result_jo = JSONObject.parseObject(result);
                            } catch (Exception e) {
                                TUtils.toast("发表评论失败");
                                return;
                            }
                            int code = result_jo.getIntValue("code");
                            // Only code 200 counts as success; the server's msg is shown whether
                            // or not the post succeeded.
                            if (200 == code) {
                                TUtils.toast(result_jo.getString("msg"));
                                // Reports the comment to INTEGRATION with this item's nid before
                                // the list reloads.
                                INTEGRATION.getInstance().comment("Feikafragment",nb.getNid());
                                // Reloading from page 1 makes the new comment visible through a
                                // full replace instead of an append.
                                refreshCommentList(vid);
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

    private void refreshCommentList(String vid) {
        // Resetting page makes getCommentList call setNewData. If three pages (45 comments) were
        // loaded, the list drops back to the first 15.
        page = 1;
        getCommentList();
    }

    private void getComments(final String vid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("vid", vid);
        params.addBodyParameter("pid", "0");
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
                            List<CommentBean> list = FjsonUtil.parseArray(result_jO.getString
                                    ("data"), CommentBean.class);
                            if (list != null) {
                                if (page == 1) {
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
     * Fetches one page of comments for nb and applies it to the adapter according to page. Load
     * more is finished with success only for pages above 1, because page 1 is never started by the
     * footer.
     */
    private void getCommentList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", nb.getRtype());
        // The keys "Page" and "PageSize" are capitalised here.
        params.addBodyParameter("Page", "" + page);
        // The uid is optional, so a visitor who is not logged in still gets the list.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("PageSize", "" + pagesize);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        // Added after the device field, so it runs once the whole request body is built.
        MD5.addSignDecrepted(params, 0);
        final int reqPage = page;
        httpUtils.send(HttpMethod.POST,
                "https://comments.example/jhxtapi//api.php?s=/Comment/getCommentList2",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result-->" + result);
                        if (reqPage > page) {
                            // The list was reset to page 1 after this page was requested.
                            comment_smart_layout.finishLoadMore();
                            return;
                        }
                        JSONObject result_jO = FjsonUtil.parseObject(result);
                        if (result_jO == null) {
                            comment_smart_layout.finishRefresh(false);
                            comment_smart_layout.finishLoadMore(false);
                            rollBackPage(reqPage);
                            return;
                        }
                        int code = result_jO.getIntValue("code");
                        if (200 == code) {
                            List<CommentBean> list = FjsonUtil.parseArray(result_jO.getString("data"), CommentBean.class);
                            // When parsing yields null, the footer is finished as failed and the
                            // page is stepped back.
                            if (list != null) {
                                if (reqPage == 1) {
                                    adapter.setNewData(list);
                                } else {
                                    adapter.appendData(list);
                                }
                                adapter.notifyDataSetChanged();
                                // Page 1 comes from getdialog or from a reload after posting, not
                                // from the footer, so only later pages finish a load-more spinner.
                                if (reqPage > 1) {
                                    comment_smart_layout.finishLoadMore(true);
                                }
                            } else {
                                comment_smart_layout.finishLoadMore(false);
                                rollBackPage(reqPage);
                            }
                        } else if (209 != code) {
                            // 209 is left without resetting the refresh header
                            comment_smart_layout.finishRefresh(false);
                            // Both spinners are stopped and marked failed; page steps back so the
                            // same page is asked for again.
                            comment_smart_layout.finishLoadMore(false);
                            rollBackPage(reqPage);
                        } else {
                            comment_smart_layout.finishLoadMore();
                            rollBackPage(reqPage);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A transport failure shows a toast, stops both spinners and steps the
                        // page counter back.
                        TUtils.toast("获取评论失败");
                        comment_smart_layout.finishRefresh(false);
                        comment_smart_layout.finishLoadMore(false);
                        rollBackPage(reqPage);
                    }
                });
    }

    private void rollBackPage(int reqPage) {
        if (reqPage > 1 && page == reqPage) {
            page = reqPage - 1;
        }
    }
}
