/*
 * Shows one row per subject column in a RecyclerView, with an optional header view at position 0
 * that shifts every column row down by one. Binding a column row sets its name and POSTs the
 * column's cid. When the reply arrives, a NewsItemListViewAdapter is built for the returned news
 * and put in the row's nested list, but only if the holder still shows that column. The new
 * adapter is also kept in the adapters array at the column's index. Tapping a news item stops the
 * current voice playback and opens an activity chosen by the item's rtype. addCount separately
 * reports a view and broadcasts the new count.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZhuanTiRecyclerViewAdapter extends RecyclerView.Adapter<ZhuanTiRecyclerViewAdapter.ZhuanTiRViewHolder> {
    /**
     * getItemViewType returns TYPE_HEADER only when a header is set and the position is 0; every
     * other row is TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private SPUtil spu = SPUtil.getInstance();
    private Activity context;
    private List<SubjectItemColumnsBean> columnsBeans;
    /**
     * Holds one slot per column index, sized once from the list passed to the constructor. Each
     * slot is filled or replaced by setAdapter when that column's news arrives.
     */
    private NewsItemListViewAdapter[] adapters;
    protected HttpUtils httpUtils;

    /**
     * A null list becomes an empty list, so getItemCount returns 0, or 1 when a header is later
     * set.
     */
    public ZhuanTiRecyclerViewAdapter(Activity context, List<SubjectItemColumnsBean> columnsBeans) {
        this.context = context;
        if (columnsBeans == null) {
            this.columnsBeans = new ArrayList<>();
        } else {
            adapters = new NewsItemListViewAdapter[columnsBeans.size()];
            this.columnsBeans = columnsBeans;
        }
        httpUtils = new HttpUtils();
    }

    /**
     * Notifying an insert at 0 makes the RecyclerView shift existing rows down by one. From then
     * on, getItemCount adds one and both position mappings subtract one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public NewsItemListViewAdapter[] getAdapters() {
        return adapters;
    }

    public void setAdapters(NewsItemListViewAdapter[] adapters) {
        this.adapters = adapters;
    }

    public List<SubjectItemColumnsBean> getColumnsBeans() {
        return columnsBeans;
    }

    public void setColumnsBeans(List<SubjectItemColumnsBean> columnsBeans) {
        this.columnsBeans = columnsBeans;
    }

    @Override
    public ZhuanTiRecyclerViewAdapter.ZhuanTiRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder wraps the stored header view itself rather than inflating a layout, so
        // that view's own fields stay null; see the holder constructor.
        if (mHeaderView != null && viewType == TYPE_HEADER) return new ZhuanTiRecyclerViewAdapter.ZhuanTiRViewHolder(mHeaderView);
        return new ZhuanTiRecyclerViewAdapter.ZhuanTiRViewHolder(LayoutInflater.from(context).inflate(R.layout.item_historyday_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    //获取真正的postion
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Layout position maps to column index. With a header, layout position 3 is column 2;
        // without one, it is column 3.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(ZhuanTiRecyclerViewAdapter.ZhuanTiRViewHolder holder, int beforeposition) {
        // The header row has no title or nested list to fill.
        if (getItemViewType(beforeposition) == TYPE_HEADER) return;
        // Converts the adapter position to a column index: with a header, position 1 becomes
        // column 0.
        int position = mHeaderView == null ? beforeposition : beforeposition - 1;
        holder.viewtime.setText(columnsBeans.get(position).getCname());
        RequestParams params = new RequestParams();
        params.addBodyParameter("cid", columnsBeans.get(position).getCid());
        // The column index is captured so the callback can check that the holder was not rebound
        // to another column while the request was running.
        final int i = position;
        // A request goes out on every bind, so scrolling a row off screen and back fetches that
        // column's news again.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Subject/getColumnNewsv2", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtils.i("getColumns-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    switch (obj.getIntValue("code")) {
                        case 200:
                            List<NewsBean> list = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                            // Holders are recycled. If this holder now shows a different column,
                            // the reply is dropped, so column 2's news never lands in the row
                            // showing column 5.
                            if (getRealPosition(holder) == i) {
                                setAdapter(list, i, holder);
                            }
                            break;
                        default:
                            // Any code other than 200 shows the server's msg text as a toast.
                            TUtils.toast(obj.getString("msg"));
                            break;
                    }
                } else {
                    // A null parse result shows a generic server error toast.
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

    }

    /**
     * Replaces the adapter in the column's slot. The click listener reads from the list captured
     * here, so click positions index this exact response.
     */
    private void setAdapter(final List<NewsBean> list, int position, final ZhuanTiRViewHolder holder) {

        adapters[position] = new NewsItemListViewAdapter(context, list);
        holder.viewlist.setAdapter(adapters[position]);
        holder.viewlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickposition, long id) {
                LogUtils.i("position-->" + clickposition + "  id-->");
                TextView view1 = (TextView) view.findViewById(R.id.newsitem_title);

                NewsBean nb = list.get(clickposition);
                // 带多媒体内容的新闻不在此处跳转
                if (nb.getMedianews()!=null&&nb.getMedianews().size()>0){
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("newbean", nb);
                mIntent.putExtra("from", "newsitem");
                LogUtils.e("type-->" + nb.getType());
                LogUtils.i("rtype-->" + nb.getRtype());
                // rtype "1", "5" and "6" all open the same detail activity. "2" also passes did.
                // "7" opens a web view with the news url when h5type is "1", and HtmlActivity
                // otherwise. Any other rtype returns early, leaving playback untouched.
                if ("1".equals(nb.getRtype())) {
                    mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
                } else if ("2".equals(nb.getRtype())) {
                    mIntent.putExtra("did",nb.getDid());
                    mIntent.setClass(context, NewsAlbumActivity.class);
                } else if ("3".equals(nb.getRtype())) {
                    mIntent.setClass(context, HtmlActivity.class);
                } else if ("4".equals(nb.getRtype())) {
                    mIntent.setClass(context, ZhuanTiActivityNew.class);
                } else if ("5".equals(nb.getRtype())) {
                    mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
                } else if ("6".equals(nb.getRtype())) {
                    mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
                } else {
                    if ("7".equals(nb.getRtype())) {
                        if ("1".equals(nb.getH5type())) {
                            mIntent.putExtra("url", nb.getNewsurl());
                            mIntent.setClass(context, WebViewActivityForZhibo.class);
                        } else {
                            mIntent.setClass(context, HtmlActivity.class);
                        }
                    } else {
                        return;
                    }
                }
                // The stop event is built from the stored playing tid, position and nid before
                // they are cleared. Reversing this order would post empty values.
                UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
                event.setTid(spu.getPlayTid());
                event.setPosition(spu.getPlayPosition());
                event.setPlay(false);
                event.setNid(spu.getPlayNid());
                EventBus.getDefault().post(event);
                // Clearing the stored play state means no item is recorded as playing once the new
                // screen opens.
                spu.setPlayTid("");
                spu.setPlayPosition("");
                spu.setPlayNid("");
                // The transition animation is applied right after the start call, with request
                // code 0.
                context.startActivityForResult(mIntent, 0);
                AAnim.ActivityStartAnimation(context);
            }
        });
    }

    /**
     * Posts a view of one for this news item. Without a logged-in user, uid falls back to "1", and
     * the device UUID is always sent. The parsed reply, which may be null, goes to setViewCount
     * along with flag and position.
     */
    public void addCount(final NewsBean nb, String flag, final int position) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser()!=null){
            params.addBodyParameter("uid", spu.getUser().getUid());
        }else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("addCount" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                setViewCount(obj, nb, flag, position);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("failed msg-->" + msg);

            }
        });
    }

    /**
     * A null reply is ignored. On code 200, data.viewcount is broadcast with tid "cid" plus flag,
     * so flag "12" gives tid "cid12", together with the position. Other codes are dropped
     * silently.
     */
    private void setViewCount(JSONObject obj, NewsBean nb, String flag, int position) {
        if (obj == null) {
            return;
        }

        switch (obj.getIntValue("code")) {
            case 200:
                String count = obj.getJSONObject("data").getString("viewcount");
//                其他情况通知更新
                AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
                addViewCountEvent.setCount(count);
                addViewCountEvent.setTid("cid"+flag);
                addViewCountEvent.setPosition(position);
                EventBus.getDefault().post(addViewCountEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Four columns with a header give five rows.
        return mHeaderView == null ? columnsBeans.size() : columnsBeans.size() + 1;
    }

    /**
     * Index i is a column index, not an adapter position. Its slot must already have been filled
     * by setAdapter.
     */
    public void notifyAdapterDataSetChanged(int i) {
        adapters[i].notifyDataSetChanged();
    }

    /**
     * For the header view the constructor returns early, leaving viewtime and viewlist null;
     * onBindViewHolder returns before touching them for header rows.
     */
    class ZhuanTiRViewHolder extends RecyclerView.ViewHolder {
        TextView viewtime;
        ListViewInScrollView viewlist;

        public ZhuanTiRViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            viewtime = (TextView) itemView.findViewById(R.id.history_day_time);
            viewlist = (ListViewInScrollView) itemView.findViewById(R.id.history_day_list);

        }
    }
}
