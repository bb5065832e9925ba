/*
 * Shows live-room entries in a RecyclerView. Each row gets the room title, cover picture, a status
 * badge, and the user name followed by the first ten characters of the time description. Row
 * clicks are forwarded to an onItemClick listener with the bound position. The list is held by
 * reference and changed through appendData, setNewData or setList; none of these notify the
 * RecyclerView, so callers must trigger a refresh themselves.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.LiveItemBean;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class LiveListItemAdapter extends RecyclerView.Adapter<LiveListItemAdapter.MyHolder> {
    private List<LiveItemBean> list = null;
    private onItemClick listener;
    private Context context;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public interface onItemClick {
        void doitemclick(View v, int position);
    }

    public LiveListItemAdapter(Context context, List<LiveItemBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends into the held list object, so the list given to the constructor grows too.
     */
    public void appendData(List<LiveItemBean> list1) {
        list.addAll(list1);
    }

    /**
     * Refills the existing list object in place; when no list is held, it does nothing at all.
     */
    public void setNewData(List<LiveItemBean> list1) {
        if (list != null) {
            list.clear();
            list.addAll(list1);
        }
    }

    public List<LiveItemBean> getList() {
        return list;
    }

    public void setList(List<LiveItemBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_listlive_outlist_diy_2, parent, false));
    }

    /**
     * All binding happens in this payload overload, which RecyclerView calls. The two-argument
     * version below is left empty, so payloads are ignored and every bind redraws the whole row.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position, List payloads) {
        LogUtil.e("list.size:" + list.size() + "position:" + position);
        LiveItemBean bean = list.get(position);
        holder.title.setText(bean.getRoomTitle());
        Glide.with(context).load(bean.getRoomPic()).placeholder(R.color.black).into(holder.little_video_item_mainpic);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first click. The position passed is the one
                // captured at bind time.
                listener.doitemclick(v, position);
            }
        });

        // Status 0, 1 and 3 each set their own label, background and play-icon visibility; the
        // play icon shows only for 0 and 1.
        if (bean.getStatus() == 0) {//直播
            holder.live_status_tv.setText("直播");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.zb_text_box_shape));
            holder.live_play_iv.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 1) {//回放
            holder.live_status_tv.setText("回放");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_45_corner_80000000));
            holder.live_play_iv.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 3) {//预告
            holder.live_status_tv.setText("预告");
            holder.live_status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_45_corner_3b89de));
            holder.live_play_iv.setVisibility(View.GONE);
        }
        // substring(0, 10) requires a time description of at least ten characters, or binding
        // throws.
        holder.live_list_item_username.setText(bean.getUserName() + "  " + bean.getTimeDescription().substring(0, 10));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView little_video_item_mainpic;
        TextView title;
        TextView live_list_item_username;
        TextView live_status_tv;
        ImageView live_play_iv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_littlevideo_outlist_root);
            title = itemView.findViewById(R.id.little_video_item_title);
            little_video_item_mainpic = itemView.findViewById(R.id.little_video_item_mainpic);

            live_list_item_username = itemView.findViewById(R.id.live_list_item_username);
            live_status_tv = itemView.findViewById(R.id.live_status_tv);
            live_play_iv = itemView.findViewById(R.id.live_play_iv);
        }
    }

}
