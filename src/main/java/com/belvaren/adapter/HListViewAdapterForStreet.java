/*
 * Shows the subscription accounts of one tid as square cards, each with an avatar and a follow
 * button. Tapping a card opens StreetDetailActivity with the bean; tapping the button sends a
 * signed follow or unfollow request chosen by the bean's isfocus value and locks the button until
 * the reply. A successful follow posts a DingYueEvent, bumps a per-tid counter kept in SPUtil, and
 * either moves the account to the end of the list or, on every fifth follow, fetches a new batch.
 * Both outcomes reach the screen as a DingYue5TimesEvent on EventBus.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.ui.activity.StreetDetailActivity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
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

public class HListViewAdapterForStreet extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Shared with the caller by reference and reordered in place by movetoend, so the caller's
     * list changes too.
     */
    private List<DingYueHaoBean> list;
    private Activity mContext;

    private int times = 0;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * One instance is changed and posted again on each follow or unfollow, so a subscriber that
     * keeps the reference will see later did and dingyue values.
     */
    private DingYueEvent event = new DingYueEvent();
    /**
     * Key for the follow counter in SPUtil, so each tid keeps its own count of follows.
     */
    private String tid;


    public HListViewAdapterForStreet(Activity context, List<DingYueHaoBean> list, String tid) {
        this.mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tid = tid;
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
    public long getItemId(int id) {

        // The position doubles as the id, so an id does not follow an account that movetoend
        // shifts.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // Final so the button listener and its network callback can reach the same holder.
        final ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_news_subscribe_scroll_jq, null);

            vHolder.cardview = (CardView) convertView.findViewById(R.id.item_xyq_card);
            vHolder.dyhpic = (CircleImageView) convertView.findViewById(R.id.dyhpic);
            vHolder.name = (TextView) convertView.findViewById(R.id.dyhname);
            vHolder.contentv = (TextView) convertView.findViewById(R.id.dyhcontent);
            vHolder.root = (LinearLayout) convertView.findViewById(R.id.scroll_news_rootll);
            vHolder.dybu = (TextView) convertView.findViewById(R.id.dybu);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // square card, one sixth of the screen width
        if (vHolder.cardview != null) {
            // Runs on every bind, recycled rows included, and sizes from the full display width
            // rather than the parent's width.
            WindowManager wm = mContext.getWindowManager();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            int width = mDisplayMetrics.widthPixels;
            int dpi = mDisplayMetrics.densityDpi;
            // Integer division: a 1080-pixel-wide screen gives 180 by 180 pixel cards, and 1085
            // pixels also gives 180 because the remainder is dropped.
            int cardwidth1 = width / 6;
            ViewGroup.LayoutParams lp = vHolder.cardview.getLayoutParams();
            lp.height = cardwidth1;
            lp.width = cardwidth1;
            vHolder.cardview.setLayoutParams(lp);

        }


        ImageLoader.getInstance().displayImage(list.get(position).getAvatar_path(), vHolder.dyhpic, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.USERPIC));
        LogUtil.e("desc:" + list.get(position).getDesc());
        // Set anew on every bind so the captured position matches the row now shown; the whole
        // bean travels as the "bean" extra.
        vHolder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("position-->" + position + "  id-->");
                LogUtil.e(list.get(position).getNickname());
                Intent intent = new Intent();
                intent.putExtra("bean", list.get(position));
                intent.setClass(mContext, StreetDetailActivity.class);
                mContext.startActivity(intent);
            }

        });
        vHolder.dybu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled until a reply comes back; both onSuccess and onFailure turn it on
                // again, so a second tap cannot send a duplicate request meanwhile.
                vHolder.dybu.setClickable(false);
                final DingYueHaoBean bean = list.get(position);
                LogUtil.e("focus " + list.get(position).getDid());
                RequestParams params = RequestParamsUtils.getParamsNew();
                // uid is sent only for a logged-in user, while focusid and the device id are
                // always sent.
                if (SPUtil.getInstance().getUser() != null) {
                    params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
                }

                params.addBodyParameter("focusid", list.get(position).getDid());
                params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
                String strUrl = "";
                // An isfocus of "0" means not yet followed and picks the follow endpoint; any
                // other value picks the unfollow endpoint.
                if (list.get(position).getIsfocus().equals("0"))
                    strUrl = "https://app.example/jhxtapi//api.php?s=/User/focusOnUser";
                else {
                    strUrl = "https://app.example/jhxtapi//api.php?s=/User/removeFocus";

                }
                // Signing is the last step before sending, once every body parameter is in place.
                MD5.addSignDecrepted(params, 3);
                httpUtils.send(HttpMethod.POST, strUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("focus or cancel -->" + result);

                        // Re-enabled before parsing, so even an unparseable reply frees the
                        // button; such a reply shows no toast.
                        vHolder.dybu.setClickable(true);
                        com.alibaba.fastjson.JSONObject json = FjsonUtil.parseObject(result);
                        if (json != null) {
                            switch (json.getIntValue("code")) {
                                case 200:
                                    //订阅：200，关注或者取消关注成功
                                    if (bean.getIsfocus().equals("0")) {
                                        event.setDid(bean.getDid());
                                        event.setDingyue(true);
                                        EventBus.getDefault().post(event);
                                        TUtils.toast("关注后请在街区中浏览");
                                        // every fifth subscription loads a new batch, otherwise the item moves to the end
                                        if (SPUtil.getInstance().getDYtimes(tid) == 4) {
                                            SPUtil.getInstance().setDYtimes(tid, "0");
                                            getAnotherData();
                                        } else {
                                            int i = SPUtil.getInstance().getDYtimes(tid);
                                            i = i + 1;
                                            // The counter is stored as a string, so the
                                            // incremented int is written back as text.
                                            SPUtil.getInstance().setDYtimes(tid, i + "");
                                            int index = list.indexOf(bean);
                                            if (index >= 0) {
                                                movetoend(index);
                                            }
                                        }
                                        // Reported after either counter outcome, with the same did
                                        // as the posted event.
                                        INTEGRATION.getInstance().subscribe("列表页", bean.getDid());
                                    } else {
                                        event.setDid(bean.getDid());
                                        event.setDingyue(false);
                                        TUtils.toast("取消成功");
                                        EventBus.getDefault().post(event);
                                    }
                                    break;
                                // 203 is a failure whose message depends on which direction was
                                // tried.
                                case 203:
                                    //订阅：203，关注或者取消关注失败
                                    if (bean.getIsfocus().equals("0"))
                                        TUtils.toast("订阅失败");
                                    else
                                        TUtils.toast("取消失败");
                                    break;
                                // 204, 210 and every other code show the server's msg as it is.
                                case 204:
                                    TUtils.toast(json.getString("msg"));
                                    break;
                                case 210:
                                    TUtils.toast(json.getString("msg"));
                                    break;
                                default:
                                    TUtils.toast(json.getString("msg"));
                                    break;
                            }
                        }
                    }

                    // On network failure the button comes back and no message is shown.
                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e("focus or cancel onfailure");
                        vHolder.dybu.setClickable(true);
                    }
                });


            }
        });
        return convertView;
    }

    /**
     * Removes the account and appends the same bean, so the size is kept: [A, B, C] with position
     * 0 becomes [B, C, A]. The event carries this very list object, not a copy, and no
     * notifyDataSetChanged is called here, so the redraw relies on subscribers.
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
     * Signed POST for a fresh batch: fixed siteid "1", the device id, and the uid only when logged
     * in. Neither this adapter's list nor the follow counter is touched here.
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
                    // 200 publishes the parsed batch, 202 tells the user the end is reached, 201
                    // and 209 are silent, other codes show msg, and an unparseable body shows a
                    // server-error toast.
                    switch (json.getIntValue("code")) {
                        case 200:
                            // Shadows the field; the new batch goes to subscribers only.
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

            // Failures end here without a message.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Caches each row's view lookups in its tag; dyhpic is typed as CircleImageView to match this
     * layout.
     */
    private static class ViewHolder {
        private CardView cardview;
        private CircleImageView dyhpic;
        private TextView name;
        private TextView contentv;
        private LinearLayout root;
        private TextView dybu;
    }


    /**
     * Swaps the reference and redraws, so later movetoend calls reorder the list passed in here.
     */
    private void refreshList(List<DingYueHaoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
