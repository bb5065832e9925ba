/*
 * Shows a paged list of comments for one news item and opens the comment screen when a comment is
 * tapped. onCreate reads the item id, type and source tag from the intent and keeps either a
 * NewsDetailBean or a NewsBean, depending on the source. It then starts a refresh 500 ms later,
 * which reaches getComments for page 1. Pull-down resets currentPage to 1 and sets isRefresh;
 * pull-up increments the page and clears it. getComments posts the request, and onSuccess passes
 * isRefresh on to adapter.appendData. After each page the list mode is switched: a short page
 * turns pulling off, and a full page allows pulling from the end.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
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

import java.util.List;

/**
 * 查看评论;
 */
public class CheckCommenthotActivity extends MBaseActivity {

	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;
	@ViewInject(R.id.check_commtenthot_lv)
	private PullToRefreshListView checkcomment_lv;
	private String nid;
	/**
	 * True for a pull-down (page 1) and false for a pull-up; onSuccess reads it to tell the
	 * adapter which kind of load produced the page.
	 */
	private boolean isRefresh;// 上拉刷新还是下拉刷新;
	private int currentPage = 1;// 下拉刷新当前页面;
	private final int pageSize = 15;
	private String mNewtype;

	private NewsDetailBean ndb;
	private NewsBean nb;
	private String from;
	private CommentAdapter adapter;// 适配器;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist_layout);
		ViewUtils.inject(this);
		stitle_tv_content.setText("查看评论");
		Intent intent = getIntent();
		nid = intent.getStringExtra("id");
		mNewtype = intent.getStringExtra("mNewtype");
		from = intent.getStringExtra("from");

		// from is dereferenced with no null check, so the intent must carry "from". Only "news"
		// and "newsitem" load a bean here; for "browser", nb stays null and popCommentActivity
		// then does nothing.
		if (from.equals("news"))
			ndb = (NewsDetailBean) intent.getSerializableExtra("ndb");
		else if (from.equals("newsitem"))
			nb = (NewsBean) intent.getSerializableExtra("nb");
		LogUtils.i("nid---" + nid);
		adapter = new CommentAdapter(CheckCommenthotActivity.this, 0);
		checkcomment_lv.setAdapter(adapter);
		checkcomment_lv.setMode(Mode.PULL_FROM_START);
		checkcomment_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) { // 刷新
				LogUtils.i("下拉刷新");

				isRefresh = true;
				currentPage = 1;
				getComments();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
				isRefresh = false;
				currentPage++;
				getComments();
			}
		});
		// Starts the refresh from code after 500 ms; with mode PULL_FROM_START this runs
		// onPullDownToRefresh, which is the only initial load of page 1.
		checkcomment_lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkcomment_lv.setRefreshing(true);
			}
		}, 500);
		checkcomment_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.e(position + "");
				// The pull-to-refresh ListView holds its loading header at position 0, so tapped
				// row 1 maps to adapter item 0.
				CommentBean cb = (CommentBean) adapter.getItem(position - 1);

				popCommentActivity(cb);
			}
		});

	}

	/**
	 * Opens NewsCommentActivity only when the item's comflag is not "0"; otherwise it shows a
	 * toast. A null bean leads to no action at all.
	 */
	private void popCommentActivity(CommentBean commentBean) {
		if (from.equals("news")) {
			if (ndb != null)
				if (!ndb.getComflag().equals("0")) {
					Intent intent = new Intent(this, NewsCommentActivity.class);
					intent.putExtra("commentBean", commentBean);
					intent.putExtra("newsdetailBean", ndb);
					activity.startActivity(intent);
				} else
					TUtils.toast("该条新闻不可评论");
		} else if (from.equals("newsitem") || from.equals("browser")) {
			if (nb != null)
				if (!nb.getComflag().equals("0")) {
					Intent intent = new Intent(this, NewsCommentActivity.class);
					intent.putExtra("commentBean", commentBean);
					// Comments opened from a list item have only a NewsBean, so a NewsDetailBean
					// is built that carries just nid, tid and rtype.
					NewsDetailBean tempbean = new NewsDetailBean();
					tempbean.setNid(nb.getNid());
					tempbean.setTid(nb.getTid());
					tempbean.setRtype(nb.getRtype());
					intent.putExtra("newsdetailBean", tempbean);
					activity.startActivity(intent);
				} else
					TUtils.toast("该条新闻不可评论");
		}
	}

	private void getComments() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", nid);
		params.addBodyParameter("type", mNewtype);
		params.addBodyParameter("Page", currentPage + "");
		// pageSize (15) is sent so the server returns at most that many rows, which onSuccess
		// compares against to detect the last page.
		params.addBodyParameter("PageSize", pageSize + "");
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Comment/getCommentList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the spinner before the code check, so it ends even when the response code
				// is not 200.
				checkcomment_lv.onRefreshComplete();
				LogUtils.e("result-->" + responseInfo.result);
				JSONObject obj = JSONObject.parseObject(responseInfo.result);
				if (200 == obj.getIntValue("code"))
				{
					List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);
					if (list != null) {
						adapter.appendData(list, isRefresh);
						adapter.notifyDataSetChanged();
						// Example: 15 rows sets PULL_FROM_END, so a pull-up fetches page 2; 9 rows
						// sets DISABLED, which turns off pulling in both directions.
						if (list.size()< pageSize)
							checkcomment_lv.setMode(Mode.DISABLED);
						else
							checkcomment_lv.setMode(Mode.PULL_FROM_END);
					}
				}
				else
					checkcomment_lv.setMode(Mode.DISABLED);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				TUtils.toast("获取评论失败");
				checkcomment_lv.onRefreshComplete();
				// BOTH re-enables pull-down and pull-up, so the user can retry after a failed
				// request.
				checkcomment_lv.setMode(Mode.BOTH);
			}
		});
	}


	@OnClick(R.id.goback)
	private void goback(View v) {
		finish();
	}

}
