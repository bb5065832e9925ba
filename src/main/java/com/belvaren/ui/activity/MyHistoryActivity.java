/*
 * Shows the user's reading history as a paged RecyclerView backed by MyHistoryAdapter.
 * getServerData posts the current page and device id to the history endpoint, and setData appends
 * the returned groups. Pull-to-refresh clears the list and reloads page 1. Reaching the last item
 * after a downward scroll requests the next page. The clear control asks the server to delete the
 * history. EventBus handlers update the reading flag and view counts of items already shown, and
 * onPause stops speech playback and announces that it stopped.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.MyHistoryAdapter;
import com.belvaren.modle.HistoryBean;
import com.belvaren.modle.event.AddViewCountEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyHistoryActivity extends BaseActivity {
	@ViewInject(R.id.swiperefresh_history)
	private SwipeRefreshLayout swiperefresh_history;

	@ViewInject(R.id.history_rv)
	private RecyclerView history_rv;

	private MyHistoryAdapter adapter;

	private LinearLayoutManager linearLayoutManager;

	/**
	 * One-based. It is incremented before each load-more request, reset to 1 on refresh, and
	 * passed to appendData.
	 */
	private int page = 1;

	private int pageSize = 15;

	/**
	 * Written in onScrolled and read in onScrollStateChanged to detect that the list end is
	 * visible.
	 */
	private int lastVisibleItem = 0;

	private boolean upscroll = false;

	/**
	 * True when the most recent scroll delta was positive, meaning the user was moving toward the
	 * end of the list.
	 */
	private boolean downscroll = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhistory_layout);
		ViewUtils.inject(this);
		setBRPriority(11);
		// Starts with a null list; appendData fills it once the server responds.
		adapter = new MyHistoryAdapter(MyHistoryActivity.this, null);
		linearLayoutManager = new LinearLayoutManager(this);
		history_rv.setLayoutManager(linearLayoutManager);
		history_rv.setAdapter(adapter);

		swiperefresh_history
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						adapter.clearAll();
						page = 1;
						getServerData();
						// getServerData is asynchronous, so the spinner is hidden before the
						// response arrives.
						swiperefresh_history.setRefreshing(false);
					}
				});
		history_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// With 15 items loaded, the end is reached when the last visible position is 14,
				// since 14 + 1 == 15. Page 2 is then requested only if the list has stopped
				// scrolling and the last scroll was downward.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == adapter.getItemCount()) {
					if (downscroll) {
						page++;
						getServerData();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// A zero delta counts as upward, so it clears downscroll.
				if (dy > 0) {
					downscroll = true;
					upscroll = false;
				} else {
					downscroll = false;
					upscroll = true;
				}
				if (linearLayoutManager instanceof LinearLayoutManager) {
					lastVisibleItem = linearLayoutManager
							.findLastVisibleItemPosition();
				}
			}
		});
		getServerData();
	}

	@Override
	protected void onPause() {
		// Stops the synthesizer and posts a stop event carrying the stored tid, position and nid,
		// so handlers such as onEventMainThread below can clear their reading flags. The stored
		// playback keys are then emptied.
		if (SpeechSynthesizer.getSynthesizer() != null) {
			SpeechSynthesizer.getSynthesizer().stopSpeaking();
			UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
			event.setTid(spu.getPlayTid());
			event.setPosition(spu.getPlayPosition());
			event.setPlay(false);
			event.setNid(spu.getPlayNid());
			EventBus.getDefault().post(event);

			spu.setPlayTid("");
			spu.setPlayPosition("");
			spu.setPlayNid("");
		}
		super.onPause();
	}

	private void getServerData() {
		LogUtils.e("getServerList");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "1");
		// The uid is sent only for a logged-in user; the device UUID is sent on every request.
		if (spu.getUser() != null)
			params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("Page", page + "");
		params.addBodyParameter("PageSize", pageSize + "");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app.example/jhxtapi//api.php?s=/Stat/getHistoryListCache", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("getHistoryList-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						// A body that does not parse only refreshes the list and shows a
						// server-error toast.
						if (obj != null) {
							setData(obj);
						} else {
							if (page > 1)
								page--;
							adapter.notifyDataSetChanged();
							TUtils.toast("服务器错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (page > 1)
							page--;
						adapter.notifyDataSetChanged();
					}
				});
	}

	@OnClick({ R.id.backimg_history, R.id.clear_history_tv })
	private void onclick(View view) {
		switch (view.getId()) {
		case R.id.backimg_history:
			finish();
			break;
		case R.id.clear_history_tv:
			clearHistoryData();
			break;
		}
	}

	private void clearHistoryData() {
		LogUtils.e("clearHistoryData");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("siteid", "1");
		if (spu.getUser() != null)
			params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app.example/jhxtapi//api.php?s=/Stat/setHistoryListCacheDel", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("deleteHistoryList-->"
								+ responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							// Only code 200 clears the local list; every other code leaves it
							// untouched and shows a failure toast.
							switch (obj.getIntValue("code")) {
							case 200:
								TUtils.toast("删除成功！");
								adapter.clearAll();
								adapter.notifyDataSetChanged();
								break;
							case 203:
								TUtils.toast("删除失败！");
								return;
							case 210:
								TUtils.toast("删除失败！");
								LogUtils.e("参数错误！");
								return;
							default:
								TUtils.toast("删除失败！");
								LogUtils.e(obj.getString("msg"));
								return;
							}
						} else {
							adapter.notifyDataSetChanged();
							TUtils.toast("服务器错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void setData(JSONObject obj) {
		// 200 appends the data array, 202 reports the end of the history, 201 and 209 are ignored
		// silently, and any other code shows the server's msg.
		switch (obj.getIntValue("code")) {
		case 200:
			List<HistoryBean> list = FjsonUtil.parseArray(
					obj.getString("data"), HistoryBean.class);
			adapter.appendData(list, page);
			adapter.notifyDataSetChanged();
			break;
		case 202:
			if (page > 1)
				page--;
			TUtils.toast("已到最后");
			break;
		case 201:
		case 209:
			break;
		default:
			TUtils.toast(obj.getString("msg"));
			break;
		}

	}

	/**
	 * Finds the first history group whose news list has an entry at the event's position with the
	 * event's nid. It sets that entry's reading flag to the event's play state and refreshes only
	 * that group. For position "3", a group needs at least 4 news items before its entry is
	 * compared.
	 */
	public void onEventMainThread(UpdateVoicePlayEvent event) {
		if (adapter.getItemCount() > 0) {
			for (int i = 0; i < adapter.getItemCount(); i++) {
				if (adapter.getList().get(i).getNewslist().size() >= Integer
						.parseInt(event.getPosition()) + 1) {
					if (adapter.getList().get(i).getNewslist()
							.get(Integer.parseInt(event.getPosition()))
							.getNid().equals(event.getNid())) {
						if (event.isPlay()) {
							adapter.getList().get(i).getNewslist()
									.get(Integer.parseInt(event.getPosition()))
									.setReading(true);
						} else {
							adapter.getList().get(i).getNewslist()
									.get(Integer.parseInt(event.getPosition()))
									.setReading(false);
						}
						adapter.notifyAdapterDataSetChanged(i);
						break;
					}
				}
			}
		}
	}

	public void onEventMainThread(AddViewCountEvent event) {
		// Only tids of the form "flag" plus a group flag are handled. Every group whose flag
		// matches has its entry at the event's position set to the new count, so tid "flag5"
		// updates all groups whose getFlag gives 5.
		if (event.getTid().contains("flag")) {
			for (int i = 0; i < adapter.getList().size(); i++) {
				if (event.getTid().equals(
						"flag" + adapter.getList().get(i).getFlag())) {
					adapter.getList().get(i).getNewslist()
							.get(event.getPosition())
							.setViewcount(event.getCount() + "");
					adapter.notifyAdapterDataSetChanged(i);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered after the base teardown.
		unregistBR();
	}
}
