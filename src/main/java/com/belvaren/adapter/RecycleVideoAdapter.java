/*
 * Recycler adapter of a video channel's list: each row shows the video's cover, title and time.
 * Tapping the cover plays the video in place inside the row; tapping the bar under it opens the
 * video's own screen with its comments. stopPlay stops the video playing in the list.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.ui.activity.VideoPlayActivity;
import com.belvaren.ui.video.utils.VideoPlayerHelper;

import java.util.ArrayList;
import java.util.List;

public class RecycleVideoAdapter extends RecyclerView.Adapter<RecycleVideoAdapter.Holder> {

    private final Context context;
    private final List<VideoItemBean> list;
    /** Row whose cover was hidden to play its video, or null. */
    private Holder playing;

    public RecycleVideoAdapter(Context context, List<VideoItemBean> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<VideoItemBean>() : list;
    }

    public void appendData(List<VideoItemBean> data, boolean isClearOld) {
        if (isClearOld) {
            stopPlay();
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
    }

    public void stopPlay() {
        VideoPlayerHelper.getInstance().stop();
        if (playing != null) {
            playing.showView.setVisibility(View.VISIBLE);
            playing = null;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final VideoItemBean vib = list.get(position);
        if (holder == playing) {
            // The row is reused for another video, so the one playing in it stops.
            stopPlay();
        }
        holder.title.setText(vib.getTitle());
        holder.time.setText(vib.getTime());
        Glide.with(context).load(vib.getMainpic())
                .placeholder(R.drawable.default_newspaper)
                .error(R.drawable.default_newspaper)
                .into(holder.cover);
        holder.showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                holder.showView.setVisibility(View.GONE);
                playing = holder;
                VideoPlayerHelper.getInstance().play(holder.videoLayout, vib.getVideourl(), 0);
            }
        });
        holder.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video", vib);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout videoLayout;
        final View showView, bottomBar;
        final ImageView cover;
        final TextView title, time;

        Holder(View v) {
            super(v);
            videoLayout = (FrameLayout) v.findViewById(R.id.layout_video);
            showView = v.findViewById(R.id.video_showview);
            bottomBar = v.findViewById(R.id.video_info_rl);
            cover = (ImageView) v.findViewById(R.id.video_image_bg);
            title = (TextView) v.findViewById(R.id.title);
            time = (TextView) v.findViewById(R.id.time_tx);
        }
    }
}
