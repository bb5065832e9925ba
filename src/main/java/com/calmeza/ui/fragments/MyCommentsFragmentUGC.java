/*
 * Shows a paged list of UGCCommentBean rows, fetched by signed POST from the getMyPostList
 * endpoint, in a RecyclerView inside a SmartRefreshLayout. Pull-down resets page to 1 and sets
 * mFlagRefresh, while pull-up increments page and clears it; both then call getServerData. Its
 * callback parses the reply and passes it to setData, which hands the list to the adapter. The
 * first load starts in onCreateView only for position 0, or when setNeedRefresh(true) ran before
 * the view was built; otherwise it waits for an init() call. isinited limits this to one automatic
 * refresh.
 */
package com.calmeza.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCCommentBean;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calmeza.adapter.MyUGCCommentAdapter;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MyCommentsFragmentUGC extends NewsBaseFragment implements MyUGCCommentAdapter.onItemClick{
	/**
	 * Set once the first automatic refresh has been started, so later init() calls do nothing.
	 */
	private boolean isinited;

	private boolean needRefresh;
	/**
	 * True when the pending request came from pull-down (page 1), false for load-more; setData
	 * reads it when the reply arrives and passes it to appendData.
	 */
	private boolean mFlagRefresh;
	/**
	 * Next page to request: 1 after a refresh, then one more on each load-more, so a refresh
	 * followed by two load-mores sends page=3 with pageSize=15.
	 */
	private int page = 1;
	private int position;
	private static final int pageSize = 15;
	private MyUGCCommentAdapter adapter;
	private RecyclerView recyclerView;
	private SmartRefreshLayout smartRefreshLayout;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

	}
	/**
	 * Stores position in the arguments Bundle so onCreateView can read it back; with the plain
	 * constructor getArguments() would return null there.
	 */
	public static MyCommentsFragmentUGC newInstance(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		MyCommentsFragmentUGC ryFg = new MyCommentsFragmentUGC();
		ryFg.setArguments(bundle);
		return ryFg;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_ryview, container, false);
		position = getArguments().getInt("position");
		smartRefreshLayout = view.findViewById(R.id.newsitem_smart_layout);
		smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
		smartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
		smartRefreshLayout.setEnableAutoLoadMore(true);
		smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
		smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setFinishDuration(0));

		recyclerView = (RecyclerView) view.findViewById(R.id.news_item_sv);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// The adapter starts with null data; rows appear only after setData appends a page.
		adapter = new MyUGCCommentAdapter(activity, null);
		adapter.setonItemClickListener(this);
		recyclerView.setAdapter(adapter);

		// Both listeners are registered before init() below, because autoRefresh() reaches the
		// server only through onRefresh.
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				page = 1;
				mFlagRefresh = true;
				getServerData();
			}
		});
		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				page++;
				mFlagRefresh = false;
				getServerData();
			}
		});
		// Only position 0, or a fragment flagged by setNeedRefresh beforehand, loads at once; any
		// other fragment stays empty until init() is called.
		if (position == 0 || needRefresh) {
			init();
			isinited = true;
		}
		return view;
	}

	@Override
	public void init() {
		if (!isinited) {
			smartRefreshLayout.autoRefresh();
			isinited = true;
		}
	}


	private void getServerData() {
		LogUtil.e("getServerList");
		RequestParams params = RequestParamsUtils.getParamsWithToken();
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", pageSize + "");
		// Called after page and pageSize are added, so both are already in params when it runs.
		MD5.addSignDecrepted(params, 0);
		httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Post/getMyPostList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				LogUtil.e("getNewsList-->" + data);
				JSONObject res_json = FjsonUtil.parseObject(data);
				if (res_json != null) {
					setData(res_json);
				} else {
					// If the body does not parse, the list keeps its old rows, is only redrawn,
					// a load-more's page is stepped back and a server-error toast is shown.
					if (!mFlagRefresh && page > 1) {
						page--;
					}
					adapter.notifyDataSetChanged();
					TUtils.toast("服务器错误");
				}
				// Both are called whatever started the request, so whichever indicator is running
				// stops.
				smartRefreshLayout.finishRefresh();
				smartRefreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(String ex) {
				if (!mFlagRefresh && page > 1) {
					page--;
				}
				adapter.notifyDataSetChanged();
				smartRefreshLayout.finishRefresh();
				smartRefreshLayout.finishLoadMore();
			}
		});
	}

	private void setData(JSONObject jobj) {
		// Only code 200 changes the list; 209 falls through to default, so every other code just
		// toasts the server's msg.
		int code = jobj.getIntValue("code");
		switch (code) {
			case 200:
				JSONObject data = jobj.getJSONObject("data");
				// With no data object nothing is appended, and onSuccess still stops the
				// indicators after this returns.
				if (data == null) {
					return;
				}
				List<UGCCommentBean> list = FjsonUtil.parseArray(data.getString("list"), UGCCommentBean.class);
				adapter.appendData(list, mFlagRefresh);
				adapter.notifyDataSetChanged();
				break;
			case 209:
			default:
				if (!mFlagRefresh && page > 1) {
					page--;
				}
				TUtils.toast(jobj.getString("msg"));
				break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void doitemclick(View view, int position) {

	}

	@Override
	public void docloseclick(View view, int position) {

	}
}
