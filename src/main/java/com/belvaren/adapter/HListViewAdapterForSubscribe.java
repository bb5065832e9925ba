/*
 * Shows a horizontal list of DingYueHaoBean subscription cards, each with avatar, nickname,
 * description and a subscribe toggle. Tapping a card opens DingYueHaoDetailActivity with the bean
 * as a Serializable extra. Tapping the toggle POSTs a follow or unfollow request chosen by the
 * bean's isfocus, and on code 200 posts a DingYueEvent on the default EventBus. Successful
 * subscriptions are counted per tid in SPUtil. The fifth one resets the count and fetches a
 * replacement list, while the others move the bean to the end; both publish a DingYue5TimesEvent.
 * Nothing here changes isfocus after a response, so row state depends on whoever handles these
 * events.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class HListViewAdapterForSubscribe extends BaseAdapter {
    /**
     * Activity used to load resources, to start the detail screen and to compute the device id
     * sent with every request.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Backing rows, used by reference; movetoend reorders this same list object in place.
     */
    private List<DingYueHaoBean> list;
    private int times = 0;
    /**
     * Key under which SPUtil stores the subscription counter, so each tid keeps its own count.
     */
    private String tid;
    /**
     * One HttpUtils shared by the follow, unfollow and replacement-list requests.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * A single DingYueEvent instance whose did and dingyue values are overwritten and posted again
     * on every successful toggle.
     */
    private DingYueEvent event = new DingYueEvent();

    public HListViewAdapterForSubscribe(Activity context, List<DingYueHaoBean> list, String tid) {
        this.mContext = context;
        this.list = list;
        this.tid = tid;
        // Looked up once here so getView can inflate rows without another system-service call.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself, so ids follow position when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: views are looked up once per inflated row, stored as the tag,
        // and read back when the row is recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters in the item layout are
            // not applied from a parent.
            convertView = mInflater.inflate(R.layout.item_news_subscribe_scroll,
                    null);
            holder.cardview = (CardView) convertView.findViewById(R.id.item_news_scroll_card);
            holder.dyhpic = (CircleImageView) convertView.findViewById(R.id.dyhpic);
            holder.name = (TextView) convertView.findViewById(R.id.dyhname);
            holder.contentv = (TextView) convertView.findViewById(R.id.dyhcontent);
            holder.root = (LinearLayout) convertView.findViewById(R.id.scroll_news_rootll);
            holder.dybu = (TextView) convertView.findViewById(R.id.dybu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Avatar loads asynchronously with the USERPIC display options.
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar_path(),holder.dyhpic, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.USERPIC));
        holder.name.setText(list.get(position).getNickname());
        LogUtils.e("desc:"+list.get(position).getDesc());
        // Empty descriptions are written as blank text explicitly, so a recycled row never keeps
        // the previous item's description.
        if (StringUtils.isEmpty(list.get(position).getDesc())) {
            holder.contentv.setText("");
        } else {
            holder.contentv.setText(list.get(position).getDesc());
        }
        // Only an isfocus of "1" gets the subscribed style. Every other value gets the subscribe
        // style. Both branches set text, background and colour, so recycled rows are fully
        // restyled.
        if (list.get(position).getIsfocus().equals("1")) {
            holder.dybu.setText("已订阅");
            holder.dybu.setBackground(mContext.getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            holder.dybu.setTextColor(mContext.getResources().getColor(R.color.normal_channel));
        } else {
            holder.dybu.setText("+订阅");
            holder.dybu.setBackground(mContext.getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            holder.dybu.setTextColor(mContext.getResources().getColor(R.color.selected_channel));
        }
        // Listeners are replaced on every bind, so each click uses the position of the current
        // binding rather than that of the view's earlier item.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("position-->" + position + "  id-->");
                LogUtils.e(list.get(position).getNickname());
                Intent intent = new Intent();
                intent.putExtra("bean", (Serializable) list.get(position));
                intent.setClass(mContext, DingYueHaoDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.dybu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured now so the response callback acts on the clicked item even
                // if the list is reordered before the reply arrives.
                final DingYueHaoBean bean = list.get(position);
                LogUtils.e("focus " + list.get(position).getDid());
                RequestParams params = RequestParamsUtils.getParamsNew();
                // uid is sent only for a logged-in user; the device id is always sent, so
                // anonymous users can subscribe too.
                if (SPUtil.getInstance().getUser() != null) {
                    params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
                }
                params.addBodyParameter("focusid", list.get(position).getDid());
                params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
                String url = null;
                // isfocus "0" selects the follow endpoint; any other value selects the
                // remove-focus endpoint.
                if (list.get(position).getIsfocus().equals("0")) {
                    url = "https://api.example/jhxtapi//api.php?s=/User/focusOnUser";
                } else {
                    url = "https://api.example/jhxtapi//api.php?s=/User/removeFocus";
                }
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        url,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogUtils.e("focus or cancel -->" + responseInfo.result);
                                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                                if (obj != null) {
                                    // getIntValue returns 0 when "code" is absent, which falls to
                                    // the default branch and shows the server's msg.
                                    switch (obj.getIntValue("code")) {
                                        case 200://请求成功
                                            // This branches on the bean's isfocus as it was when
                                            // clicked, because nothing in this adapter updates it
                                            // after the request.
                                            if (bean.getIsfocus().equals("0")) {
                                                event.setDid(bean.getDid());
                                                event.setDingyue(true);
                                                EventBus.getDefault().post(event);
                                                TUtils.toast("订阅后请在见圳号中浏览");
                                                // The counter is checked before it is incremented.
                                                // Starting from 0, subscriptions one to four raise
                                                // it to 1, 2, 3 and 4. The fifth sees 4, resets it
                                                // to "0" and requests new data instead of moving the
                                                // bean.
                                                if (SPUtil.getInstance().getDYtimes(tid) == 4) {
                                                    SPUtil.getInstance().setDYtimes(tid, "0");
                                                    getAnotherData();
                                                } else {
                                                    int tempcount = SPUtil.getInstance().getDYtimes(tid);
                                                    tempcount++;
                                                    SPUtil.getInstance().setDYtimes(tid, tempcount + "");
                                                    // The position is recomputed with indexOf because
                                                    // earlier moves may have shifted the bean. A result
                                                    // of -1, meaning the bean is no longer in this list,
                                                    // skips the move.
                                                    int idx = list.indexOf(bean);
                                                    if (idx >= 0) {
                                                        movetoend(idx);
                                                    }
                                                }
                                            } else {
                                                event.setDid(bean.getDid());
                                                event.setDingyue(false);
                                                TUtils.toast("取消成功");
                                                EventBus.getDefault().post(event);
                                            }
                                            break;
                                        case 203://203操作失败
                                            if (bean.getIsfocus().equals("0")) {
                                                TUtils.toast("订阅失败");
                                            } else {
                                                TUtils.toast("取消失败");
                                            }
                                            break;
                                        case 204://204不能关注本人
                                            TUtils.toast("不能关注本人");
                                            break;
                                        case 210://210参数有误
                                            TUtils.toast("参数有误");
                                            break;
                                        default:
                                            // Any other code shows the server-supplied msg text.
                                            TUtils.toast(obj.getString("msg"));
                                            break;
                                    }
                                } else {
                                    // A null parse result, from an empty or non-JSON body, is
                                    // reported as a server error.
                                    TUtils.toast("服务器错误");
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtils.e("focus or cancel onfailure");
                                TUtils.toast("网络错误");
                            }
                        });
            }
        });
        return convertView;
    }

    /**
     * Moves one row to the end of the same list. For example, [A, B, C] with position 0 becomes
     * [B, C, A]. It then publishes that list in a DingYue5TimesEvent. It does not call
     * notifyDataSetChanged, so redrawing is left to the event's subscriber.
     */
    private void movetoend(int position) {
        DingYueHaoBean bean = list.get(position);
        list.remove(position);
        list.add(bean);
        DingYue5TimesEvent event = new DingYue5TimesEvent();
        event.setList(list);
        EventBus.getDefault().post(event);
    }

    /**
     * Requests a fresh writer list for site "1", with uid when logged in and the device id. A 200
     * reply is published as a DingYue5TimesEvent rather than written into this adapter's list.
     */
    private void getAnotherData() {
        LogUtils.e("getLIKEList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Writer/writerMore",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHList-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            switch (obj.getIntValue("code")) {
                                case 200://请求成功
                                    // This local list shadows the field; the parsed rows are only
                                    // handed to the event.
                                    List<DingYueHaoBean> list = FjsonUtil.parseArray(obj.getString("data"), DingYueHaoBean.class);
                                    DingYue5TimesEvent dingYue5TimesEvent = new DingYue5TimesEvent();
                                    dingYue5TimesEvent.setList(list);
                                    EventBus.getDefault().post(dingYue5TimesEvent);
                                    break;
                                case 202://202已到最后
                                    TUtils.toast("已到最后");
                                    break;
                                // Codes 201 and 209 end the request silently, with no toast.
                                case 201:
                                case 209:
                                    break;
                                default:
                                    TUtils.toast(obj.getString("msg"));
                                    break;
                            }
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Replaces the backing list by reference, with no copy, then asks the attached view to redraw
     * every row.
     */
    private void refreshList(List<DingYueHaoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Static, so holders keep no reference to the adapter; one is created per inflated row and
     * kept as its tag.
     */
    private static class ViewHolder {
        private TextView contentv;
        private TextView dybu;
        private CircleImageView dyhpic;
        private TextView name;
        private CardView cardview;
        private LinearLayout root;
    }
}
