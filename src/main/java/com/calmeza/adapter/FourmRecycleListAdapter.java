/*
 * Lists forum boards by name with a toggle icon. The board whose fid equals the id given at
 * construction shows the cancel icon, and all others show the choice icon. appendData adds rows
 * without notifying the view, while setNewData replaces them and refreshes. Taps on the icon go to
 * the registered onItemClick with the row's bound position.
 */
package com.calmeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.R;
import com.belvaren.modle.BoardBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class FourmRecycleListAdapter extends RecyclerView.Adapter<FourmRecycleListAdapter.VideoViewHolder> {
    private Context mContext;
    private onItemClick listener;
    /**
     * Refers to the last list passed to appendData after its duplicates were removed.
     */
    private List<BoardBean> appendoldlist = null;

    private List<BoardBean> list = new ArrayList<BoardBean>();
    /**
     * Compared with each board's fid during binding; equals is called on it, so it must not be
     * null.
     */
    private String selectedFourmId;

    public FourmRecycleListAdapter(Context mContext, String selectedFourmId) {
        this.mContext = mContext;
        this.selectedFourmId = selectedFourmId;
    }

    public void setOnItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public interface onItemClick {
        void doitemclick(View v, int position);
    }

    /**
     * With clear false, boards already present by equals are removed from the caller's olist,
     * which is modified, before appending; for example, existing [A,B] plus [B,C] gives [A,B,C].
     * The caller must notify the adapter afterwards.
     */
    public void appendData(List<BoardBean> olist, boolean clear) {
        if (olist == null) return;
        if (clear == true) {
            list.clear();
        } else {
            olist.removeAll(list);
        }
        appendoldlist = olist;
        list.addAll(appendoldlist);
    }

    /**
     * Refills the same list object in place, then redraws every row.
     */
    public void setNewData(List<BoardBean> olist) {
        if (list != null) {
            list.clear();
            list.addAll(olist);
            notifyDataSetChanged();
        }
    }

    public List<BoardBean> getList() {
        return list;
    }

    /**
     * Swaps the backing list reference without notifying, so counts and bindings use the new list
     * from the next layout pass.
     */
    public void setList(List<BoardBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fourm, parent, false);
        VideoViewHolder videoViewHolder = new VideoViewHolder(rootView);
        // The holder is also stored as the row view's tag.
        rootView.setTag(videoViewHolder);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView selected_iv;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_tx);
            selected_iv= (ImageView)view.findViewById(R.id.selected_iv);
        }

        /**
         * The click handler calls listener without a null check, so setOnItemClickListener must
         * run before the icon is tapped.
         */
        public void update(final int position) {
            //设置资源
            LogUtil.e("update topic list");
            title.setText(list.get(position).getName());
            if(selectedFourmId.equals(list.get(position).getFid())){
                selected_iv.setImageResource(R.drawable.chht_btn_cancel);
            }else{
                selected_iv.setImageResource(R.drawable.chht_btn_choice);
            }
            selected_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.doitemclick(v, position);
                }
            });
        }
    }

}
