/*
 * Builds and shows a bottom-sheet dialog that lists the comments on one UGC post and lets a
 * signed-in user add one. getdialog inflates the layout and sets up the send button, the keyboard
 * action, pull-to-refresh, load more and the close icon. It then requests page 1 of the comments
 * and shows the dialog. getComments posts the post's pid with page and pagesize and either
 * replaces or appends adapter rows, while sendComment posts the text with the post's fid, tid and
 * pid. The page field is shared: refresh resets it to 1, load more increments it, and getComments
 * reads it again when the response arrives to choose between replace and append.
 */
package com.calmeza.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCCommentBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.dialog.InputTextMsgDialogYHS;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calmeza.adapter.UGCCommentAdapter;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 评论弹窗
 */
public class CommentDialog {
    /**
     * One-based comment page; getdialog sets it to 1 before the first request.
     */
    private int page;
    /**
     * Sent as pageSize on every comment request.
     */
    private int pagesize = 15;

    private Dialog bgSetDialog;
    /**
     * Created in getdialog, so sendComment and getComments depend on getdialog having run first.
     */
    private HttpUtils httpUtils;

    private TextView comment_fabu_tv, content_head;
    private UGCCommentAdapter adapter;
    private RecyclerView video_comment_list;
    private EditText et_pinglun_id;
    private SmartRefreshLayout comment_smart_layout;
    private InputTextMsgDialogYHS InputTextMsgDialogYHS;

    /**
     * Activity used for the input method service and for starting the login screen.
     */
    private Activity context;

    /**
     * Each call builds a new dialog, adapter and HttpUtils and overwrites the fields, so one
     * CommentDialog tracks only its latest dialog. The bean must not be null, because its ids are
     * read throughout.
     */
    public Dialog getdialog(final Activity context, final UGCBean bean) {
        page=1;
        bgSetDialog = new Dialog(context, R.style.BottomDialogStyle);
        // The adapter starts with no data; the first getComments response fills it with setNewData
        // because page is 1.
        adapter = new UGCCommentAdapter(context, null, true,bean.getTid());
        this.context = context;
        httpUtils = new HttpUtils();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_layout_commentugc, null);
        bgSetDialog.setContentView(view);
        Window win = bgSetDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();

        // With bottom gravity, a y offset of 0 keeps the sheet flush with the bottom edge.
        params.y = 0;

