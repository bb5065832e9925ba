/*
 * Binds a list of UGCUserDataBean users into rows that show a name, an add time, an avatar and a
 * follow button. Rows are filled through appendData, which replaces or extends the internal list
 * without notifying, so callers refresh the view themselves. Tapping the follow button posts the
 * row's uid to the followUser endpoint and broadcasts the result as a FollowEvent on the EventBus.
 * Tapping the row area forwards to the onItemClick listener registered by setonItemClickListener.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.modle.event.FollowEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WdgzListAdapter extends RecyclerView.Adapter<WdgzListAdapter.VHolder> {

    /**
     * Backing list for every row; getAdapterData hands out this same instance, so changes made
     * through it show up in getItemCount directly.
     */
    private List<UGCUserDataBean> list;
    private Context context;
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10002;
    /**
     * Receives row-area taps; it must be set before a row with a visible relativeLayout is tapped,
     * since the click handler calls it without a null check.
     */
    private onItemClick listener;
    private HttpUtils httpUtils=new HttpUtils();
    private DingYueEvent event=new DingYueEvent();
    public WdgzListAdapter(Activity context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    public WdgzListAdapter(Activity context, List<UGCUserDataBean> list) {
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
        this.context = context;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdgzlistitem, parent, false);

        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, int position) {

        holder.name.setText(list.get(position).getUsername() );
        holder.time.setText(list.get(position).getAddtime());
        Glide.with(context).load(list.get(position).getHeadImageUrl()).placeholder(R.drawable.mxq_icon_head).into(holder.followpic);
        // An isFollow of "0" means not followed: the button gets the highlighted "+关注" style and
        // the relativeLayout is hidden, so only followed rows offer the row tap; any other value
        // gets the plain "已关注" style.
        if (list.get(position).getIsFollow().equals("0")){
            holder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            holder.focus.setTextColor(context.getResources().getColor(R.color.selected_channel));
            holder.focus.setText("+关注");
            holder.relativeLayout.setVisibility(View.GONE);
        }else {
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            holder.focus.setTextColor(context.getResources().getColor(R.color.normal_channel));
            holder.focus.setText("已关注");

        }
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is added before addSignDecrepted runs with mode 3, so it is already in
                // the params when signing happens; a new body parameter belongs before that call
                // as well.
                final UGCUserDataBean bean = list.get(position);
                RequestParams params = RequestParamsUtils.getParamsWithToken();
                params.addBodyParameter("uid", bean.getUid());
                MD5.addSignDecrepted(params, 3);
                httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Follower/followUser", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtil.e("focus or cancel -->" + s);
                                JSONObject obj = FjsonUtil.parseObject(s);
                                if (obj != null) {
                                    // The one endpoint serves both directions: code 200 is
                                    // broadcast as a follow and 202 as an unfollow, each carrying
                                    // the row's uid. This method does not redraw the button
                                    // itself, and every code, errors included, shows the server's
                                    // msg as a toast.
                                    switch (obj.getIntValue("code")) {
                                        case 200:
                                            FollowEvent followEvent=new FollowEvent();
                                            followEvent.setUid(bean.getUid());
                                            followEvent.setFollow(true);
                                            EventBus.getDefault().post(followEvent);
                                            TUtils.toast(obj.getString("msg"));
                                            break;
                                        case 202:
                                            FollowEvent followEvent1=new FollowEvent();
                                            followEvent1.setUid(bean.getUid());
                                            followEvent1.setFollow(false);
                                            EventBus.getDefault().post(followEvent1);
                                            TUtils.toast(obj.getString("msg"));
                                            break;
                                        default:
                                            TUtils.toast(obj.getString("msg"));
                                            break;
                                    }
                                } else {
                                    // A body that FjsonUtil cannot parse gives null and ends in a
                                    // generic server-error toast.
                                    TUtils.toast("服务器错误");
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                // A network failure is only logged, and the user sees no message.
                                LogUtil.e("focus or cancel onfailure");
                            }
                        });
            }
        });
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doitemclick(v,position);
            }
        });
    }
    public void setonItemClickListener(onItemClick listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 刷新数据
     */
    public void appendData(List<UGCUserDataBean> array, boolean isRefresh) {
        if (array == null) {
            return;
        }
        // With isRefresh the list is replaced; otherwise entries equal to ones already held are
        // first removed from the caller's array, so held [A,B] plus incoming [B,C] gives [A,B,C].
        // The caller's list is modified, a null array is ignored, and no notify call is made here.
        if (isRefresh) {
            this.list.clear();
        } else {
            //去除已有的数据
            array.removeAll(this.list);
        }
        this.list.addAll(array);
    }

    public List<UGCUserDataBean> getAdapterData() {
        // Returns the live backing list, not a copy.
        return list;
    }

    /**
     * 清除所有
     */
    public void clear() {
        list.clear();
    }

    public static class VHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.followlistitem_pic)
        private CircleImageView followpic;
        @ViewInject(R.id.followlistitem_name)
        private CustormTextView name;
        @ViewInject(R.id.followlistitem_time)
        private CustormTextView time;
        @ViewInject(R.id.followlistitem_follow)
        private CustormTextView focus;
        @ViewInject(R.id.followlistitem_rl)
        private RelativeLayout relativeLayout;
        public VHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView by their ids; the fields stay null
            // until this call.
            x.view().inject(this, itemView);
        }
    }
    /**
     * Callback for row taps; this adapter only ever calls doitemclick, passing the bound position.
     */
    public interface onItemClick{
        void doitemclick(View v,int position);
        void  docloseclick(View v,int position);
    }
}
