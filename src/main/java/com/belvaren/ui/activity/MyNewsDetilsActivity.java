/*
 * Shows news related to one article in a ListView. getMyIntent builds the article's NewsBean
 * either from a VIEW intent or from the "newbean" extra, then calls initList. initList posts the
 * article's nid and the device id to the related-news endpoint. Its callback parses data.list into
 * NewsBean objects and appends them to the adapter. The request is sent before init creates the
 * adapter, and the adapter is only used later, inside the callback.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNewsDetilsActivity extends MBaseActivity {
	private NewsBean nb;
	private String from;
	private List<NewsBean> list;
	private NewsItemListViewAdapter adapter;
	@BindView(R.id.rv_news_id)
	ListView rv_news_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news_detils);
		// The list view is looked up directly here, so it is set even without the ButterKnife
		// binding class.
		rv_news_id = (ListView) findViewById(R.id.rv_news_id);
		ViewUtils.inject(this);
		list = new ArrayList<>();
		getMyIntent();
		init();
	}

	private void getMyIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null && Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				nb = new NewsBean();
				String tid = uri.getPath();
				// Strips path separators to leave the article's nid, so a path of "/123" becomes "123".
				tid = tid.replace(File.separator, "");
				nb.setNid(tid);
				nb.setType("news");
				// Marks the article as opened from a link; extras-based launches take "from" from
				// the intent instead.
				from = "browser";
			}
		} else {
			nb = (NewsBean) intent.getSerializableExtra("newbean");
			try {
				from = intent.getStringExtra("from");
			} catch (Exception e) {
				from = null;
			}
		}
		initList();
	}

	private void initList() {
		LogUtils.e("getServerList");
		RequestParams params = RequestParamsUtils.getParamsNew();
		params.addBodyParameter("nid", nb.getNid() + "");
		params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/News/getRelateNewsv2",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("getNewsList-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj != null) {
					// The article list sits two levels deep, under data and then list; a missing
					// level leaves the list unchanged.
					obj = FjsonUtil.parseObject(obj.getString("data"));
					if (obj != null) {
						list = FjsonUtil.parseArray(obj.getString("list"), NewsBean.class);
						adapter.appendData(list, true);
						adapter.notifyDataSetChanged();
					}
				} else {
					TUtils.toast("服务器错误");
				}
			}

			// Failures are ignored, leaving the list empty.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void init() {
		adapter = new NewsItemListViewAdapter(activity);
		rv_news_id.setAdapter(adapter);
	}
}
