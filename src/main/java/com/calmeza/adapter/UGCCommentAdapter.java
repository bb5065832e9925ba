/*
 * Shows a flat list of UGCCommentBean comments in a RecyclerView; each row is a
 * videocomm_list_item with avatar, user name, date line and message. This adapter notifies
 * RecyclerView itself: appendData adds to the end and setNewData replaces everything, and both
 * then call notifyDataSetChanged.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.UGCCommentBean;

import java.util.ArrayList;
import java.util.List;

public class UGCCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UGCCommentBean> datalist;
    private Activity mContext;

    String cid;

    public UGCCommentAdapter(Activity mContext, List<UGCCommentBean> data, boolean isUseBody, String cid) {
        this.cid = cid;
        this.mContext = mContext;
        // A non-null data list is kept as the backing list itself, so later appends and
        // replacements also change the caller's list. Null gets a fresh empty list.
        if (data == null) {
            this.datalist = new ArrayList<>();
        } else {
            this.datalist = data;
        }
    }

    // 拼接数据
    public void appendData(List<UGCCommentBean> items) {
        if (items == null) {
            return;
        }
        // Null input is ignored; otherwise items are added after the existing ones, and duplicates
        // are not removed.
        datalist.addAll(items);
        notifyDataSetChanged();
    }

    // 替换数据
    public void setNewData(List<UGCCommentBean> items) {
        if (items == null) {
            return;
        }
        // Clearing first means an empty items list leaves the adapter empty, while null leaves the
        // old rows in place.
        datalist.clear();
        datalist.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.videocomm_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UGCCommentBean bean = datalist.get(position);
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder vHead = (ViewHolder) holder;
        Glide.with(mContext)
                .load(bean.getHeadImageUrl())
                .placeholder(R.drawable.mxq_icon_head)
                .dontAnimate()
                .into(vHead.userpic);
        vHead.username.setText(bean.getUsername());
        vHead.comment_time.setText(bean.getDateline());
        vHead.commentcontent.setText(bean.getMessage());
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Each holder looks up its views once with findViewById and reuses them on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userpic;
        TextView username, comment_time, commentcontent;

        public ViewHolder(View v) {
            super(v);
            userpic = (CircleImageView) v.findViewById(R.id.user_pic);
            username = (TextView) v.findViewById(R.id.username);
            comment_time = (TextView) v.findViewById(R.id.time_tx);
            commentcontent = (TextView) v.findViewById(R.id.comment_content);
            v.findViewById(R.id.video_reply_bu).setVisibility(View.GONE); // 回复 is VideoCommentDiyAdapter's, nothing binds it here
        }
    }

}
