/*
 * The RecyclerView form of MycommentsAdapter that MyCommentsFragment shows: the rows and their
 * binding are MycommentsAdapter's own, and a row tap goes to the onItemClick listener.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaren.modle.CommentBean;

import java.util.List;

/**
 * Every row is built and bound by the wrapped MycommentsAdapter rows, and this class only adapts
 * it to RecyclerView's create-and-bind calls.
 */
public class MyCommentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MycommentsAdapter rows;
    private MycommentsAdapter.onItemClick listener;

    /**
     * The list is handed to rows with isClearOld set, so rows starts from this list's items.
     */
    public MyCommentsRecyclerAdapter(Activity context, List<CommentBean> list) {
        rows = new MycommentsAdapter(context);
        rows.appendData(list, true);
    }

    public void setonItemClickListener(MycommentsAdapter.onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Only rows changes here; the RecyclerView is not notified, so the caller must call a notify
     * method afterwards.
     */
    public void appendData(List<CommentBean> data, boolean isClearOld) {
        rows.appendData(data, isClearOld);
    }

    public CommentBean getItem(int position) {
        return rows.getAdapterData().get(position);
    }

    @Override
    public int getItemCount() {
        return rows.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every holder gets the view rows builds for position 0 with no
        // convertView. The empty anonymous subclass exists because RecyclerView.ViewHolder is
        // abstract.
        return new RecyclerView.ViewHolder(rows.getView(0, null, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Passing itemView as convertView makes rows refill the existing view for this position
        // instead of building a new one.
        rows.getView(position, holder.itemView, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setonItemClickListener must be
                // called before a row can be tapped.
                listener.doitemclick(v, holder.getAdapterPosition());
            }
        });
    }
}
