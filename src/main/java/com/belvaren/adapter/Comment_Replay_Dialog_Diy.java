/*
 * Shows a bottom-sheet dialog listing replies to one comment, with that comment pinned as the
 * first row, and lets a logged-in user post a new reply. getdialog must be called first: it stores
 * the comment, article and context in fields, wires the views and fetches page 1, and every later
 * call reads those fields. Paging runs on the shared page counter: load-more increments it before
 * fetching, and a successful post resets it to 1 through refreshCommentList. Both network calls
 * are signed POSTs whose JSON replies are judged by their code field, 200 meaning success.
 */
package com.belvaren.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.dialog.InputTextMsgDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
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

//评论-回复-对话框
public class Comment_Replay_Dialog_Diy {
    private Dialog bgSetDialog;
    /**
     * Page number sent to the server, starting at 1; each getComments call reads the value current
     * when the request is built.
     */
    private int page;
    /**
     * Rows requested per page, sent as PageSize.
     */
    private int pagesize = 15;
    private Context context;
    private VideoCommentDiyAdapter adapter;
    private SmartRefreshLayout comment_smart_layout;
    private RecyclerView video_comment_list;
    private HttpUtils httpUtils;
    private NewsDetailBean ndb;
    private CommentBean topbean;

    public Dialog getdialog(Activity context1, CommentBean bean, String cid, NewsDetailBean newsDetailBedan) {
        topbean = bean;
        ndb = newsDetailBedan;
        page = 1;
        bgSetDialog = new Dialog(context1, R.style.BottomDialogStyle);
        // Starts with no data; getComments later replaces the data with each fetched page.
        adapter = new VideoCommentDiyAdapter(context1, null, false, cid, newsDetailBedan);
        context = context1;
        httpUtils = new HttpUtils();

        View inflate = LayoutInflater.from(context1).inflate(R.layout.dialog_layout_comment_replay, null);
        bgSetDialog.setContentView(inflate);
        Window window = bgSetDialog.getWindow();
        // Gravity BOTTOM with a y offset of 0 anchors the window to the lower edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = 0;
        window.setAttributes(wl);
        comment_smart_layout = inflate.findViewById(R.id.comment_smart_layout);
        video_comment_list = inflate.findViewById(R.id.video_comment_list);

        ImageView goback = inflate.findViewById(R.id.goback_left);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context1);
        video_comment_list.setLayoutManager(manager);
        // Pull-down refresh is off, so further pages arrive only through load-more.
        comment_smart_layout.setEnableRefresh(false);
        comment_smart_layout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        comment_smart_layout.setRefreshFooter(new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
        video_comment_list.setAdapter(adapter);
        getComments();
        comment_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is advanced before the request, so the fetch asks for the next page,
                // e.g. 1 becomes 2.
                page++;
                getComments();
            }
        });
        ImageView close_dialog_iv = inflate.findViewById(R.id.close_dialog_iv);

        close_dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();
            }
        });
        TextView send_comment_tv = inflate.findViewById(R.id.send_comment_tv);
        // The input bar's hint shows the nickname of the comment being replied to.
        send_comment_tv.setHint(topbean.getNickname());
        send_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a text input dialog; the text it sends is posted as a reply on the current
                // article.
                popComment(cid);
            }
        });
        bgSetDialog.show();
        return bgSetDialog;
    }

    private InputTextMsgDialog inputTextMsgDialog;

    /**
     * A new InputTextMsgDialog is created on every tap, replacing the field's previous reference.
     */
    private void popComment(String cid) {
        inputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                sendComment(msg, ndb.getNid(), cid);
            }
        });
        inputTextMsgDialog.show();
    }

    private void sendComment(String msg, String id, String cid) {
        RequestParams params = RequestParamsUtils.getParams();
        // Counts the body parameters RequestParamsUtils.getParams already added, before this
        // method appends its own, and hands that count to the signing call.
        int i = params.getBodyParams().size();
        // Without a logged-in user nothing is sent and only a login prompt is shown.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
            params.addBodyParameter("nid", ndb.getNid());
            params.addBodyParameter("tid", ndb.getTid());
            params.addBodyParameter("type", ndb.getRtype());
            params.addBodyParameter("content", msg);
            // cid is sent only when it is non-empty; otherwise the request carries no
            // cid.
            if (!TextUtils.isEmpty(cid)) {
                params.addBodyParameter("cid", cid);
            }

            params.addBodyParameter("siteid", "1");
            MD5.addSignDecrepted(params, i);
            httpUtils.send(HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Comment/setComment",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.e("news-comment--onSuccess-->" + result);
                            JSONObject jsonObject = null;
                            // A reply that is not valid JSON is dropped without any message.
                            try {
                                jsonObject = JSONObject.parseObject(result);
                            } catch (Exception e) {
                                return;
                            }
                            int code = jsonObject.getIntValue("code");
                            if (200 == code) {
                                TUtils.toast(jsonObject.getString("msg"));
                                // After a successful post the list is reloaded from page 1 so the
                                // new reply can appear, and the comment is reported to INTEGRATION
                                // with this class's name and the article id.
                                refreshCommentList();
                                INTEGRATION.getInstance().comment("Comment_Replay_Dialog_Diy", ndb.getNid());
                            } else {
                                LogUtil.e("评论失败 code:" + jsonObject.getIntValue("code"));
                                TUtils.toast(jsonObject.getString("msg"));
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            TUtils.toast("发表评论失败");
                            LogUtil.e("评论失败：msg:" + msg);
                        }
                    });
        } else {
            TUtils.toast("请先登录！");
        }
    }

    private void refreshCommentList() {
        page = 1;
        getComments();
    }

    private void getComments() {
        // Unlike sendComment, this starts from an empty RequestParams, so 0 prior parameters are
        // passed to the signing call.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageSize", "" + pagesize);
        params.addBodyParameter("Page", "" + page);
        // Replies are looked up by the pinned comment's cid.
        params.addBodyParameter("cid", topbean.getCid());
        params.addBodyParameter("siteid", "1");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        // The device id is always sent; uid is added above only for a logged-in user.
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Comment/getmoreComment", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-->" + result);
                JSONObject json = JSONObject.parseObject(result);
                switch (json.getIntValue("code")) {
                    case 200:
                        List<CommentBean> list = FjsonUtil.parseArray(json.getString("data"),
                                CommentBean.class);
                        if (list != null) {
                            // Both branches mark topbean as header and insert it at index 0, so
                            // the pinned comment always heads the page handed to the adapter.
                            if (page == 1) {
                                topbean.setIsheader(true);
                                list.add(0, topbean);
                                adapter.setNewData(list);
                            } else {
                                topbean.setIsheader(true);
                                list.add(0, topbean);
                                adapter.setNewData(list);
                            }
                            adapter.notifyDataSetChanged();
                            // Only a load-more, where page is above 1, has a pending footer to
                            // close; page 1 is loaded without it.
                            if (page > 1) {
                                comment_smart_layout.finishLoadMore(true);
                            }
                        } else {
                            comment_smart_layout.finishLoadMore();
                        }
                        break;
                    // Any code other than 200 ends a pending refresh or load-more as failed, with
                    // no message.
                    default:
                        if (page > 1) {
                            page--;
                        }
                        comment_smart_layout.finishRefresh(false);
                        comment_smart_layout.finishLoadMore(false);
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("获取评论失败");
                if (page > 1) {
                    page--;
                }
                comment_smart_layout.finishRefresh(false);
                comment_smart_layout.finishLoadMore(false);
            }
        });
    }
}
