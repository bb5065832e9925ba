/*
 * Binds each subscription-account row from the inherited list (nickname, description, avatar and a
 * subscribe toggle), and a tap on the toggle sends a subscribe or unsubscribe POST chosen by the
 * item's isfocus value. The response code picks the toast shown. On code 200 the shared
 * DingYueEvent is filled with the item's did and new state and posted sticky on the default
 * EventBus. Row views are kept in a VHolder stored as the convertView tag, so recycled rows skip
 * inflation and injection.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DingYueHaoListAdapter extends ListBaseAdapter<DingYueHaoBean> {

    /**
     * One HttpUtils instance is shared by the click handlers of every row this adapter binds.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * A single event object is reused for every post; its did and dingyue fields are overwritten
     * just before each postSticky call.
     */
    private DingYueEvent event =new DingYueEvent();

    public DingYueHaoListAdapter(Activity context) {
        super(context);
    }

    public DingYueHaoListAdapter(Activity context, List<DingYueHaoBean> list) {
        super(context, list);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        VHolder vHolder = null;
        // A fresh row is inflated and injected once, and its holder is stored as the tag. A
        // recycled row gets its holder back from that tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dyhlistitem,
                    parent, false);
            vHolder = new VHolder(convertView);
            convertView.setTag(vHolder);
        } else {
            vHolder = (VHolder) convertView.getTag();
        }
        vHolder.title.setText(list.get(position).getNickname());
        // An empty description is cleared to "" so a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(list.get(position).getDesc())){
            vHolder.content.setText(list.get(position).getDesc());
        }else {
            vHolder.content.setText("");
        }
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar_path(),vHolder.dyhpic);
        // isfocus "0" is the unsubscribed state: it gets the selected style and the "+订阅" label.
        // Any other value shows the subscribed style and label.
        if (list.get(position).getIsfocus().equals("0")) {
            vHolder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape_selected));
            vHolder.focus.setTextColor(context.getResources().getColor(R.color.selected_channel));
            vHolder.focus.setText("+订阅");
        } else {
            vHolder.focus.setBackground(context.getResources().getDrawable(R.drawable.pop_grid_textview_shape));
            vHolder.focus.setTextColor(context.getResources().getColor(R.color.normal_channel));
            vHolder.focus.setText("已订阅");
        }
        // A new listener is set on every bind and replaces the old one, so a recycled row's button
        // acts on the position it currently shows.
        vHolder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("focus "+list.get(position).getDid());
                RequestParams params = RequestParamsUtils.getParamsNew();
                // uid is sent only when SPUtil holds a user; focusid and the device UUID are
                // always sent.
                if (SPUtil.getInstance().getUser() != null) {
                    params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
                }
                params.addBodyParameter("focusid", list.get(position).getDid());
                params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
                String url;
                // The same isfocus test as the label picks the endpoint: "0" calls focusOnUser,
                // and anything else calls removeFocus.
                if (list.get(position).getIsfocus().equals("0")) {//订阅
                    url = "https://news.example/jhxtapi//api.php?s=/User/focusOnUser";
                }else {
                    url="https://news.example/jhxtapi//api.php?s=/User/removeFocus";
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("focus or cancel -->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            // 200 is success, 204 rejects following oneself, 203 is a failed
                            // subscribe or cancel, and 210 means bad parameters. Any other code
                            // shows the server's own msg field.
                            switch (obj.getIntValue("code")) {
                                case 200:
                                    // The item's isfocus is read again when the response arrives,
                                    // and that value decides whether the event reports subscribed
                                    // (true) or cancelled (false).
                                    if (list.get(position).getIsfocus().equals("0")) {//订阅
                                        event.setDid(list.get(position).getDid());
                                        event.setDingyue(true);
                                        EventBus.getDefault().postSticky(event);
                                        TUtils.toast("订阅成功");
                                    }else {
                                        event.setDid(list.get(position).getDid());
                                        event.setDingyue(false);
                                        TUtils.toast("取消成功");
                                        EventBus.getDefault().postSticky(event);
                                    }
                                    break;
                                case 204:
                                    TUtils.toast("不能关注本人");
                                    break;
                                case 203:
                                    if (list.get(position).getIsfocus().equals("0")) {
                                        TUtils.toast("订阅失败");
                                    }else {
                                        TUtils.toast("取消失败");
                                    }
                                    break;
                                case 210:
                                    TUtils.toast("参数有误");
                                    break;
                                default:
                                    TUtils.toast(obj.getString("msg"));
                                    break;
                            }
                        } else {
                            // Reached when FjsonUtil.parseObject returns null for the body, which
                            // shows a generic server-error toast.
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("focus or cancel onfailure");
                        // On a transport failure no event is posted; only a failure toast matching
                        // the attempted action is shown.
                        if (list.get(position).getIsfocus().equals("0")) {
                            TUtils.toast("订阅失败");
                        } else {
                            TUtils.toast("取消失败");
                        }
                    }
                });
            }
        });
        return convertView;
    }

    private static class VHolder {
        @ViewInject(R.id.dyhlistitem_pic)
        private CircleImageView dyhpic;
        @ViewInject(R.id.dyhlistitem_name)
        private TextView title;
        @ViewInject(R.id.dyhlistitem_content)
        private TextView content;
        @ViewInject(R.id.dyhlistitem_dybu)
        private TextView focus;

        public VHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
