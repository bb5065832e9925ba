/*
 * Shows reading history as a vertical list of day groups, and each group has its own inner list of
 * news rows backed by a NewsItemListViewAdapter. appendData fills both list and adapters2, which
 * must stay index-aligned because onBindViewHolder gives adapters2.get(position) to the row at
 * that position. Tapping a news row stops any voice playback and then opens a detail screen chosen
 * by the item's headline flag and rtype. For headline items it first fetches a
 * subscription-account profile over HTTP. addCount and setViewCount report a view and broadcast
 * the returned count on the event bus.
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
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.HistoryBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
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

public class MyHistoryAdapter extends RecyclerView.Adapter<MyHistoryAdapter.HistoryViewHolder> {
	private Activity context;
	private List<HistoryBean> list;
	/**
	 * Shared preferences helper that holds the logged-in user and the ids of the item currently
	 * playing audio, which a row click resets.
	 */
	private SPUtil spu = SPUtil.getInstance();
	private NewsItemListViewAdapter[] adapters;
	/**
	 * Holds one inner-list adapter per day group, at the same index as its group in list. After
	 * construction, only clearAll and appendData change it.
	 */
	private List<NewsItemListViewAdapter> adapters2;
	/**
	 * Client used for both the profile fetch and the view-count report.
	 */
	protected HttpUtils httpUtils;

	/**
	 * A null list is replaced by an empty one, so getItemCount and appendData never see null.
	 */
	public MyHistoryAdapter(Activity context, List<HistoryBean> list) {
		this.context = context;
		this.list = list;
		adapters2=new ArrayList();
		adapters = new NewsItemListViewAdapter[5];
		httpUtils = new HttpUtils();
		if(this.list==null){
			this.list=new ArrayList<>();
		}
		for (int i = 0; i < this.list.size(); i++) {
			adapters2.add(new NewsItemListViewAdapter(context, this.list.get(i).getNewslist()));
		}
	}

	@Override
	public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_historyday_layout, parent, false));
	}

	/**
	 * Clears the groups and the inner adapters together to keep them aligned. It doesn't notify
	 * the RecyclerView, so the caller must do that.
	 */
	public void clearAll() {
		this.list.clear();
		this.adapters2.clear();
	}

	public List<HistoryBean> getList() {
		return list;
	}

	/**
	 * Swaps the group list alone: adapters2 keeps its entries, and binding still pairs them with
	 * groups by index.
	 */
	public void setList(List<HistoryBean> list) {
		this.list = list;
	}

	/**
	 * Refreshes the inner list of group i. This is useful after appendData has merged more rows
	 * into that group's newslist.
	 */
	public void notifyAdapterDataSetChanged(int i) {
		adapters2.get(i).notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(HistoryViewHolder holder, int position) {
		// flag holds the number of days before today as a string. "0" shows 今天 (today), and "3"
		// shows "3天前" (three days ago).
		if (list.get(position).getFlag().equals("0")) {
			holder.viewtime.setText("今天");
		} else {
			holder.viewtime.setText(list.get(position).getFlag() + "天前");
		}
		// Each bind sets the inner list's adapter from adapters2 at the same position and replaces
		// its click listener. A recycled holder therefore never keeps the previous group's rows or
		// handler.
		holder.viewlist.setAdapter(adapters2.get(position));
		holder.viewlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickposition, long id) {
				LogUtils.i("position-->" + clickposition + "  id-->");
				// The group is looked up again at click time, so the clicked row index maps into
				// that group's current newslist.
				List<NewsBean> historyBeanlist = list.get(position).getNewslist();
				TextView view1 = (TextView) view.findViewById(R.id.newsitem_title);
				NewsBean nb = historyBeanlist.get(clickposition);
				// Only items with no medianews entries are opened; for any other item the click
				// does nothing.
				if(nb.getMedianews()==null||nb.getMedianews().size()<=0){
				Intent mIntent = new Intent();
				mIntent.putExtra("newbean", nb);
				mIntent.putExtra("from", "newsitem");
				LogUtils.e("type-->" + nb.getType());
				LogUtils.i("rtype-->" + nb.getRtype());
				// Before leaving the list, this posts a stop event for the item described by the
				// saved tid, position and nid. It then blanks those saved values so no item stays
				// marked as playing.
				UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
				event.setTid(spu.getPlayTid());
				event.setPosition(spu.getPlayPosition());
				event.setPlay(false);
				event.setNid(spu.getPlayNid());
				EventBus.getDefault().post(event);
				spu.setPlayTid("");
				spu.setPlayPosition("");
				spu.setPlayNid("");
				// Headline items open the author's subscription page instead. Navigation then
				// waits for getDyhBean's network reply, and the intent built above is not used.
				if(nb.getIsHeadLine().equals("1")){
					getDyhBean(nb.getCelebrityid());
					return;
				}else {
					// rtype picks the screen. Values 1, 5 and 6 open the news detail page, and 2
					// opens the album, also passing did. Value 3 opens the HTML page and 4 the
					// topic page. Value 7 opens the live web view with newsurl when h5type is "1",
					// and the HTML page otherwise. Any other rtype returns without opening
					// anything.
					if ("1".equals(nb.getRtype())) {
						mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
					} else if ("2".equals(nb.getRtype())) {
						mIntent.putExtra("did", nb.getDid());
						mIntent.setClass(context, NewsAlbumActivity.class);
					} else if ("3".equals(nb.getRtype())) {
						mIntent.setClass(context, HtmlActivity.class);
					} else if ("4".equals(nb.getRtype())) {
						mIntent.setClass(context, ZhuanTiActivityNew.class);
					} else if ("5".equals(nb.getRtype())) {
						mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
					} else if ("6".equals(nb.getRtype())) {
						mIntent.setClass(context, XF_NewsHtmlDetailActivity2.class);
					} else if ("7".equals(nb.getRtype())) {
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
				// Starts with request code 0 so the result comes back to the hosting activity,
				// then applies the transition animation.
				context.startActivityForResult(mIntent, 0);
				AAnim.ActivityStartAnimation(context);
			}
			}
		});
	}

	/**
	 * Posts the writer id as uid, plus the device id; nowuid is added only when a user is logged
	 * in. The reply's data object becomes a DingYueHaoBean, which is passed to
	 * DingYueHaoDetailActivity.
	 */
	private void getDyhBean(String did) {
		LogUtils.e("getDYHBean");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("uid", did);
		if (spu.getUser() != null) {
			params.addBodyParameter("nowuid", spu.getUser().getUid());
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("getDYHBean-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				// A reply that doesn't parse to JSON shows a server-error toast. A failed request
				// is only logged.
				if (obj != null && obj.getIntValue("code") == 200) {
					DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
					Intent intent = new Intent();
					intent.putExtra("bean", bean);
					intent.setClass(context, DingYueHaoDetailActivity.class);
					context.startActivityForResult(intent, 0);
					AAnim.ActivityStartAnimation(context);
				} else {
					TUtils.toast("服务器错误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("DYHBean get error");
			}
		});
	}


	/**
	 * Reports one view of nb with siteid "1", and anonymous users are sent as uid "1". flag and
	 * position are not sent; they are only carried through to setViewCount for the event.
	 */
	public void addCount(NewsBean nb, String flag, int position) {
		LogUtils.e("addcount");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("nid", nb.getNid());
		params.addBodyParameter("type", nb.getRtype());
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("num", "1");
		if (spu.getUser() != null) {
			params.addBodyParameter("uid", spu.getUser().getUid());
		} else {
			params.addBodyParameter("uid", "1");
		}
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=/Stat/setView", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("addCount" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj != null) {
					setViewCount(obj, nb, flag, position);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("failed msg-->" + msg);
			}
		});
	}

	/**
	 * Only code 200 posts an event. data.viewcount becomes the count, and the tid is "flag" plus
	 * flag, so flag "2" gives "flag2". Any other code is ignored.
	 */
	private void setViewCount(JSONObject obj, NewsBean nb, String flag, int position) {
		switch (obj.getIntValue("code")) {
		case 200:
			String count = obj.getJSONObject("data").getString("viewcount");
			AddViewCountEvent addViewCountEvent = new AddViewCountEvent();
			addViewCountEvent.setCount(count);
			addViewCountEvent.setTid("flag" + flag);
			addViewCountEvent.setPosition(position);
			EventBus.getDefault().post(addViewCountEvent);
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Page 1 adds every group with a new inner adapter for each, and doesn't clear existing
	 * groups, so call clearAll first for a fresh list. On later pages, an incoming group whose
	 * flag matches the last loaded group is merged into it without a new adapter. For example, if
	 * the last group is "1" and "1" and "2" arrive, group "1" grows and only group "2" is added.
	 * Neither branch notifies the RecyclerView.
	 */
	public void appendData(List<HistoryBean> list, int page) {
		if (page == 1) {
			for (int i = 0; i < list.size(); i++) {
				NewsItemListViewAdapter adapter2 = new NewsItemListViewAdapter(context, list.get(i).getNewslist());
				adapters2.add( adapter2);
			}
			this.list.addAll(list);
		} else {
			List<HistoryBean> templist = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				// same day as the last loaded group: merge into it instead of adding a new group
				if (this.list.size() > 0 && list.get(i).getFlag().equals(this.list.get(this.getItemCount() - 1).getFlag())) {
					this.list.get(this.getItemCount() - 1).getNewslist().addAll(list.get(i).getNewslist());
				} else {
					templist.add(list.get(i));
					NewsItemListViewAdapter adapter2 = new NewsItemListViewAdapter(context, list.get(i).getNewslist());
					adapters2.add(adapter2);
				}
			}
			// New groups are appended only after the loop, so the flag check above always compares
			// against the last group loaded before this call.
			this.list.addAll(templist);
		}

	}


	/**
	 * Each day row holds its label and a ListViewInScrollView for that day's news.
	 */
	class HistoryViewHolder extends RecyclerView.ViewHolder {
		TextView viewtime;
		ListViewInScrollView viewlist;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			viewtime = (TextView) itemView.findViewById(R.id.history_day_time);
			viewlist = (ListViewInScrollView) itemView.findViewById(R.id.history_day_list);
		}
	}

}
