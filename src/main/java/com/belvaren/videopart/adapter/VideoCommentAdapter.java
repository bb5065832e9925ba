/*
 * Adapts a list of CommentBean items to a RecyclerView with two row types, chosen per item by its
 * isheader flag. getItemViewType returns HEADER or NOTHEADER, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder by the same flag. An item's flag
 * therefore must not change without a notify call. appendData and setNewData change the backing
 * list and refresh every row. A private doPraise posts a comment-like request through a static
 * HttpUtils.
 */
package com.belvaren.videopart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.LittleVideoCommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * HEADER (1) and NOTHEADER (0) are the view type values; onCreateViewHolder compares against
     * these same fields.
     */
    public int HEADER = 1;
    public int NOTHEADER = 0;
    /**
     * Static, so each new adapter replaces the instance seen by all adapters.
     */
    private static HttpUtils httpUtils;
    private List<CommentBean> datalist;
    /**
     * Fixed for the adapter's life; when false, bound ordinary rows hide their more button.
     */
    private boolean showmore = true;
    /**
     * Sent as the "cid" field of the praise request.
     */
    String cid;

    private NewsBean nb;

    /**
     * A null list becomes a new empty list. Otherwise the caller's list is kept by reference, so
     * appendData and setNewData also change the caller's list.
     */
    public VideoCommentAdapter(Activity context, List<CommentBean> list, boolean showmore, String cid, NewsBean newsbean) {
        this.cid = cid;
        this.mContext = context;
        this.showmore = showmore;
        this.nb = newsbean;
        httpUtils = new HttpUtils();
        if (list == null)
            datalist = new ArrayList<>();
        else
            datalist = list;
    }


    public void appendData(List<CommentBean> commentBeans) {
        // notifyDataSetChanged redraws every row, not just the appended range.
        datalist.addAll(commentBeans);
        notifyDataSetChanged();
    }

    public void setNewData(List<CommentBean> commentBeans) {
        // If commentBeans is the very list held in datalist, clear empties it before addAll runs.
        // setNewData(sameList) therefore leaves zero items.
        datalist.clear();
        datalist.addAll(commentBeans);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        CommentBean commentBean = datalist.get(position);
        if (commentBean.isIsheader()) {
            return HEADER;
        }
        return NOTHEADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itme;
        // Only view type 1 gets the header layout and ViewHeaderHolder; any other value gets the
        // ordinary row layout.
        if (viewType == HEADER) {
            itme = LayoutInflater.from(parent.getContext()).inflate(R.layout.replay_header_layout, parent, false);
            return new ViewHeaderHolder(itme);

        } else {
            itme = LayoutInflater.from(parent.getContext()).inflate(R.layout.videocomm_list_item, parent, false);
            return new ViewHolder(itme);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommentBean commentBean = datalist.get(position);


        // This branch must agree with getItemViewType for the same position, or the cast throws
        // ClassCastException.
        if (commentBean.isIsheader()) {
            ViewHeaderHolder headviewholder = (ViewHeaderHolder) holder;
            headviewholder.video_comment_name.setText(commentBean.getNickname());
            headviewholder.video_comment_content.setText(commentBean.getContent());
            headviewholder.video_comment_time.setText(commentBean.getDateline());
            // Header rows clear the praise count and hide both praise views.
            headviewholder.prasie_count.setText(null);
            headviewholder.praise_img.setVisibility(View.GONE);
            headviewholder.prasie_count.setVisibility(View.GONE);


        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.video_comment_name.setText(commentBean.getNickname());
            viewHolder.video_comment_content.setText(commentBean.getContent());
            viewHolder.video_comment_time.setText(commentBean.getDateline());
            // The button is only ever hidden, never set back to visible; this holds because
            // showmore cannot change after construction.
            if (!showmore) {
                viewHolder.video_comment_more.setVisibility(View.GONE);
            }


        }

    }

    private void doPraise(LittleVideoCommentBean commbean, int position) {
        RequestParams params = new RequestParams("https://api.example/jhxtapi//api.php?s=Comment/commentPraise");
        // The body carries the comment id, vid, uid when a user is stored, a fixed siteid of "1",
        // the device UUID and the adapter's cid.
        params.addBodyParameter("comm_id", commbean.getId());
        params.addBodyParameter("vid", commbean.getVid());
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        params.addBodyParameter("cid", cid);

        httpUtils.send(HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=Comment/commentPraise", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-->" + result);
                JSONObject.parseObject(result);
            }

            @Override
            public void onFailure(String message) {
                // On failure the user sees a toast and the message is logged.
                TUtils.toast("点赞失败，请重试！");
                LogUtil.e("点赞失败" + message);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Header rows are counted too, so the count always equals datalist.size().
        return datalist.size();
    }

    /**
     * Holds the ordinary row views, looked up by the ids of videocomm_list_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView video_comment_name, video_comment_time, video_comment_content, video_comment_more;
        CircleImageView userpic;
        TextView video_reply_bu;
        ImageView praise_img;
        TextView prasie_count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userpic = itemView.findViewById(R.id.user_pic);
            video_comment_name = itemView.findViewById(R.id.username);
            video_comment_content = itemView.findViewById(R.id.comment_content);
            video_comment_time = itemView.findViewById(R.id.time_tx);

            video_reply_bu = itemView.findViewById(R.id.video_reply_bu);
            video_comment_more = itemView.findViewById(R.id.video_comment_more);


        }
    }

    /**
     * Holds the views of replay_header_layout, including the praise icon and count that
     * onBindViewHolder hides.
     */
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {

        private TextView video_comment_name, video_comment_time, video_comment_content;
        CircleImageView userpic;
        ImageView praise_img;
        TextView prasie_count;

        public ViewHeaderHolder(@NonNull View itemView) {
            super(itemView);
            userpic = itemView.findViewById(R.id.video_comment_avatar);
            video_comment_name = itemView.findViewById(R.id.video_comment_title);
            video_comment_content = itemView.findViewById(R.id.video_comment_content);
            video_comment_time = itemView.findViewById(R.id.video_comment_time);
            praise_img = itemView.findViewById(R.id.praise_img);
            prasie_count = itemView.findViewById(R.id.prasie_count);


        }
    }
}
