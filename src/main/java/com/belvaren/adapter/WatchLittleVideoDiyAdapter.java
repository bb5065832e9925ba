/*
 * Binds one short-video page per NewsBean: first image as thumbnail, comment count, share label,
 * title, source name, and the video URI set on the row's VideoView. Binding only gives the
 * VideoView its source and does not start playback. The list is held by reference, can be read or
 * swapped through getListdata and setListdata, and can be grown with addData. The constructor
 * keeps a start position in playposition.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.Love;
import com.belvaren.likebutton.LikeButton;
import com.belvaren.modle.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 小视频中心 观看小视频的 Adapter
 */
public class WatchLittleVideoDiyAdapter extends RecyclerView.Adapter<WatchLittleVideoDiyAdapter.ViewHolder> {

    private List<NewsBean> listdata;
    private Context mContext;
    /**
     * Overwritten with the position of the most recent bind, so it tracks the last bound row, not
     * the visible one.
     */
    private int index = 0;
    private int playposition;

    public WatchLittleVideoDiyAdapter(Context context, List<NewsBean> list, int playposition) {
        this.mContext = context;
        this.playposition = playposition;
        // A null list is replaced by an empty one; otherwise the caller's list itself is used, not
        // a copy.
        if (list != null) {
            listdata = list;
        } else {
            listdata = new ArrayList<>();
        }
    }
    /**
     * Appends without removing duplicates and redraws every row.
     */
    public void addData(List<NewsBean> list) {
        listdata.addAll(list);
        notifyDataSetChanged();
    }

    public List<NewsBean> getListdata() {
        return listdata;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call a notify method before
     * the RecyclerView reflects the new data.
     */
    public void setListdata(List<NewsBean> listdata) {
        this.listdata = listdata;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_littlevideo_diy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        index = position;
        final NewsBean bean = listdata.get(index);
        Log.e("index:", index + "");
        // Needs getImgs() to hold at least one entry; an empty array throws
        // ArrayIndexOutOfBoundsException.
        Glide.with(mContext).load(bean.getImgs()[0]).into(holder.img_thumb);
        holder.praise_tv.setText(bean.getComcount());
        // A count of "0" shows the label "评论" instead of a number; any other string, including
        // null, is shown as given.
        if ("0".equals(bean.getComcount())) {
            holder.comment_tv.setText("评论");
        } else {
            holder.comment_tv.setText(bean.getComcount());
        }
        holder.share_tv.setText("分享");
        holder.title.setText(bean.getTitle());
        holder.name.setText(bean.getCopyfrom());
        // Only sets the video source; starting, pausing and the progress bar are left to other
        // code.
        Uri uri = Uri.parse(listdata.get(index).getVideourl());
        holder.videoView.setVideoURI(uri);
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView img_thumb,img_play;
        VideoView videoView;
        TextView comment_tv, praise_tv, share_tv;
        Love love_view;
        TextView name,title;
        ImageView focus, jubao;
        CircleImageView userpic;
        LikeButton likeBtn;
        ProgressBar video_cache_progress;

        /**
         * Looks up the views for one page; only some of them are bound in onBindViewHolder, and
         * the rest are left for outside code to use.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            videoView = (VideoView) itemView.findViewById(R.id.video_view);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            comment_tv = (TextView) itemView.findViewById(R.id.comment_tv);
            praise_tv = (TextView) itemView.findViewById(R.id.like_tv);
            share_tv = (TextView) itemView.findViewById(R.id.share_tv);
            name=(TextView) itemView.findViewById(R.id.video_user_name);
            title=(TextView)itemView.findViewById(R.id.video_title);
            likeBtn = (LikeButton)itemView.findViewById(R.id.mylikebu);
            love_view = (Love) itemView.findViewById(R.id.love_view);
            video_cache_progress=(ProgressBar)itemView.findViewById(R.id.video_progress);
        }
    }
}
