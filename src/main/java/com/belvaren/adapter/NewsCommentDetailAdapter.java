/*
 * Recycler adapter of the replies under one comment: avatar, name, time and text per reply.
 * Tapping a reply tells the OnItemClickListener its position, so the screen can answer it.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.R;
import com.belvaren.modle.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentDetailAdapter extends RecyclerView.Adapter<NewsCommentDetailAdapter.Holder> {

    /**
     * The position passed is the holder's adapter position at tap time, not the one it was bound
     * at.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Activity context;
    private final List<CommentBean> commentBeanList;
    private OnItemClickListener listener;

    public NewsCommentDetailAdapter(Activity context, List<CommentBean> list) {
        this.context = context;
        // A null list becomes a new empty list. A non-null list is kept by reference, so
        // appendData writes into the caller's list and the caller's own changes show after a
        // notify.
        this.commentBeanList = list == null ? new ArrayList<CommentBean>() : list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<CommentBean> getCommentBeanList() {
        return commentBeanList;
    }

    public void appendData(List<CommentBean> data) {
        // data must not be null. Nothing is notified here, so the caller must call a notify method
        // for new rows to show.
        commentBeanList.addAll(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.newscomm_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CommentBean cb = commentBeanList.get(position);
        // Replies load their avatar through the shared Universal Image Loader instance rather than
        // Glide.
        ImageLoader.getInstance().displayImage(cb.getAvatar_path(), holder.avatar);
        holder.nickname.setText(cb.getNickname());
        holder.time.setText(cb.getDateline());
        holder.content.setText(cb.getContent());
        // A new listener replaces the previous one on each bind. Reading getAdapterPosition inside
        // onClick keeps the position right after rows are inserted or removed above this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname, time, content;

        Holder(View v) {
            super(v);
            // The four views are looked up once per inflated row and reused on every bind.
            avatar = (ImageView) v.findViewById(R.id.newscomment_avatar1);
            nickname = (TextView) v.findViewById(R.id.newscomment_title);
            time = (TextView) v.findViewById(R.id.newscomment_time);
            content = (TextView) v.findViewById(R.id.newscomment_content);
        }
    }
}
