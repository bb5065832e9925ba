/*
 * Backs a list of writer cards, each showing an avatar and nickname, using the ViewHolder pattern
 * so recycled rows skip inflation and view lookups. Tapping a card starts one of two web
 * activities, chosen by the nickname, and passes the row's MTQBean under the "bean" extra. The
 * list is held by reference and replaced wholesale by refreshList. getAnotherData fetches more
 * writers and hands them on by posting a DingYue5TimesEvent on the default EventBus rather than
 * changing this adapter's list.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.MTQBean;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.ui.activity.HtmlActivityForZhibo;
import com.belvaren.ui.activity.Mtq_WebViewActivity1;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class HListViewAdapterForJQ extends BaseAdapter {
    private Activity mContext;
    private List<MTQBean> list;
    private LayoutInflater mInflater;
    private String tid;
    private int times = 0;
    private HttpUtils httpUtils = new HttpUtils();
    private DingYueEvent event = new DingYueEvent();

    public HListViewAdapterForJQ(Activity context, List<MTQBean> obj) {
        this.mContext = context;
        list = obj;
        // The inflater is obtained once from the activity and reused for every new row.
        mInflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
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
        // The row id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag; a recycled row reads the holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_news_subscribe_scroll_jq, null);
            holder.cardview = (CardView) convertView.findViewById(R.id.item_xyq_card);
            holder.dyhpic = (CircleImageView) convertView.findViewById(R.id.dyhpic);
            holder.name = (TextView) convertView.findViewById(R.id.dyhname);
            holder.contentv = (TextView) convertView.findViewById(R.id.dyhcontent);
            holder.root = (LinearLayout) convertView.findViewById(R.id.scroll_xyqnews_rootll);
            holder.dybu = convertView.findViewById(R.id.dybu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded through ImageLoader with the user-picture display options.
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar_path(),
                holder.dyhpic, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.USERPIC));
        holder.name.setText(list.get(position).getNickname());
        // A fresh listener is set on every bind, so a recycled card opens the bean at its current
        // position.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("position-->" + position + "  id-->");
                LogUtil.e(list.get(position).getNickname());
                Intent intent = new Intent();
                intent.putExtra("bean", list.get(position));
                // Compares the nickname with one fixed value: equal opens HtmlActivityForZhibo,
                // anything else opens Mtq_WebViewActivity1; a null nickname throws here.
                if (list.get(position).getNickname().equals("读特")) {
                    intent.setClass(mContext, HtmlActivityForZhibo.class);
                } else {
                    intent.setClass(mContext, Mtq_WebViewActivity1.class);
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; getView uses only the avatar, name and card.
     */
    private static class ViewHolder {
        private CircleImageView dyhpic;
        private TextView name;
        private TextView contentv;
        private TextView dybu;
        private LinearLayout root;
        private CardView cardview;
    }


    private void getAnotherData() {
        LogUtil.e("getLIKEList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        // uid is added only when a user is logged in; the device id is always sent.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Writer/writerMore",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getDYHList-->" + result);
                        JSONObject json = FjsonUtil.parseObject(result);
                        // A null result from FjsonUtil.parseObject is reported as a server error
                        // toast.
                        if (json != null) {
                            int code = json.getIntValue("code");
                            switch (code) {
                                case 200:
                                    List<DingYueHaoBean> list = FjsonUtil.parseArray(json.getString("data"), DingYueHaoBean.class);
                                    // The local list and event shadow the fields of the same
                                    // names; this path posts a new event carrying the parsed list
                                    // and never touches the adapter's own list.
                                    com.belvaren.modle.event.DingYue5TimesEvent event = new DingYue5TimesEvent();
                                    event.setList(list);
                                    EventBus.getDefault().post(event);
                                    break;
                                // Codes 201 and 209 are ignored silently, 202 shows an end-of-list
                                // toast, and any other code shows the server's msg.
                                case 201:
                                    break;
                                case 202:
                                    TUtils.toast("已到最后");
                                    break;
                                case 209:
                                    break;
                                default:
                                    TUtils.toast(json.getString("msg"));
                                    break;
                            }
                        } else {
                            TUtils.toast("服务器错误");
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Swaps in the given list reference and redraws every row; the caller's list is used directly
     * from then on.
     */
    private void refreshList(List<MTQBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
