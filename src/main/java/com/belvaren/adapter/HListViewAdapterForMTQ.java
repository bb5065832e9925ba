/*
 * Binds a list of MTQBean items to cards that show each avatar and nickname, and opens a web
 * activity when a card is tapped, passing the tapped bean along. Rows are recycled through a
 * ViewHolder kept in each row's tag, and every bind sets the click listener again so it reads the
 * current position. A separate helper sends a signed request for a fresh batch of DingYueHaoBean
 * items and hands the result to EventBus subscribers as a DingYue5TimesEvent instead of changing
 * this adapter's list.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valnevo.R;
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

public class HListViewAdapterForMTQ extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; getCount, getItem and getView all read it live, so any
     * outside change must be followed by notifyDataSetChanged.
     */
    private List<MTQBean> list;


    private Activity mContext;

    private int times = 0;
    private HttpUtils httpUtils = new HttpUtils();
    private DingYueEvent event = new DingYueEvent();
    private String tid;


    public HListViewAdapterForMTQ(Activity context, List<MTQBean> list) {
        this.mContext = context;
        this.list = list;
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

    /**
     * The id is just the position, so an id does not stay with an item when the list is reordered.
     */
    @Override
    public long getItemId(int id) {

        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // A new row inflates the layout and caches its views in a holder stored as the tag; a
        // recycled row only reads that holder back, which skips the findViewById calls.
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_news_subscribe_scroll_mtq, null);

            vHolder.cardview = (CardView) convertView.findViewById(R.id.item_xyq_card);
            vHolder.dyhpic = (ImageView) convertView.findViewById(R.id.dyhpic);

            vHolder.name = (TextView) convertView.findViewById(R.id.dyhname);
            vHolder.contentv = (TextView) convertView.findViewById(R.id.dyhcontent);
            vHolder.root = (LinearLayout) convertView.findViewById(R.id.scroll_xyqnews_rootll);
            vHolder.dybu = (TextView) convertView.findViewById(R.id.dybu);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar loads asynchronously with the user-picture display options, so the image can
        // appear after getView has returned.
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar_path(), vHolder.dyhpic, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.USERPIC));

        vHolder.name.setText(list.get(position).getNickname());


        // A new listener is set on every bind, so a recycled card never keeps the position of the
        // row it showed before.
        vHolder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("position-->" + position + "  id-->");
                LogUtil.e(list.get(position).getNickname());
                Intent intent = new Intent();
                // The whole bean goes in under the key "bean", which requires MTQBean to be
                // Serializable or Parcelable.
                intent.putExtra("bean", list.get(position));
                // Only an exact nickname match routes to HtmlActivityForZhibo; every other item
                // opens Mtq_WebViewActivity1.
                if (list.get(position).getNickname().equals("读特"))
                    intent.setClass(mContext, HtmlActivityForZhibo.class);
                else
                    intent.setClass(mContext, Mtq_WebViewActivity1.class);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Sends a POST with a fixed siteid of "1", the device id and, only when a user is logged in,
     * the uid; the result travels through EventBus and never into this adapter's list.
     */
    private void getAnotherData() {
        LogUtil.e("getLIKEList");
        RequestParams params = RequestParamsUtils.getParamsNew();

        params.addBodyParameter("siteid", "1");
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerMore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHList-->" + result);

                com.alibaba.fastjson.JSONObject json = FjsonUtil.parseObject(result);
                if (json != null) {
                    // Code 200 publishes the parsed batch, 202 tells the user the end is reached,
                    // 201 and 209 do nothing, and any other code shows the server's msg; a body
                    // that fails to parse shows a server-error toast.
                    switch (json.getIntValue("code")) {
                        case 200:
                            // This local list shadows the adapter's field, so the fetched items
                            // reach subscribers only.
                            List<DingYueHaoBean> list = FjsonUtil.parseArray(json.getString("data"), DingYueHaoBean.class);
                            DingYue5TimesEvent event = new DingYue5TimesEvent();
                            event.setList(list);
                            EventBus.getDefault().post(event);
                            break;
                        case 201:
                            break;
                        case 202:
                            //分页加载没有更多的时候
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

            // Network failures end here with no message and no retry.
            @Override
            public void onFailure(String msg) {

            }
        });
    }


    private static class ViewHolder {
        private CardView cardview;
        private ImageView dyhpic;
        private TextView name;
        private TextView contentv;
        private LinearLayout root;
        private TextView dybu;
    }


    /**
     * Swaps the backing reference and redraws; from then on the adapter reads the list passed in.
     */
    private void refreshList(List<MTQBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
