/*
 * Shows a row of image thumbnails, one for each VideoEditInfo, each loaded from a local file path
 * at the fixed width given to the constructor. Items are added one at a time through
 * addItemVideoInfo, which reports a single insertion at the end instead of refreshing the whole
 * list.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoEditAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoEditInfo> lists = new ArrayList<>();
    /**
     * Pixel width applied to every thumbnail when its holder is created.
     */
    private int itemW;

    public VideoEditAdapter(Context context, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        itemW=width;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditViewHolder(inflater.inflate(R.layout.video_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        EditViewHolder editHolder = (EditViewHolder)holder;
        Glide.with(context).load("file://"+ lists.get(position).path).into(editHolder.img);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private final class EditViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        EditViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.id_image);
            // The cast requires the image's parent in R.layout.video_item to be a LinearLayout;
            // any other parent type throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width=itemW;
            img.setLayoutParams(layoutParams);
        }
    }

    /**
     * 添加每一张图片
     * @param info
     */

    public void addItemVideoInfo(VideoEditInfo info){
        lists.add(info);
        // The new item is always last, so its index is size - 1.
        notifyItemInserted(lists.size() - 1);
    }
}
