/*
 * Shows praise notifications, each row giving the praising user's name, the time, the avatar, the
 * post title, a thumbnail and the message. Rows live in an internal list filled by appendData, and
 * neither appendData nor clear notifies the RecyclerView. Row taps go to onItemClick.doitemclick
 * with the row position. Holder fields are filled by xUtils annotation injection.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.modle.UGCPraiseBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyGetPraiseListAdapter extends RecyclerView.Adapter<MyGetPraiseListAdapter.VHolder> {
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10002;
    private HttpUtils           httpUtils = new HttpUtils();
    private DingYueEvent        event     = new DingYueEvent();
    private onItemClick listener;
    private List<UGCPraiseBean> list;
    private Context    context;

    public MyGetPraiseListAdapter(Activity context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    /**
     * The list argument is not stored; the adapter starts empty and is filled through appendData.
     */
    public MyGetPraiseListAdapter(Activity context, List<UGCPraiseBean> list) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    public static class VHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.praiselistitem_pic)
        CircleImageView         praiseuserpic;
        @ViewInject(R.id.praiselistitem_rl)
        RelativeLayout        relativeLayout;
        @ViewInject(R.id.praiselistitem_name)
        CustormTextView       name;
        @ViewInject(R.id.praiselistitem_time)
        CustormTextView       time;
        @ViewInject(R.id.praiselistitem_title)
        CustormTextView       title;
        @ViewInject(R.id.praise_content_iv)
        RoundedImageView       praise_content_iv;
        @ViewInject(R.id.praise_content_tv)
        CustormTextView       content;

        public VHolder(View view) {
            super(view);
            // Fills the @ViewInject fields from the given view by their ids, so those fields are
            // null until this call.
            x.view().inject(this, view);
        }
    }

    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mypraiselistitem, parent, false);
        return new VHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull VHolder holder, final int position) {
        holder.name.setText(list.get(position).getPraiseUser());
        holder.time.setText(list.get(position).getCreate_time());
        Glide.with(context).load(list.get(position).getHeadImageUrl()).placeholder(R.drawable.mxq_icon_head).into(holder.praiseuserpic);
        holder.title.setText(list.get(position).getTitle());
        // The title is hidden when null or empty; visibility is set in both branches because
        // holders are reused for other rows.
        if(TextUtils.isEmpty( list.get(position).getTitle())){
            holder.title.setVisibility(View.GONE);
        }else{
            holder.title.setVisibility(View.VISIBLE);
        }
        //从视频或者图文中获取图片地址
        String imgUrl= "";
        // The thumbnail comes from the first entry of imageList if it has values, otherwise from
        // the video cover; if neither exists, imgUrl stays empty.
        if(CommonUtils.havaValue(list.get(position).getImageList())){
            imgUrl = list.get(position).getImageList().get(0);
        }else if(list.get(position).getVideoInfo()!=null){
            imgUrl=list.get(position).getVideoInfo().getImageUrl();
        }
        Glide.with(context).load(imgUrl).placeholder(R.drawable.default_leftpic_bg).into(holder.praise_content_iv);
        holder.content.setText(list.get(position).getMessage());
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setonItemClickListener must run before a row is
                // tapped.
                listener.doitemclick(view, position);
            }
        });
    }

    public void setonItemClickListener(onItemClick mItemClickListener) {
        listener = mItemClickListener;
    }

    /**
     * Implementers must supply both methods, but only doitemclick is called, from the row click.
     */
    public interface onItemClick {
        void doitemclick(View convertView, int position);

        void docloseclick(View convertView, int position);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * With clear false, entries already present by equals are removed from the caller's olist,
     * which is modified, before appending; for example, existing [A] plus [A,B] adds only B. The
     * caller must notify the adapter afterwards.
     */
    public void appendData(List<UGCPraiseBean> olist, boolean clear) {
        if (olist == null) return;
        if (clear == true) {
            list.clear();
        } else {
            olist.removeAll(list);
        }
        list.addAll(olist);
    }

    public List<UGCPraiseBean> getAdapterData() {
        return list;
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        list.clear();
    }


}
