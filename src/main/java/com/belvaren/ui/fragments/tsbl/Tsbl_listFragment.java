/*
 * Fragment that shows a paged list of tip-off reports with pull-to-refresh. Pulling down resets
 * page to 1 and sets mFlagRefresh, and pulling up increments page. Both go through getDbList to
 * getServerList, which posts the page, a page size of 15, the site id and, when logged in, the
 * uid. A successful response is handed to the adapter together with mFlagRefresh, and only then is
 * pull-up enabled. When the "type" argument is "my", one automatic refresh is started, from
 * onActivityCreated or start(), guarded by isStart.
 */
package com.belvaren.ui.fragments.tsbl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ZY_TsblAdapter;
import com.belvaren.modle.ZY_TsblBean;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**爆料
 * 
 */
public class Tsbl_listFragment extends BaseFragment implements I_Control {

	private ZY_TsblAdapter adapter;
	/**
	 * True for a pull-down and false for a pull-up. It goes to appendData with each loaded page
	 * and decides on failure whether page is rolled back.
	 */
	private boolean mFlagRefresh;
	@ViewInject(R.id.news_item_listview)
	private PullToRefreshListView news_item_listview;
	@ViewInject(R.id.news_item_nonetwork)
	private ImageView news_item_nonetwork;
	/**
	 * Page number starting at 1, sent as "Page".
	 */
	private int page = 1;
	private static final int pageSize = 15;
	/**
	 * Makes sure the automatic first refresh for "my" happens only once.
	 */
	private boolean isStart = false;
	/**
	 * Taken from the "type" argument. Only the value "my" changes behaviour.
	 */
	private String type = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zq_html_prlistview, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getString("type");
		}
		// Starts with pull-down only. Pull-up is added after a page loads successfully.
		news_item_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The no-network image is shown while the adapter has no rows.
		news_item_listview.setEmptyView(news_item_nonetwork);
		adapter = new ZY_TsblAdapter(activity);
		news_item_listview.setAdapter(adapter);
		news_item_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.i("下拉刷新");
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				page = 1;
				mFlagRefresh = true;
				getDbList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.i("上拉加载");
				refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				mFlagRefresh = false;
				page++;
				getDbList();
			}
		});
		if ("my".equals(type)) {
			// After a 600 ms delay, setRefreshing(true) shows the refresh header and fires
			// onPullDownToRefresh, which makes the first load.
			news_item_listview.postDelayed(new Runnable() {

				@Override
				public void run() {
					news_item_listview.setRefreshing(true);
				}
			}, 600);
			isStart = true;
		}
	}

	@OnItemClick(R.id.news_item_listview)
	private void onlistItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted by one because the pull-to-refresh list puts a header row before the
		// data rows.
		ZY_TsblBean bean = (ZY_TsblBean) adapter.getItem(position - 1);
		Intent intent = new Intent(activity, Tsbl_DetailActicvity.class);
		intent.putExtra("id", bean.getId());
		activity.startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}

	/**
	 * Lets the owner start the first load of a "my" list later. It does nothing if the load has
	 * already started.
	 */
	public void start() {
		if ("my".equals(type) && !isStart) {
			news_item_listview.postDelayed(new Runnable() {

				@Override
				public void run() {
					news_item_listview.setRefreshing(true);
				}
			}, 600);
			isStart = true;
		}
	}

	@Override
	public void getServerList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", "" + page);
		params.addBodyParameter("pagesize", pageSize + "");
		params.addBodyParameter("siteid", "1");
		// uid is sent only when a user is logged in.
		if (spu.getUser() != null)
			params.addBodyParameter("uid", spu.getUser().getUid());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://newsapp.example/jhxtapi//api.php?s=/Tipoffs/getTipoffsList", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						LogUtils.e("getServerList-->" + json);
						// The refresh is ended and the mode reset before parsing. If the response
						// is unusable, pull-up stays off until a later success.
						news_item_listview.onRefreshComplete();
						news_item_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj != null) {
							int code = obj.getIntValue("code");
							if (200 == code) {
								List<ZY_TsblBean> list = FjsonUtil.parseArray(obj.getString("data"), ZY_TsblBean.class);
								LogUtils.i("list_size-->" + list.size());
								LogUtils.i("mFlagRefresh-->" + mFlagRefresh);
								LogUtils.i("page-->" + page);
								adapter.appendData(list, mFlagRefresh);
								adapter.notifyDataSetChanged();
								// Pull-up is enabled only after a successful load, so "load more"
								// always follows a page that is already shown.
								news_item_listview.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								TUtils.toast(obj.getString("msg"));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the increment of a failed pull-up. For example, if page 3 fails
						// it goes back to 2 and the next pull-up asks for 3 again. Page never
						// drops below 1.
						if (!mFlagRefresh && page > 1) {
							page--;
						}
						news_item_listview.onRefreshComplete();
						news_item_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				});
	}

	@Override
	public void setData(JSONObject obj) {
	}

	@Override
	public void getDbList() {
		getServerList();
	}

}
