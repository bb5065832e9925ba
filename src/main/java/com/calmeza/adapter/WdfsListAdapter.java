/*
 * Lists UGCUserDataBean users in a RecyclerView, one wdfslistitem row each, with avatar, name,
 * time and a subscribe button styled from the user's follow flag. Tapping the button sends a
 * signed POST with the user's uid to the follower endpoint. The reply becomes a FollowEvent on the
 * default EventBus plus a toast, and the row itself is not restyled here. Row taps go to the
 * onItemClick listener. appendData fills the list without notifying RecyclerView, so the caller
 * refreshes afterwards.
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

public class WdfsListAdapter extends RecyclerView.Adapter<WdfsListAdapter.VHolder> {

    private Context context;

    private onItemClick listener;

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    /**
     * Created empty by the two-argument constructor and read by binding, getItemCount and the
     * follow callback.
     */
    private List<UGCUserDataBean> list;
    /**
     * Shared by every row's follow request.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private DingYueEvent event = new DingYueEvent();

    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10002;

    public WdfsListAdapter(Activity context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    public WdfsListAdapter(Activity context, List<UGCUserDataBean> listbean) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.wdfslistitem, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        holder.title.setText(list.get(position).getUsername());
        holder.time.setText(list.get(position).getAddtime());
        Glide.with(context).load(list.get(position).getHeadImageUrl()).placeholder(R.drawable.mxq_icon_head).into(holder.dyhpic);
        // A follow flag of "0" means not subscribed and gets the selected style with "+订阅". Any
        // other value gets the normal style with "已订阅". Both branches set background, color and
        // text, so a recycled row never keeps another user's state.
        if (list.get(position).getIsFollow().equals("0")) {
            holder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            holder.focus.setTextColor(context.getResources().getColor(R.color.selected_channel));
            holder.focus.setText("+订阅");
        } else {
            holder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            holder.focus.setTextColor(context.getResources().getColor(R.color.normal_channel));
            holder.focus.setText("已订阅");
        }
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters start from the token-bearing set, and then the uid is added. Signing
                // runs last, so uid is already among the parameters when MD5.addSignDecrepted is
                // called.
                final UGCUserDataBean bean = list.get(position);
                RequestParams params = RequestParamsUtils.getParamsWithToken();
                params.addBodyParameter("uid", bean.getUid());
                MD5.addSignDecrepted(params, 3);
                httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Follower/followUser", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        JSONObject jSONObject;
                        LogUtil.e("focus or cancel -->" + result);
                        jSONObject = FjsonUtil.parseObject(result);
                        // If parseObject yields null, the only feedback is the generic
                        // server-error toast.
                        if (jSONObject != null) {
                            // Code 200 is reported as a follow and 202 as an unfollow, each as a
                            // FollowEvent carrying the row's uid. Any other code only shows the
                            // server's msg.
                            switch (jSONObject.getIntValue("code")) {
                                case 200:
                                    FollowEvent mevent = new FollowEvent();
                                    mevent.setUid(bean.getUid());
                                    mevent.setFollow(true);
                                    EventBus.getDefault().post(mevent);
                                    TUtils.toast(jSONObject.getString("msg"));
                                    break;
                                case 202:
                                    FollowEvent mevent1 = new FollowEvent();
                                    mevent1.setUid(bean.getUid());
                                    mevent1.setFollow(false);
                                    EventBus.getDefault().post(mevent1);
                                    TUtils.toast(jSONObject.getString("msg"));
                                    break;
                                default:
                                    TUtils.toast(jSONObject.getString("msg"));
                                    break;
                            }
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    // A failed request is only logged; no toast is shown and no event is posted.
                    @Override
                    public void onFailure(String result) {
                        LogUtil.e("focus or cancel onfailure");
                    }
                });
            }
        });
        // Passes the position captured at bind time, and the listener must be set before the first
        // tap.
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
     * Refresh empties the list first. Otherwise users equal to ones already held are removed from
     * newNewsItems, which changes the caller's list, and the rest are appended. Holding U1,U2 and
     * passing U2,U3 gives U1,U2,U3. Null changes nothing.
     */
    public void appendData(List<UGCUserDataBean> newNewsItems, boolean isRefresh) {
        if (newNewsItems == null) return;
        if (isRefresh) {
            list.clear();
        } else {
            newNewsItems.removeAll(list);
        }
        list.addAll(newNewsItems);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<UGCUserDataBean> getAdapterData() {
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
        @ViewInject(R.id.followlistitem_rl)
        private RelativeLayout relativeLayout;
        @ViewInject(R.id.followlistitem_pic)
        private CircleImageView dyhpic;
        @ViewInject(R.id.followlistitem_name)
        private CustormTextView title;
        @ViewInject(R.id.followlistitem_time)
        private CustormTextView time;
        @ViewInject(R.id.followlistitem_follow)
        private CustormTextView focus;

        public VHolder(View convertView) {
            super(convertView);
            x.view().inject(this, convertView);
        }
    }
}