        win.setAttributes(params);
        comment_smart_layout=view.findViewById(R.id.comment_smart_layout);
        video_comment_list = (RecyclerView) view
                .findViewById(R.id.video_comment_list);
       content_head= (TextView) view.findViewById(R.id.content_head);
        et_pinglun_id= (EditText) view.findViewById(R.id.et_pinglun_id);
        comment_fabu_tv= (TextView) view.findViewById(R.id.comment_fabu_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context);
        video_comment_list.setLayoutManager(linearLayoutManager);
        // The header hides its last-refresh time and the footer title uses text size 20.
        comment_smart_layout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(false));
        comment_smart_layout.setRefreshFooter(new ClassicsFooter(context).setTextSizeTitle(20));
        video_comment_list.setAdapter(adapter);
        final LinearLayout popLayout =view. findViewById(R.id.popcommment_ll);
        
        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a signed-in user nothing is sent and the login activity is opened
                // instead. Blank text only shows a toast.
                if (SPUtil.getInstance().getUser() != null) {
                    String commentinfo=et_pinglun_id.getText().toString();
                    if(StringUtils.isEmpty(commentinfo)){
                        TUtils.toast("请输入评论内容");
                    }else{
                        // The post's pid is sent as parentpid.
                        sendComment(commentinfo,bean.getFid(),bean.getTid(),bean.getPid());

                    }
                } else {
                    TUtils.toast("请登录");
                    Intent intent = new Intent(CommentDialog.this.context,
                            LoginActivity.class);
                    CommentDialog.this.context.startActivity(intent);
                    AAnim.ActivityStartAnimation(CommentDialog.this.context);
                }
            }
        });
        et_pinglun_id.setTypeface(CustormTextView.createTypeFace());
        et_pinglun_id
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only IME_ACTION_SEND or an Enter key event trigger sending, with the
                        // same checks as the send button. Returning true consumes that action, and
                        // false leaves every other action to default handling.
                        if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                                return true;
                            }
                            if (SPUtil.getInstance().getUser() != null) {
                                String commentinfo = et_pinglun_id.getText().toString();
                                if (StringUtils.isEmpty(commentinfo)) {
                                    TUtils.toast("请输入评论内容");
                                } else {
                                    sendComment(commentinfo,bean.getFid(),bean.getTid(),bean.getPid());

                                }
                            } else {
                                TUtils.toast("请登录");
                                Intent intent = new Intent(CommentDialog.this.context,
                                        LoginActivity.class);
                                CommentDialog.this.context.startActivity(intent);
                                AAnim.ActivityStartAnimation(CommentDialog.this.context);
                            }

                            return true;
                        }
                        return false;
                    }
                });
        // The first page is fetched before the paging listeners are set, using page 1 from the
        // start of this method.
        getComments(bean.getPid());
        comment_smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For example, with page 1 shown the next request asks for page 2 and getComments
                // appends it.
                page++;
                getComments(bean.getPid());
            }
        });
        comment_smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets to page 1 and turns load more and footer translation back on,
                // undoing what a 209 response switched off.
                refreshCommentList(bean);
                comment_smart_layout.setEnableFooterTranslationContent(true);
                comment_smart_layout.setEnableLoadMore(true);
            }
        });
        ImageView close_dialog_iv = (ImageView) view
                .findViewById(R.id.close_dialog_iv);
        close_dialog_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bgSetDialog.dismiss();

            }
        });
        bgSetDialog.show();
        return bgSetDialog;

    }

    /**
     * Posts the comment with the token parameters and a signature. On code 200 it shows the server
     * message, clears the input, reports the comment with the tid to INTEGRATION and simulates a
     * Back key press. Other codes show the server message, and a network failure shows a fixed
     * toast.
     */
    private void sendComment(String message,String fid,String tid,String parentpId) {
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("message", message);
        params.addBodyParameter("parentpid", parentpId);
        MD5.addSignDecrepted(params, 0);
        LogUtil.i("params-->" + params.toString());
        httpUtils.send(HttpMethod.POST,
                "https://app.example/money/gmrmpoints/gmugc.php?s=/Post/sendPost", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(String msg) {
                        TUtils.toast("发表评论失败");
                        LogUtil.e("评论失败：msg:" + msg);

                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.e("news-comment--onSuccess-->" + msg);
                        JSONObject jsonObject;
                        try {
                            // A body that is not JSON, or parses to null, ends the callback
                            // silently with no toast.
                            jsonObject = JSONObject.parseObject(msg);
                            if (jsonObject == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == jsonObject.getIntValue("code")) {
                            TUtils.toast(jsonObject.getString("msg"));
                            et_pinglun_id.setText("");
                            INTEGRATION.getInstance().comment("CommentDialog", tid);

                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Instrumentation's synchronous key injection cannot be called from
                            // the main thread, so the Back press is sent from a new thread. Any
                            // exception is only printed.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }.start();

                        } else {
                            LogUtil.e("评论失败 code:" + jsonObject.getIntValue("code"));
                            TUtils.toast(jsonObject.getString("msg"));
                        }
                    }
                });
    }
    /**
     * Resets paging so getComments replaces the list instead of appending to it.
     */
    private void refreshCommentList(UGCBean bean) {

        page = 1;
        getComments(bean.getPid());
    }
    /**
     * Callers pass the post's pid, which is sent as "pid". Unlike
     * sendComment it uses plain RequestParams without the token. Every path ends both the refresh
     * and load-more indicators, so neither spinner stays stuck.
     */
    private void getComments(final String pid) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pagesize + "");
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST,
                "https://app.example/money/gmrmpoints/gmugc.php?s=/Post/getPostList", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("result-->" + result);
                        com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject == null) {
                            comment_smart_layout.finishRefresh();
                            comment_smart_layout.finishLoadMore();
                            return;
                        }
                        if (200 == jsonObject.getIntValue("code")) {
                            com.alibaba.fastjson.JSONObject data = FjsonUtil
                                    .parseObject(jsonObject.getString("data"));
                            if (data == null) {
                                comment_smart_layout.finishRefresh();
                                comment_smart_layout.finishLoadMore();
                                return;
                            }
                            List<UGCCommentBean> dataBeans = FjsonUtil
                                    .parseArray(data.getString("list"),
                                            UGCCommentBean.class);

                            // page decides the mode when the response arrives. For example, a
                            // refresh after three loaded pages replaces the 45 rows with the new
                            // first page instead of adding to them.
                            if (page == 1) {
                                adapter.setNewData(dataBeans);
                            } else {
                                adapter.appendData(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                            comment_smart_layout.finishRefresh();
                            comment_smart_layout.finishLoadMore();
                        } else if (209 == jsonObject.getIntValue("code")) {
                            //没有更多数据了
                            TUtils.toast(jsonObject.getString("msg"));
                            comment_smart_layout.finishRefresh();
                            comment_smart_layout.finishLoadMore();
                            // Code 209 means no more comments, so the footer is stopped until the
                            // next refresh turns it back on.
                            comment_smart_layout.setEnableFooterTranslationContent(false);
                            comment_smart_layout.setEnableLoadMore(false);
                        }else{

                            // Any other code only stops the indicators, with no message shown.
                            comment_smart_layout.finishRefresh();
                            comment_smart_layout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        TUtils.toast("获取评论失败");
                        if (page > 1) {
                            page--;
                        }
                        // Passing false finishes both indicators in their failed state.
                        comment_smart_layout.finishRefresh(false);
                        comment_smart_layout.finishLoadMore(false);
                    }

                });

    }

}
