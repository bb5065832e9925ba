/*
 * Binds a list of video items into recycled RecyclerView rows, each showing a title, a time, a
 * fixed source label and a cover image loaded by Glide. Data enters only through refresh, which
 * replaces the adapter's own list and redraws every row, and onBindViewHolder hands the row index
 * to the holder's update. Each row reports taps on its play overlay and its bottom bar, with the
 * row index, to the listeners set through setClick and setButtomClick; taps while a listener is
 * unset do nothing.
 */
package com.bririnex.media;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.VideoItemBean;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter: refresh copies the caller's items into it, so later changes to the
     * caller's list do not reach the rows until refresh runs again.
     */
    private List<VideoItemBean> list = new ArrayList<VideoItemBean>();
    /**
     * 用于点击播放的事件
     */
    private onClick click;
    /**
     * 用于底部bar的点击事件
     */
    private onBottomBarClick buttomclick;

    /**
     * The context is kept for the Glide image loads in update.
     */
    public VideoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false);
        VideoViewHolder videoViewHolder = new VideoAdapter.VideoViewHolder(view);
        view.setTag(videoViewHolder);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
        videoViewHolder.update(i);
    }

    @Override
    public int getItemCount() {
        // Zero until the first refresh, so nothing is bound before data arrives.
        return list.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * 视频布局
         */
        private FrameLayout videoLayout;
        /**
         * 点击播放的布局
         */
        private RelativeLayout showView;
        /**
         * 视频背景图
         */
        private ImageView video_bg_img;
        /**
         * 视频标题
         */
        private TextView title;
        /**
         * 视频时间
         */
        private TextView time;
        /**
         *视频来源
         */
        private TextView from;
        /**
         * 视频来源小图标
         */
        private ImageView fromimage;
        /**
         * 底部bar
         */
        private RelativeLayout buttomBarRl;
        /**
         * 更新的位置
         */
        private int position;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.layout_video);
            showView = (RelativeLayout) itemView.findViewById(R.id.video_showview);
            title = (TextView) itemView.findViewById(R.id.title);
            from = (TextView) itemView.findViewById(R.id.video_from_tx);
            time = (TextView) itemView.findViewById(R.id.time_tx);
            fromimage = (ImageView) itemView.findViewById(R.id.from_iv);
            video_bg_img = (ImageView) itemView.findViewById(R.id.video_image_bg);
            buttomBarRl=(RelativeLayout) itemView.findViewById(R.id.video_info_rl);
        }

        public void update(final int position) {
            LogUtils.e("update video list");
            this.position = position;
            title.setText(list.get(position).getTitle());
            time.setText(list.get(position).getTime());
            from.setText("样例媒体台");
            Glide.with(mContext).load(list.get(position).getMainpic())
                       .placeholder(R.drawable.default_newspaper)
                       .error(R.drawable.default_newspaper)
                       .into(video_bg_img);
            // Holders are reused, so an overlay hidden by an earlier tap must be shown again on
            // every bind.
            showView.setVisibility(View.VISIBLE);
            // Both listeners are replaced on each bind and capture that bind's index, so a holder
            // rebound from row 2 to row 7 reports 7.
            showView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is hidden before the listener runs, so the video layout beneath
                    // shows even when no listener is set.
                    showView.setVisibility(View.GONE);
                    if (click != null) {
                        click.onclick(position);
                    }
                }
            });
            buttomBarRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttomclick!=null) {
                        buttomclick.onButtomClick(position);
                    }
                }
            });
        }
    }


    /**
     * The old items are cleared before the copy, so passing null empties the list and then throws
     * from addAll before any redraw.
     */
    public void refresh(List<VideoItemBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Passing null stops play-tap reports; the holder checks for null on each tap.
     */
    public void setClick(onClick click) {
        this.click = click;
    }

    public void setButtomClick(onBottomBarClick bclick){
        this.buttomclick=bclick;
    }

    public interface onClick {
        public void onclick(int position);
    }

    public interface onBottomBarClick{
        public void onButtomClick(int position);
    }
}
