/*
 * Shows a RecyclerView list of UGCBean posts, one mypraiselistitem row each, with the poster's
 * avatar, name, time, title, message and a thumbnail. The caller fills the adapter's list through
 * appendData, which either replaces or extends it. No method here notifies RecyclerView, so the
 * caller refreshes the view afterwards. Binding reads each row's bean by position, and a tap on
 * the row's RelativeLayout goes to the onItemClick listener with that position.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPraiseListAdapter extends RecyclerView.Adapter<MyPraiseListAdapter.VHolder> {

    private Context context;

    private onItemClick listener;

    /**
     * The listener must be set before any row is tapped, because every row click calls it
     * directly.
     */
    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Backing list for getItemCount and binding; both constructors create it, as an empty list.
     */
    private List<UGCBean> list;
    private HttpUtils httpUtils = new HttpUtils();
    private DingYueEvent event = new DingYueEvent();

    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10002;

    public MyPraiseListAdapter(Activity context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    /**
     * Starts with an empty list; rows appear only once appendData adds beans.
     */
    public MyPraiseListAdapter(Activity context, List<UGCBean> listbean) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    @Override
    public MyPraiseListAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.mypraiselistitem, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyPraiseListAdapter.VHolder holder, final int position) {
        holder.name.setText(list.get(position).getUsername());
        holder.time.setText(list.get(position).getPublish_time());
        Glide.with(context).load(list.get(position).getHeadImageUrl()).placeholder(R.drawable.mxq_icon_head).into(holder.praiseuserpic);
        holder.title.setText(list.get(position).getTitle());
        // Visibility is set in both branches because holders are reused. A row hidden for an empty
        // title must be shown again when it is rebound to a post that has a title.
        if (TextUtils.isEmpty(list.get(position).getTitle())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
        }
        // The thumbnail is the post's first image when its image list has a value. Otherwise it is
        // the video's cover image, and if neither exists the URL stays empty.
        String iconUrl = "";
        if (CommonUtils.havaValue(list.get(position).getImageList())) {
            iconUrl = list.get(position).getImageList().get(0);
        } else if (list.get(position).getVideoInfo() != null) {
            iconUrl = list.get(position).getVideoInfo().getImageUrl();
        }
        Glide.with(context).load(iconUrl).placeholder(R.drawable.default_leftpic_bg).into(holder.praise_content_iv);
        holder.content.setText(list.get(position).getMessage());
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position captured here is the one given at bind time.
                listener.doitemclick(v, position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * On refresh the list is emptied and replaced. Otherwise items equal to ones already held are
     * removed from newNewsItems, which changes the caller's list, and the rest are appended. For
     * example, holding A,B and appending B,C without refresh leaves A,B,C. Null input changes
     * nothing.
     */
    public void appendData(List<UGCBean> newNewsItems, boolean isRefresh) {
        if (newNewsItems == null) return;
        if (isRefresh) {
            list.clear();
        } else {
            newNewsItems.removeAll(list);
        }
        list.addAll(newNewsItems);
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it reach the adapter with
     * no notify.
     */
    public List<UGCBean> getAdapterData() {
        return list;
    }
    public void clear() {
        list.clear();
    }
    public interface onItemClick {
        void doitemclick(View v, int position);
        void docloseclick(View v, int position);
    }
    public static class VHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.praiselistitem_rl)
        private RelativeLayout relativeLayout;
        @ViewInject(R.id.praiselistitem_pic)
        private CircleImageView praiseuserpic;
        @ViewInject(R.id.praiselistitem_title)
        private CustormTextView title;
        @ViewInject(R.id.praiselistitem_name)
        private CustormTextView name;
        @ViewInject(R.id.praiselistitem_time)
        private CustormTextView time;
        @ViewInject(R.id.praise_content_tv)
        private CustormTextView content;
        @ViewInject(R.id.praise_content_iv)
        private RoundedImageView praise_content_iv;

        public VHolder(View convertView) {
            super(convertView);
            x.view().inject(this, convertView);
        }
    }
}
