/*
 * Lists the user's UGCCommentBean comments in a RecyclerView, one myugccommentlistitem row each. A
 * row shows the commenter's avatar, name and creation time, the comment text, and below it the
 * parent message text. Data enters only through appendData, which replaces or extends the list
 * without notifying RecyclerView, so the caller refreshes afterwards. Row taps go to the
 * onItemClick listener with the bound position.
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
import com.belvaren.modle.UGCCommentBean;
import com.belvaren.modle.event.DingYueEvent;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyUGCCommentAdapter extends RecyclerView.Adapter<MyUGCCommentAdapter.VHolder> {

    private Context context;

    private onItemClick listener;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Created empty by both constructors; getItemCount and binding both read it.
     */
    private List<UGCCommentBean> list;
    private HttpUtils httpUtils = new HttpUtils();
    private DingYueEvent event = new DingYueEvent();

    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10002;

    public MyUGCCommentAdapter(Activity context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    /**
     * Begins with an empty list; beans reach the adapter only through appendData.
     */
    public MyUGCCommentAdapter(Activity context, List<UGCCommentBean> listbean) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.myugccommentlistitem, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        holder.name.setText(list.get(position).getUsername());
        holder.time.setText(list.get(position).getCreate_time());
        Glide.with(context).load(list.get(position).getHeadImageUrl()).placeholder(R.drawable.mxq_icon_head).into(holder.commentuserpic);
        // The title view carries the comment's own message and is hidden when that message is
        // empty. Both visibility states are set because a recycled holder keeps whichever state it
        // had last.
        holder.title.setText(list.get(position).getMessage());
        if (TextUtils.isEmpty(list.get(position).getMessage())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
        }
        // content shows the bean's parent message text.
        holder.content.setText(list.get(position).getParentMsg());
        // The click hands over the position captured at bind time, and the listener must already
        // be set.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.doitemclick(v, position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Refresh clears the list first. Otherwise beans equal to ones already held are dropped from
     * newNewsItems, which changes the caller's list, before appending. With C1,C2 held and C2,C3
     * passed, the result is C1,C2,C3. Null is ignored.
     */
    public void appendData(List<UGCCommentBean> newNewsItems, boolean isRefresh) {
        if (newNewsItems == null) return;
        if (isRefresh) {
            list.clear();
        } else {
            newNewsItems.removeAll(list);
        }
        list.addAll(newNewsItems);
    }

    /**
     * Returns the backing list itself, so edits made through it change what the adapter shows
     * after the next notify.
     */
    public List<UGCCommentBean> getAdapterData() {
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
        @ViewInject(R.id.commentlistitem_rl)
        private RelativeLayout relativeLayout;
        @ViewInject(R.id.commentlistitem_pic)
        private CircleImageView commentuserpic;
        @ViewInject(R.id.commentlistitem_title)
        private CustormTextView title;
        @ViewInject(R.id.commentlistitem_name)
        private CustormTextView name;
        @ViewInject(R.id.commentlistitem_time)
        private CustormTextView time;
        @ViewInject(R.id.commentlistitem_browser)
        private CustormTextView browser;
        @ViewInject(R.id.comment_content_tv)
        private CustormTextView content;
        @ViewInject(R.id.comment_content_iv)
        private RoundedImageView comment_content_iv;

        public VHolder(View convertView) {
            super(convertView);
            x.view().inject(this, convertView);
        }
    }
}
