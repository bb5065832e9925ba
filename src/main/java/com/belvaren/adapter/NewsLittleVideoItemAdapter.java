/*
 * Recycler adapter of the short-video grid: one card per video with its cover picture and
 * title. Tapping a card calls doitemclick with the card root view (id
 * item_littlevideo_outlist_root) and the position.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class NewsLittleVideoItemAdapter extends RecyclerView.Adapter<NewsLittleVideoItemAdapter.Holder> {

    public interface onItemClick {
        /**
         * Receives the card root view (not necessarily itemView) and the holder's adapter position
         * at tap time.
         */
        void doitemclick(View view, int position);

        void docloseclick(View view, int position);
    }

    private final Activity context;
    private List<NewsBean> list;
    private onItemClick listener;

    public NewsLittleVideoItemAdapter(Activity context, List<NewsBean> list) {
        this.context = context;
        // A null list becomes a new empty list. Otherwise the caller's list is used directly, so
        // both see the same changes.
        this.list = list == null ? new ArrayList<NewsBean>() : list;
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<NewsBean> getList() {
        return list;
    }

    public void setNewData(List<NewsBean> data) {
        // The list is cleared before the copy, so passing the adapter's own list, such as
        // getList(), leaves it empty. Neither this method nor appendData notifies the
        // RecyclerView; the caller must.
        list.clear();
        list.addAll(data);
    }

    public void appendData(List<NewsBean> data) {
        // data must not be null.
        list.addAll(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_littlevideo_outlist, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        NewsBean bean = list.get(position);
        String[] imgs = bean.getImgs();
        // Uses the first picture as the cover, or "" when there are none, so the cover always gets
        // a fresh request and the placeholder.
        Glide.with(context).load(imgs != null && imgs.length > 0 ? imgs[0] : "")
                .placeholder(R.drawable.default_big_bg).into(holder.cover);
        holder.title.setText(bean.getTitle());
        // The listener is set on the root view found by id, so only taps on that view reach
        // doitemclick. It is replaced on each bind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows rows inserted or removed
                    // above this card.
                    listener.doitemclick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View root;
        final ImageView cover;
        final TextView title;

        Holder(View v) {
            super(v);
            // The three views are looked up once per inflated card and reused on every bind.
            root = v.findViewById(R.id.item_littlevideo_outlist_root);
            cover = (ImageView) v.findViewById(R.id.item_littlevideo_outlist_img);
            title = (TextView) v.findViewById(R.id.item_littlevideo_outlist_title);
        }
    }
}
