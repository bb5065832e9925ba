/*
 * Feeds a list of NewsBean items into a horizontally scrolled topic strip, where each cell shows
 * the first image and the title. Tapping a cell stops any voice playback by posting an
 * UpdateVoicePlayEvent built from the play state kept in SPUtil, then clears that state. It then
 * either fetches an account through getDyhBean or picks a target activity from the bean's rtype
 * and h5type. Every destination is started with startActivityForResult on the hosting Activity,
 * followed by AAnim's start animation. Network replies arrive through HttpUtils callbacks and are
 * parsed with FjsonUtil.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.DingYue5TimesEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class HListViewAdapterForSubject extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because clicks call startActivityForResult
     * and AAnim on it.
     */
    private Activity mContext;
    /**
     * Held by reference from the caller; getCount, getItem and the click handler all index into it
     * by position.
     */
    private List<NewsBean> list;
    private LayoutInflater mInflater;
    /**
     * Forwarded unchanged as the "tid" extra of every navigation intent.
     */
    private String tid;//专题id
    /**
     * Source of the current voice-play state and the logged-in user. The click handler and
     * getDyhBean dereference it; the three-argument constructor uses SPUtil.getInstance().
     */
    private SPUtil spu;
    private int times = 0;
    /**
     * One HttpUtils per adapter, shared by getDyhBean and getAnotherData.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Gets the inflater from the activity's system services so getView can inflate rows.
     */
    public HListViewAdapterForSubject(Activity context, List<NewsBean> list, String tid) {
        this.mContext = context;
        this.list = list;
        this.tid = tid;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.spu = SPUtil.getInstance();
    }

    public HListViewAdapterForSubject(Activity context, List<NewsBean> list, String tid, SPUtil spu) {
        this.mContext = context;
        this.list = list;
        this.tid = tid;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.spu = spu;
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
        // Ids are just positions, so they change whenever the list is reordered, as movetoend
        // does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: a fresh row is inflated and its views are looked up once. The holder
        // then rides on the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row's root layout parameters are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.item_news_zhuanti_scroll, null);
            holder.cardview = (CardView) convertView.findViewById(R.id.item_xyq_card);
            holder.newsitem_img = (RoundedImageView) convertView.findViewById(R.id.newsitem_img);
            holder.root = (LinearLayout) convertView.findViewById(R.id.scroll_xyqnews_rootll);
            holder.news_title = (TextView) convertView.findViewById(R.id.news_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first image is shown. With an empty array the image view is removed from the
        // layout rather than left blank; getImgs must not return null here.
        if (list.get(position).getImgs().length > 0) {
            holder.newsitem_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.get(position).getImgs()[0], holder.newsitem_img, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
        } else {
            holder.newsitem_img.setVisibility(View.GONE);
        }
        holder.news_title.setText(list.get(position).getTitle());

        // A new listener is attached on every bind. It captures position and re-reads the bean on
        // click, so it acts on whatever item sits at that position when tapped.
        holder.cardview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("position-->" + position + "  id-->" + "");
                NewsBean bean = list.get(position);
                String type = bean.getType();
                // Items of type "99" and items carrying medianews entries are not navigable from
                // this strip; the click ends before any playback state is touched.
                if (type.equals("99")) {
                    return;
                } else {
                    if (bean.getMedianews() != null && bean.getMedianews().size() > 0) {
                        return;
                    } else {
                        // The intent gets the bean, the source tag and the topic id before the
                        // destination is known; each branch below only adds its own extras and
                        // sets the class.
                        Intent intent = new Intent();
                        intent.putExtra("newbean", bean);
                        intent.putExtra("from", "newsitem");
                        intent.putExtra("tid", tid);
                        LogUtil.e("type-->" + bean.getType());
                        LogUtil.i("rtype-->" + bean.getRtype());
                        // 停止当前的语音播放并清空播放记录
                        UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                        // The stop event carries the previously playing tid, position and nid so
                        // listeners can locate that item. The stored values are then blanked, so
                        // no item stays marked as playing.
                        event.setTid(spu.getPlayTid());
                        event.setPosition(spu.getPlayPosition());
                        event.setPlay(false);
                        event.setNid(spu.getPlayNid());
                        EventBus.getDefault().post(event);
                        spu.setPlayTid("");
                        spu.setPlayPosition("");
                        spu.setPlayNid("");
                        // Headline items do not use the intent built above. Their destination
                        // needs the account bean, which getDyhBean fetches asynchronously before
                        // opening the detail page. getIsHeadLine must not return null.
                        if (bean.getIsHeadLine().equals("1")) { //进入订阅号详情页面
                            getDyhBean(bean.getCelebrityid());
                        } else {
                            // rtype selects the screen: "1", "5" and "6" all go to the same
                            // article detail activity, and only "2" adds the did extra.
                            if ("1".equals(bean.getRtype())) {//文章
                                intent.setClass(mContext, XF_NewsHtmlDetailActivity2.class);
                            } else if ("2".equals(bean.getRtype())) {//组图

                                intent.putExtra("did", bean.getDid());
                                intent.setClass(mContext, NewsAlbumActivity.class);
                            } else if ("3".equals(bean.getRtype())) {//html

                                intent.setClass(mContext, HtmlActivity.class);
                            } else if ("4".equals(bean.getRtype())) {//专题列表
                                intent.setClass(mContext, ZhuanTiActivityNew.class);
                            } else if ("5".equals(bean.getRtype())) {
                                intent.setClass(mContext, XF_NewsHtmlDetailActivity2.class);
                            } else if ("6".equals(bean.getRtype())) {
                                intent.setClass(mContext, XF_NewsHtmlDetailActivity2.class);
                            } else if ("7".equals(bean.getRtype())) {//H5跳转
                                String type2 = bean.getH5type();
                                if ("1".equals(type2)) {//H5直播
                                    intent.putExtra("url", bean.getNewsurl());
                                    intent.setClass(mContext, WebViewActivityForZhibo.class);
                                } else if ("2".equals(type2)) {//投票
                                    // Without a logged-in user the vote goes through LoginActivity
                                    // first. The same gotoVote extra is passed either way, and
                                    // only the direct path adds fromAct.
                                    if (spu.getUser() == null) {
                                        intent.putExtra("gotoVote", "others");
                                        intent.setClass(mContext, LoginActivity.class);
                                    } else {
                                        intent.putExtra("gotoVote", "others");
                                        intent.putExtra("fromAct", "others");
                                        intent.setClass(mContext, VoteActivity.class);
                                    }
                                } else if ("3".equals(type2)) {//活动h5
                                    intent.putExtra("url", bean.getNewsurl());
                                    intent.setClass(mContext, MyHuodongActivity.class);
                                } else {
                                    // Any other h5type falls back to the generic HTML activity.
                                    intent.setClass(mContext, HtmlActivity.class);
                                }
                            } else {
                                // Unknown rtype values end the click here without starting
                                // anything, after playback has already been stopped above.
                                return;
                            }
                            // Request code 0 is shared by every destination, including the one
                            // opened from getDyhBean.
                            mContext.startActivityForResult(intent, 0);
                            AAnim.ActivityStartAnimation(mContext);
                        }
                    }

                }

            }
        });
        return convertView;
    }

    /**
     * Moves one item to the tail in place; for example, [A, B, C] with index 0 becomes [B, C, A].
     * It does not notify the adapter, and an out-of-range index throws from list.get.
     */
    private void movetoend(int index) {
        NewsBean bean = list.get(index);
        list.remove(index);
        list.add(bean);
    }

    /**
     * Posts the site id, the user id when logged in and the device UUID, signed through
     * MD5.addSignDecrepted. A successful list is handed to EventBus as a DingYue5TimesEvent
     * instead of updating this adapter.
     */
    private void getAnotherData() {

        LogUtil.e("getLIKEList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://news-app.example/jhxtapi//api.php?s=/Writer/writerMore", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHList-->" + result);
                JSONObject json = FjsonUtil.parseObject(result);
                if (json != null) {
                    // Only code 200 carries data. 201 and 209 are ignored silently, 202 shows the
                    // end-of-list toast, and any other code shows the server's msg field; request
                    // failures give no feedback.
                    switch (json.getIntValue("code")) {
                        case 200:
                            List<DingYueHaoBean> dyhList = FjsonUtil.parseArray(json.getString("data"), DingYueHaoBean.class);
                            DingYue5TimesEvent event = new DingYue5TimesEvent();
                            event.setList(dyhList);
                            EventBus.getDefault().post(event);
                            break;
                        case 201:
                        case 209:
                            break;
                        case 202:
                            TUtils.toast("已到最后");
                            break;
                        default:
                            TUtils.toast(json.getString("msg"));
                    }
                } else {
                    TUtils.toast("服务器错误");
                }
            }
        });

    }

    /**
     * Replaces the reference rather than copying it, so later changes to l show up here, then
     * redraws.
     */
    private void refreshList(List<NewsBean> l) {
        this.list = l;
        notifyDataSetChanged();
    }

    /**
     * Looks up one account by the id passed in (the item's celebrityid) and adds nowuid when a
     * user is logged in. On a parsable reply it opens DingYueHaoDetailActivity with the parsed
     * data as the "bean" extra.
     */
    private void getDyhBean(String uid) {

        LogUtil.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", uid);
        if (spu.getUser() != null)
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mContext));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://news-app.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(String result) {
                LogUtil.e("DYHBean get error");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getDYHBean-->" + result);
                JSONObject json = FjsonUtil.parseObject(result);
                // A reply that does not parse as JSON or whose code is not 200 shows a
                // server-error toast and opens nothing.
                if (json != null && json.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(json.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(mContext, DingYueHaoDetailActivity.class);
                    mContext.startActivityForResult(intent, 0);
                    AAnim.ActivityStartAnimation(mContext);
                } else {
                    TUtils.toast("服务器错误");
                }
            }
        });

    }

    /**
     * Holds the views found once per inflated row and stored in its tag.
     */
    private static class ViewHolder {
        private LinearLayout root;
        private RoundedImageView newsitem_img;

        private CardView cardview;
        private TextView news_title;
    }
}
