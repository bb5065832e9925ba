/*
 * Shows one tab's list, where the type from the tab's NetSpokenTitleBean picks the adapter, the
 * click target and the request. onActivityCreated wires the pull-to-refresh list, then refresh
 * starts the first load through the same listener a manual pull uses. getServeInfo routes to one
 * of three POST requests, and their callbacks fill the adapter and set which pull directions stay
 * enabled. Pulls set currentpage and mFlagRefresh before a request, and the response handlers read
 * them, rolling the page back when a load-more fails.
 */
package com.belvaren.ui.fragments.netspoken;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ForumItemListViewAdapter;
import com.belvaren.adapter.NetspokenListViewAdapter;
import com.belvaren.adapter.NetspokenListViewAdapter2;
import com.belvaren.modle.NetSpokenTitleBean;
import com.belvaren.modle.NetTitleListBean;
import com.belvaren.modle.NetTitleListBean2;
import com.belvaren.modle.forum.Bean;
import com.belvaren.ui.activity.ForumListActivity;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.fragments.forum.ForumWebviewActivity;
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

import java.util.List;

/**
 * 作为子listview 显示版块
 * 
 */
public class NetspokenItemFragment extends BaseFragment {

	/**
	 * 1 or 5 loads a post list by fid, 3 or 4 a group thread list by gid, and 2 a forum list by
	 * gid; any other value sets no adapter and loads nothing.
	 */
	private int type = 1;// 定义fragment的类型
	/**
	 * Index of this page in the parent's tab list, saved in the arguments so a restored fragment
	 * can be put back in its slot.
	 */
	private int position = -1;// 定义fragment的id值
	@ViewInject(R.id.netspoken_item_listview)
	private PullToRefreshListView mXListView;
	private NetspokenListViewAdapter mNetspokenListViewAdapter;
	private ForumItemListViewAdapter mForumItemListViewAdapter;
	private NetspokenListViewAdapter2 mNetspokenListViewAdapter2;
	/**
	 * Page last requested: it starts at 0, a pull-down sets it to 1 and each pull-up adds one;
	 * only the paged requests send it.
	 */
	private int currentpage;
	/**
	 * True while the pending request is a pull-down reload and false for load-more; the handlers
	 * use it to decide whether to roll currentpage back.
	 */
	private boolean mFlagRefresh;
	/**
	 * A response with at least this many rows means more pages may follow.
	 */
	private int pagesize = 20;
	private NetSpokenTitleBean channelbean;

	public NetspokenItemFragment() {
	}

	/**
	 * Everything needed to rebuild the fragment goes into the arguments bundle, because the system
	 * recreates fragments through the no-arg constructor and only the arguments survive.
	 */
	public NetspokenItemFragment(NetSpokenTitleBean netSpokenListBean, int i) {
		channelbean = netSpokenListBean;
		position = i;
		type = channelbean.getType();
		Bundle args = new Bundle();
		args.putString("name", channelbean.getName());
		args.putString("fid", channelbean.getFid());
		args.putString("gid", channelbean.getGid());
		args.putInt("type", type);
		args.putInt("position", position);
		setArguments(args);
	}

	public String getFid() {
		return channelbean.getFid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (channelbean == null) {// Android restored it through the no-arg constructor
			Bundle args = getArguments();
			// Reads back the same four keys the constructor wrote, in the constructor's argument
			// order.
			channelbean = new NetSpokenTitleBean(args.getString("name"),
					args.getString("fid"), args.getString("gid"), args.getInt("type"));
			position = args.getInt("position");
			type = channelbean.getType();
		}
	}

