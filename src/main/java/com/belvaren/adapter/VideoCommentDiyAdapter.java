/*
 * Shows a list of comments where each entry's own header flag picks one of two row layouts: a
 * header row with avatar, name, text and time, or a reply row that can add two controls opening a
 * reply dialog. The constructor stores the list and the context values (comment id, news detail,
 * showmore flag). appendData and setNewData change that list and trigger a full refresh.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read the same flag, so each holder
 * cast always matches its row. doPraise posts a praise request for one comment through the shared
 * HttpUtils. It refreshes the rows on a 200 code and shows a toast otherwise.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 自定义视频 評論 回复 Adapter
 */
public class VideoCommentDiyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; both must
     * stay distinct or every row gets the same layout.
     */
    public int HEADER = 1;
    public int NOTHEADER = 0;
    private Activity mContext;
    private List<CommentBean> datalist;
    /**
     * When false, reply rows hide both the reply button and the "查看回复" control, so no dialog can
     * be opened.
     */
    private boolean showmore = true;//是否显示更多
    /**
     * Holds the commId given to the constructor and is sent as the "cid" body parameter of the
     * praise request.
     */
    String cid;
    String nid;
    private NewsDetailBean ndb;

    /**
     * Static, so every adapter instance shares one HttpUtils, and each new adapter replaces it
     * with a fresh instance.
     */
    private static HttpUtils httpUtils;

    /**
     * A null list is replaced by an empty ArrayList; otherwise the caller's list object itself is
     * kept, so later changes by either side affect the other.
     */
    public VideoCommentDiyAdapter(Activity activity, List<CommentBean> list, boolean showmore,String commId,NewsDetailBean ndb) {
        this.cid=commId;
        this.ndb = ndb;
        this.mContext = activity;
        this.showmore = showmore;
        httpUtils = new HttpUtils();
        if (list == null) {
            this.datalist = new ArrayList<>();
        } else {
            this.datalist = list;
        }
    }

    /**
     * removeAll changes the argument list and compares entries with CommentBean.equals. For
     * example, with datalist [a, b] and list [b, c], list becomes [c] and datalist becomes [a, b,
     * c]. A null list throws NullPointerException.
     */
    public void appendData(List<CommentBean> list) {
        //去掉已有的重复数据
        list.removeAll(datalist);
        datalist.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears first, then copies; if the same list object as datalist is passed in, clear empties
     * it and the adapter ends up with no rows.
     */
    public void setNewData(List<CommentBean> list) {
        datalist.clear();
        datalist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen per item from isIsheader alone, so header rows may appear at any
        // position, not only at index 0.
        boolean header = datalist.get(position).isIsheader();
        if (header) {
            return HEADER;
        } else {
            return NOTHEADER;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder;
        // Any viewType other than HEADER gets the reply layout and the reply holder.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_header_layout_diy, parent, false);
            mHolder = new ViewHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videocomm_list_item_diy, parent, false);
            mHolder = new ViewHolder(view);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final CommentBean ba = datalist.get(position);
        // Uses the same flag as getItemViewType, so the cast below matches the holder created for
        // this position.
        if (ba.isIsheader()) {
            final ViewHeaderHolder headerHolder = (ViewHeaderHolder) holder;
            Glide.with(mContext).load(ba.getAvatar_path()).dontAnimate().placeholder(R.drawable.user_no_login_pic).into(headerHolder.userpic);
            headerHolder.video_comment_name.setText(ba.getNickname());
            headerHolder.video_comment_content.setText(ba.getContent());
            headerHolder.video_comment_time.setText(ba.getDateline());
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            Glide.with(mContext).load(ba.getAvatar_path()).dontAnimate().placeholder(R.drawable.user_no_login_pic).into(viewHolder.userpic);
            viewHolder.video_comment_name.setText(ba.getNickname());
            viewHolder.video_comment_content.setText(ba.getContent());
            viewHolder.video_comment_time.setText(ba.getDateline());
            // showmore is fixed at construction, so every reply row of one adapter takes the same
            // branch.
            if (showmore) {
                viewHolder.video_reply_bu.setVisibility(View.VISIBLE);
                // Opens the reply dialog for this comment, passing a new CommentBean built from
                // the row's praise, avatar, cid, content, header flag and uid, together with the
                // row's cid and the news detail.
                viewHolder.video_reply_bu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Comment_Replay_Dialog_Diy diy = new Comment_Replay_Dialog_Diy();
                        CommentBean bean=new CommentBean();
                        bean.setPraise(ba.getPraise());
                        bean.setAvatar_path(ba.getAvatar_path());
                        bean.setCid(ba.getCid());
                        bean.setContent(ba.getContent());
                        bean.setIsheader(ba.isIsheader());
                        bean.setUid(ba.getUid());
                        bean.setAvatar_path(ba.getAvatar_path());
                        bean.setCid(ba.getCid());
                        Dialog dialog = diy.getdialog(mContext,bean, ba.getCid(),ndb);
                        dialog.show();
                        // Width is set after show() from the default display's width, so the
                        // dialog spans the full screen width.
                        Display d = mContext.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
                        p.width = d.getWidth(); //宽度设置为屏幕宽度
                        dialog.getWindow().setAttributes(p);
                    }
                });
                // Shows the fixed label "查看回复"; tapping it opens the same dialog as the reply
                // button.
                viewHolder.video_comment_more.setText("查看回复");
                viewHolder.video_comment_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Comment_Replay_Dialog_Diy diy = new Comment_Replay_Dialog_Diy();
                        CommentBean bean=new CommentBean();
                        bean.setPraise(ba.getPraise());
                        bean.setAvatar_path(ba.getAvatar_path());
                        bean.setCid(ba.getCid());
                        bean.setContent(ba.getContent());
                        bean.setIsheader(ba.isIsheader());
                        bean.setUid(ba.getUid());
                        bean.setAvatar_path(ba.getAvatar_path());
                        bean.setCid(ba.getCid());

                        Dialog dialog = diy.getdialog(mContext,bean, ba.getCid(),ndb);
                        dialog.show();
                        Display d = mContext.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
                        p.width = d.getWidth(); //宽度设置为屏幕宽度
                        dialog.getWindow().setAttributes(p);
                    }
                });



            } else {
                viewHolder.video_reply_bu.setVisibility(View.GONE);
                viewHolder.video_comment_more.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(ba.getAvatar_path(), viewHolder.userpic);
        }
    }

    /**
     * Sends the comment id, the logged-in user's uid when there is one, siteid "1", the device
     * UUID and the adapter's cid as POST body parameters.
     */
    private void doPraise(final CommentBean bean, int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("comm_id", bean.getCid());
        // With no logged-in user the uid parameter is left out, and only the device UUID
        // identifies the request.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        params.addBodyParameter("cid", this.cid);
        httpUtils.send(HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=Comment/commentPraise", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.e("result-->" + responseInfo);
                JSONObject json = JSONObject.parseObject(responseInfo);
                // fastjson getIntValue yields 0 for a missing "code", so a response without it
                // takes the toast branch and shows its "msg".
                if (200 == json.getIntValue("code")) {
                    // Praise counts are not changed locally; the rows are only redrawn from the
                    // data already held.
                    notifyDataSetChanged();
                } else {
                    TUtils.toast(json.getString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                TUtils.toast("点赞失败，请重试！");
                LogUtil.e("点赞失败" + msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Header rows are counted too, since they live in the same list.
        return datalist.size();
    }

    /**
     * Holds views for header rows, which have no reply controls.
     */
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {
        CircleImageView userpic;
        TextView video_comment_name;
        TextView video_comment_content;
        TextView video_comment_time;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            userpic = (CircleImageView) itemView.findViewById(R.id.video_comment_avatar);
            video_comment_name = (TextView) itemView.findViewById(R.id.video_comment_title);
            video_comment_content = (TextView) itemView.findViewById(R.id.video_comment_content);
            video_comment_time = (TextView) itemView.findViewById(R.id.video_comment_time);
        }
    }

    /**
     * Same view ids as the header holder, plus the two reply controls shown or hidden by showmore.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userpic;
        TextView video_comment_name;
        TextView video_comment_content;
        TextView video_comment_time;

        TextView video_reply_bu, video_comment_more;

        public ViewHolder(View itemView) {
            super(itemView);
            userpic = (CircleImageView) itemView.findViewById(R.id.video_comment_avatar);
            video_comment_name = (TextView) itemView.findViewById(R.id.video_comment_title);
            video_comment_content = (TextView) itemView.findViewById(R.id.video_comment_content);
            video_comment_time = (TextView) itemView.findViewById(R.id.video_comment_time);
            video_reply_bu = (TextView) itemView.findViewById(R.id.video_reply_bu);
            video_comment_more = (TextView) itemView.findViewById(R.id.video_comment_more);
        }
    }
}
