/*
 * Lists the threads of one forum page by page, with pull-down reload and pull-up load-more, and
 * opens a thread or the new-thread screen. onCreate reads fid, name and thread types from the
 * intent. init wires up the list and, after 1 s, starts a refresh that runs getServeInfo for page
 * 1. Results with code 20000 go to the adapter along with mFlagRefresh. A full page of 20 enables
 * both pull directions, and a shorter page leaves only pull-down. After a failed pull-up,
 * currentpage is stepped back so it again names the last page loaded.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ForumListAdapter;
import com.belvaren.modle.forum.Bean;
import com.belvaren.modle.forum.ForumTitleListBean;
import com.belvaren.ui.fragments.forum.ForumNewThreadActivity;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子列表
 */
public class ForumListActivity extends MBaseActivity {

	@ViewInject(R.id.forum_list_title_content)
	private TextView forum_list_title_content;
	@ViewInject(R.id.forum_listview)
	private PullToRefreshListView forum_listview;
	@ViewInject(R.id.forum_list_back)
	private LinearLayout forum_list_back;
	@ViewInject(R.id.forum_list_comment)
	private LinearLayout forum_list_comment;

	private int pagesize = 20;
	private int currentpage = 1;
	private ForumListAdapter forumListAdapter;
	private String fid;
	/**
	 * True for a pull-down reload and false for a load-more; it decides how the adapter treats a
	 * page and whether a failure rolls back currentpage.
	 */
	private boolean mFlagRefresh;
	private ArrayList<Bean.Sec.ThreadType.Type> types;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_list);
		ViewUtils.inject(this);
		getIntents();
		init();
	}

	private void getIntents() {
		fid = getIntent().getStringExtra("fid");
		name = getIntent().getStringExtra("name");
		// Unchecked cast of the serialized extra; the list is only passed on to
		// ForumNewThreadActivity under the same "map" key.
		types = (ArrayList<Bean.Sec.ThreadType.Type>) getIntent().getSerializableExtra("map");
	}

	private void init() {
		forum_list_title_content.setText(name);
		forum_listview.setMode(Mode.PULL_FROM_START);
		forumListAdapter = new ForumListAdapter(this);
		forum_listview.setAdapter(forumListAdapter);
		forum_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				mFlagRefresh = true;//刷新
				currentpage=1;
				getServeInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				mFlagRefresh = false;//更多
				// Incremented before the request; getServeInfo undoes this on failure or a
				// non-20000 code.
				currentpage+=1;
				getServeInfo();
			}
		});
		refresh();
	}
	private void refresh() {
		// After 1000 ms, setRefreshing runs the pull-down listener, which performs the first load.
		forum_listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				forum_listview.setRefreshing(true);
			}
		}, 1000);
	}

	@OnClick({R.id.forum_list_back, R.id.forum_list_comment})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forum_list_back:
				onBackPressed();
				break;
			case R.id.forum_list_comment:
				// spu comes from the base class; with no stored user, this sends the user to login
				// and does not open the new-thread screen.
				if(spu.getUser() ==null ){
					TUtils.toast("请先登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					AAnim.ActivityStartAnimation(this);
					return;
				}
				Intent mIntent = new Intent();
				mIntent.putExtra("fid",fid);
				// Forwards the forum id and its thread types so the new thread can be posted to
				// this forum.
				mIntent.putExtra("map",types);
				mIntent.setClass(this, ForumNewThreadActivity.class);
				this.startActivity(mIntent);
				AAnim.ActivityStartAnimation(this);
				break;
		}
	}

	@OnItemClick(R.id.forum_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 skips the loading header the pull-to-refresh ListView puts at position 0.
		ForumTitleListBean forumListBean = (ForumTitleListBean) forumListAdapter.getItem(position - 1);
		Intent mIntent = new Intent();
		mIntent.putExtra("tid", forumListBean.getTid());
		mIntent.setClass(this, ForumWebviewActivity.class);
		this.startActivity(mIntent);
		AAnim.ActivityStartAnimation(this);
	}
	private void getServeInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fid", fid);
		params.addBodyParameter("page", ""+currentpage);
		params.addBodyParameter("pagesize", ""+pagesize);
		LogUtils.i("fid---->"+fid+"page---->"+currentpage+"pagesize"+pagesize);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.example/appapi/t_forum_postlist.php",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("votelist failed!");
						forum_listview.onRefreshComplete();
						if(!mFlagRefresh){
							// Example: a pull-up from page 2 sets currentpage to 3; if that fails
							// it returns to 2. Pull-up is then turned off until a pull-down
							// reloads from page 1.
							currentpage-=1;
						}
						forum_listview.setMode(Mode.PULL_FROM_START);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("mForumtitle-->" + responseInfo.result);
						forum_listview.onRefreshComplete();
						JSONObject obj =FjsonUtil.parseObject(responseInfo.result);
						// An unparseable body returns here without a toast, leaving currentpage
						// and the list mode as they were.
						if(obj ==null){
							return;
						}
						if(20000 == obj.getIntValue("code")){
							List<ForumTitleListBean> mlist = FjsonUtil.parseArray(obj.getString("data"), ForumTitleListBean .class);
							if(mlist != null){
								forumListAdapter.appendData(mlist, mFlagRefresh);
								forumListAdapter.notifyDataSetChanged();
								// Example: 20 rows sets BOTH, so pull-up fetches the next page; 12
								// rows sets PULL_FROM_START, treating this as the last page.
								if(mlist.size()>= pagesize){
									LogUtils.i("both");
									forum_listview.setMode(Mode.BOTH);
								}else {
									LogUtils.i("PULL_FROM_START");
									forum_listview.setMode(Mode.PULL_FROM_START);
								}
							}
						}else{
							TUtils.toast("获取列表信息失败--不是20000");
							if(!mFlagRefresh){
								// Same rollback as in onFailure, so a rejected load-more does not
								// skip a page.
								currentpage-=1;
							}
						}
					}});
	}
}