	public String getTitle() {
		return channelbean.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.netspoken_item_layou, container,
				false);
		ViewUtils.inject(this, view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Types 1/5 and 3/4 share the same paging setup and differ only in adapter, bean class and
		// request.
		if (type == 1 || type == 5) {

			mNetspokenListViewAdapter = new NetspokenListViewAdapter(activity);
			mXListView.setAdapter(mNetspokenListViewAdapter);
			mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down reloads from page 1 and marks the request as a refresh.
					refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mFlagRefresh = true;
					currentpage = 1;
					getServeInfo();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up asks for the next page, and the handlers undo the increment on
					// failure: after page 2 a pull-up sends page 3, and a failure puts currentpage
					// back to 2.
					refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mFlagRefresh = false;
					currentpage++;
					getServeInfo();

				}
			});
			mXListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The list's position 0 is the pull-to-refresh header row, so adapter
							// item n sits at position n + 1.
							NetTitleListBean forumListBean = (NetTitleListBean) mNetspokenListViewAdapter
									.getItem(position - 1);
							Intent mIntent = new Intent();
							mIntent.putExtra("tid", forumListBean.getTid());
							mIntent.setClass(getActivity(),
									ForumWebviewActivity.class);
							NetspokenItemFragment.this.startActivity(mIntent);
							AAnim.ActivityStartAnimation(getActivity());

						}
					});
			refresh();

		} else if (type == 3||type == 4) {

			mNetspokenListViewAdapter2 = new NetspokenListViewAdapter2(activity);
			mXListView.setAdapter(mNetspokenListViewAdapter2);
			mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mFlagRefresh = true;
					currentpage = 1;
					getServeInfo();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mFlagRefresh = false;
					currentpage++;
					getServeInfo();

				}
			});
			mXListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Same header offset as the type 1/5 list; rows here are
							// NetTitleListBean2.
							NetTitleListBean2 forumListBean = (NetTitleListBean2) mNetspokenListViewAdapter2
									.getItem(position - 1);
							Intent mIntent = new Intent();
							mIntent.putExtra("tid", forumListBean.getTid());
							mIntent.setClass(getActivity(),
									ForumWebviewActivity.class);
							NetspokenItemFragment.this.startActivity(mIntent);
							AAnim.ActivityStartAnimation(getActivity());

						}
					});
			refresh();

		} else if (type == 2) {
			// This tab is not paged, so a single refresh callback reloads the whole forum list on
			// any pull.
			mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					getServeInfo();
				}
			});
			mForumItemListViewAdapter = new ForumItemListViewAdapter(activity);
			mXListView.setAdapter(mForumItemListViewAdapter);
			mXListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header row, which has no forum behind it, so
							// clicks there do nothing.
							if (position>=1) {
								
							
							LogUtils.i("position-->" + position + "  id-->"
									+ id);
							int pos =position-1;
							
							// Marks the tapped row before the next screen opens.
							view.setBackgroundColor(Color.parseColor("#ebebeb"));

							Bean.Sec nb = (Bean.Sec) mForumItemListViewAdapter
									.getItem(pos);
							Intent mIntent = new Intent();  
							mIntent.putExtra("fid", nb.getFid());
							mIntent.putExtra("name", nb.getName());
							mIntent.putExtra("map", nb.getThreadtypes()
									.getTypes());
							mIntent.setClass(getActivity(),
									ForumListActivity.class);
							NetspokenItemFragment.this.getActivity().startActivity(mIntent);
							AAnim.ActivityStartAnimation(getActivity());
							}
						}
					});
			refresh();
		}

	}

	/**
	 * Shows the refreshing state after 600 ms; in this pull-to-refresh library that also fires the
	 * refresh listener, so the first load follows the manual pull-down path (page 1 for the paged
	 * tabs).
	 */
	private void refresh() {
		mXListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXListView.setRefreshing(true);
			}
		}, 600);
	}

	public void init() {
	}

	/**
	 * 获取列表信息
	 */
	private void getServeInfo() {
		// Dispatch uses the same type values as onActivityCreated, so each handler writes into the
		// adapter created for that type.
		if (type == 1 || type == 5) {
			//信息发布，办理情况
			//传板块id
			getPostList();

		} else if (type == 3||type == 4) {
			//最新问政，已回复
			//传gid
			getGroupThreadList();

		} else if (type == 2) {
			//我要发布
			//传gid
			getForumList();
		}
	}

	private void getPostList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fid", channelbean.getFid());
		params.addBodyParameter("page", currentpage + "");
		params.addBodyParameter("pagesize", pagesize + "");
		LogUtils.i("fid---->" + channelbean.getFid() + "page---->"
				+ currentpage + "pagesize" + pagesize);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.news.example/appapi/t_forum_postlist.php",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("votelist failed!");
						// The refresh indicator is cleared first on both callbacks so it ends
						// whatever the result.
						mXListView.onRefreshComplete();
						if (!mFlagRefresh) {
							// Undoes the pull-up's increment so the next pull-up asks for the same
							// page again; a failed pull-down keeps page 1.
							currentpage--;
						}
						// After a failure only pull-down stays enabled, so the user reloads before
						// paging further.
						mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						mFlagRefresh = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("mForumtitle-->" + responseInfo.result);
						mXListView.onRefreshComplete();
						// Only a parseable object whose code is 20000 counts as success; an
						// unparseable body just ends the refresh and changes nothing else.
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj != null) {
							if (20000 == obj.getIntValue("code")) {
								List<NetTitleListBean> mlist = FjsonUtil
										.parseArray(obj.getString("data"),
												NetTitleListBean.class);
								// mFlagRefresh is true on pull-down and false on load-more,
								// telling the adapter whether this batch is a reload or the next
								// page.
								mNetspokenListViewAdapter.appendData(mlist,
										mFlagRefresh);
								mNetspokenListViewAdapter.notifyDataSetChanged();
								// A full page suggests more rows: 20 rows enables both directions,
								// while 13 rows leaves only pull-down, which ends paging.
								if (mlist.size() >= pagesize) {
									LogUtils.i("both");
									mXListView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									LogUtils.i("PULL_FROM_START");
									mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} else {
								// A non-20000 code on a load-more also rolls the page back so the
								// same page is retried.
								if (!mFlagRefresh) {
									currentpage--;
								}
								TUtils.toast("获取列表信息失败--不是20000_2");
							}
						}
					}
				});

	}

	private void getGroupThreadList() {
		String typename="";
		// Type 4 sends typename "已回复" (replied) and type 3 sends it empty; otherwise the request
		// matches getPostList with gid in place of fid.
		if (type == 4) {
			typename="已回复";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", channelbean.getGid());
		params.addBodyParameter("page", currentpage + "");
		params.addBodyParameter("typename",typename + "");
		params.addBodyParameter("pagesize", pagesize + "");
		LogUtils.i("fid---->" + channelbean.getFid() + "page---->"
				+ currentpage + "pagesize" + pagesize);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.news.example/appapi/t_forum_glist.php",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("votelist failed!");
						mXListView.onRefreshComplete();
						if (!mFlagRefresh) {
							currentpage--;
						}
						mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						mFlagRefresh = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("mForumtitle_6-->" + responseInfo.result);
						mXListView.onRefreshComplete();
						JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
						if (obj != null) {
							if (20000 == obj.getIntValue("code")) {
								List<NetTitleListBean2> mlist = FjsonUtil
										.parseArray(obj.getString("data"),
												NetTitleListBean2.class);
								mNetspokenListViewAdapter2.appendData(mlist,
										mFlagRefresh);
								mNetspokenListViewAdapter2.notifyDataSetChanged();
								// Same paging rule as getPostList: a full page of pagesize rows
								// keeps pull-up enabled.
								if (mlist.size() >= pagesize) {
									LogUtils.i("both");
									mXListView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									LogUtils.i("PULL_FROM_START");
									mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} else {
								// Rolls back a failed load-more exactly as in getPostList.
								if (!mFlagRefresh) {
									currentpage--;
								}
								TUtils.toast("获取列表信息失败");
							}
						}
					}
				});

	}

	private void getForumList() {
		RequestParams params = new RequestParams();
		// Only gid is sent, because the forum list comes back whole with no page or pagesize.
		params.addBodyParameter("gid", channelbean.getGid());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.news.example/appapi/t_forum_list.php",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("votelist failed!");
						// There is no page counter to restore here, so a failure only ends the
						// refresh.
						mXListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mXListView.onRefreshComplete();
						LogUtils.i("mForumtitle-->" + responseInfo.result);
						JSONObject jobj = FjsonUtil.parseObject(responseInfo.result);
						// The code is checked on a generic parse first; only then is the whole
						// body parsed again into Bean, whose data list goes to the adapter.
						if (jobj != null && 20000 == jobj.getIntValue("code")) {

							Bean bean = FjsonUtil.parseObject(responseInfo.result,
									Bean.class);
							if (bean != null) {
								// true is passed as the refresh flag because every load of this
								// list is a full reload.
								mForumItemListViewAdapter.appendData(
										bean.getData(), true);
								mForumItemListViewAdapter.notifyDataSetChanged();

							} else {
								TUtils.toast("获取列表信息失败");
							}
						} else {
							TUtils.toast("获取列表信息失败");
						}

					}
				});
	}
}
