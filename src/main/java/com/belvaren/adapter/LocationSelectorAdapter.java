/*
 * Lists Baidu POI results for picking a location and marks one of them as selected with a check
 * icon and a highlighted name. The selection lives in selectedposition, which starts at the first
 * row. A tap updates it, reports the position to the listener and redraws every row so the old
 * mark is cleared.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.valnevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位 poi 列表选择适配器
 */
public class LocationSelectorAdapter extends RecyclerView.Adapter<LocationSelectorAdapter.MyHolder> {
    private List<PoiInfo> listdata = null;
    private Context context;
    private onItemClick listener;

    public LocationSelectorAdapter(Context context, List<PoiInfo> listdata) {
        this.context = context;
        // A null list becomes an empty one; otherwise the caller's list is kept as is, so addList
        // appends into it.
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
     * Null or empty lists are ignored. selectedposition is not reset, so the mark stays at the
     * same index in the new list; nothing is notified here.
     */
    public void setList(List<PoiInfo> list) {
        if (list != null && list.size() > 0)
            this.listdata = list;
    }

    public void addList(List<PoiInfo> list) {
        if (list != null && list.size() > 0)
            listdata.addAll(list);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Icon and colour are set on both branches because rows are recycled and would otherwise
        // keep another item's state.
        if (position == selectedposition) {//当前选择的是position位置的
            holder.location_duigou.setVisibility(View.VISIBLE);
            holder.firstadd.setTextColor(Color.parseColor("#ff6160"));
        } else {
            holder.location_duigou.setVisibility(View.GONE);
            holder.firstadd.setTextColor(Color.parseColor("#333333"));
        }
        holder.firstadd.setText(listdata.get(position).getName());
        // A null or empty address hides the second line instead of leaving a blank gap.
        if (TextUtils.isEmpty(listdata.get(position).getAddress())) {
            holder.secondadd.setVisibility(View.GONE);
        } else {
            holder.secondadd.setVisibility(View.VISIBLE);
            holder.secondadd.setText(listdata.get(position).getAddress());
        }
        holder.location_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before notifyDataSetChanged, so it sees the new selection
                // already stored.
                selectedposition = position;
                listener.onitemclick(holder.location_item_root, position);
                notifyDataSetChanged();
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
        ImageView location_duigou;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            firstadd = itemView.findViewById(R.id.firstadd);
            secondadd = itemView.findViewById(R.id.secondadd);
            location_item_root = itemView.findViewById(R.id.location_item_root);
            location_duigou = itemView.findViewById(R.id.location_duigou);
        }
    }

    /**
     * An index into listdata, not an item id; 0 means the first row starts out checked before any
     * tap.
     */
    private int selectedposition = 0;//标识选择的是第几个
}
