/*
 * Lists Baidu map suggestion results for a typed query. Each key is shown with the query
 * highlighted when it contains it, with city plus district beneath. The keyword set through
 * setKeyword is read on every bind, and taps go to the onItemClick listener with the item's
 * position.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.valnevo.R;
import com.belvaren.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位 poi 检索搜索适配器
 */
public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.MyHolder> {
    private List<SuggestionResult.SuggestionInfo> listdata = null;
    private Context context;
    private onItemClick listener;

    /**
     * A null list is replaced by an empty one, so getItemCount can always call size.
     */
    public LocationSearchAdapter(Context context, List<SuggestionResult.SuggestionInfo> listdata) {
        this.context = context;
        if (listdata == null) {
            this.listdata = new ArrayList<>();
        } else this.listdata = listdata;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.poilist_item_layout, parent, false));
    }

    /**
     * Null or empty results are ignored and the previous list stays. Nothing is notified here, so
     * callers refresh the view themselves.
     */
    public void setList(List<SuggestionResult.SuggestionInfo> list) {
        if (list != null && list.size() > 0)
            this.listdata = list;
    }

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // keyword must be set before any item with a non-null key is bound, since contains rejects
        // null. Matching keys are highlighted through TextViewUtils.highStr, and other keys are
        // shown plain.
        if (listdata.get(position).getKey() != null && listdata.get(position).getKey().contains(keyword)) {//只有从线上拉到的名字包含搜索的关键词，才高亮
            holder.firstadd.setText(TextViewUtils.highStr(listdata.get(position).getKey(), keyword));
        } else {
            holder.firstadd.setText(listdata.get(position).getKey());
        }
        holder.secondadd.setVisibility(View.VISIBLE);
        // City and district are joined with no separator; for example, city "A" and district "B"
        // show as "AB".
        holder.secondadd.setText(listdata.get(position).getCity() + listdata.get(position).getDistrict());
        holder.location_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first click, and it receives the row view
                // with the position captured at bind time.
                listener.onitemclick(holder.location_item_root, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public interface onItemClick {
        void onitemclick(View v, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView firstadd, secondadd;
        RelativeLayout location_item_root;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            firstadd = itemView.findViewById(R.id.firstadd);
            secondadd = itemView.findViewById(R.id.secondadd);
            location_item_root = itemView.findViewById(R.id.location_item_root);
        }
    }
}
