/*
 * Shows one submitted item fetched by its id and lets a logged-in user comment on it. onCreate
 * reads the id and launch source, attaches the picture grid adapter, then calls getInfoFromServer.
 * That method's success callback fills the header texts, the picture grid, the review status and
 * one reply row per reply, built by getReplayView or getReply. Tapping a picture opens a
 * full-screen image activity that starts from the tapped cell's position. The comment button sends
 * the typed text through replay, and finish returns to MainActivity when the screen was opened
 * from a push.
 */
package com.belvaren.ui.fragments.tsbl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ZY_Tsbl_detailAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.DotView;
import com.belvaren.custorm.GridViewInScrollView;
import com.belvaren.custorm.smoothimg.SpaceImageDetailActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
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

import java.util.List;

//status回复状态
//status 5已核转 9已受理 30已回复
//70 申结未通过  80 申请办结  99 已办结
public class Tsbl_DetailActicvity extends MBaseActivity {
	@ViewInject(R.id.tsbl_detail_grid)
	private GridViewInScrollView tsbl_detail_grid;
	/**
	 * Holds picture URL strings; imgClick casts getItem back to String, so only strings may be
	 * appended.
	 */
	private ZY_Tsbl_detailAdapter adapter;
	@ViewInject(R.id.tsbl_detail_l1)
	private TextView tsbl_detail_l1;
	@ViewInject(R.id.tsbl_detail_l2)
	private TextView tsbl_detail_l2;
	@ViewInject(R.id.tsbl_detail_l3)
	private TextView tsbl_detail_l3;
	@ViewInject(R.id.tsbldetails_title_num)
	private TextView tsbldetails_title_num;
	/**
	 * Reply rows are only ever added to this container, one per reply in the server response.
	 */
	@ViewInject(R.id.tsbl_detail_listview)
	private LinearLayout tsbl_detail_listview;
	@ViewInject(R.id.tsbldetail_ll)
	private LinearLayout tsbldetail_ll;
	@ViewInject(R.id.tsbldetail_et_comm)
	private EditText tsbldetail_et_comm;
	@ViewInject(R.id.tsbl_dot)
	private DotView tsbl_dot;
	private CustomProgressDialog dialog;
	/**
	 * id keys both the detail request and the comment request; from is only compared with
	 * "pushservice" in finish.
	 */
	private String id, from;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tsbl_detail);
		// Injection must follow setContentView so the annotated fields resolve against the
		// inflated layout; otherwise they stay null.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		try {// 来源，从推送打开时为 pushservice
			from = intent.getStringExtra("rec");
		} catch (Exception e) {
			from = "";
		}
		LogUtils.i("id-->" + id);
		inflater = LayoutInflater.from(this);
		// The adapter must exist before the request starts, because the success callback appends
		// pictures to it.
		adapter = new ZY_Tsbl_detailAdapter(activity);
		tsbl_detail_grid.setAdapter(adapter);
		getInfoFromServer();
	}

	@OnItemClick(R.id.tsbl_detail_grid)
	private void imgClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		String urlPath = (String) adapter.getItem(position);
		LogUtils.i("urlPath-->" + urlPath);
		intent.putExtra("type", "url");
		intent.putExtra("images", urlPath);
		// The tapped cell's screen position and size are passed on so the image activity can start
		// its view from the cell's place.
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		startActivity(intent);
		// Zero transition resources turn off the default window animation.
		this.overridePendingTransition(0, 0);
	}

	private void getInfoFromServer() {
		// Both callbacks dismiss this dialog, so it closes on success and on failure alike.
		showDialog();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("id", id);
		// The token is added only for a logged-in user; an anonymous request is still sent.
		if (spu.getUser() != null) {
			params.addBodyParameter("token", spu.getUser().getToken());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://news-portal.example/jhxtapi//api.php?s=/Tipoffs/getTipoffsInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						disMissDialog();
						TUtils.toast("服务器未响应！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						disMissDialog();
						LogUtils.i("tsbl_detail-result-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							// A code other than 200 is reported as a missing permission; an
							// unparseable body shows nothing at all.
							if (200 == obj.getIntValue("code")) {
								JSONObject object = obj.getJSONObject("data");
								// For example, time "10:05", type "1" and id "42" produce
								// "10:05[投诉][42]"; a type other than "1" or "2" leaves the first
								// brackets empty: "10:05[][42]".
								StringBuilder sb = new StringBuilder();
								sb.append(object.getString("time"));
								sb.append("[");
								if ("1".equals(object.getString("type"))) {
									sb.append("投诉");
								} else if ("2".equals(object.getString("type"))) {
									sb.append("报料");
								}
								sb.append("]");
								sb.append("[");
								sb.append(object.getString("id"));
								sb.append("]");
								tsbl_detail_l1.setText(sb.toString());
								tsbl_detail_l2.setText(object
										.getString("title"));
								tsbl_detail_l3.setText("\t\t"
										+ object.getString("content"));
								List<String> picList = FjsonUtil.parseArray(
										object.getString("pic"), String.class);
								// With no pictures, the dot and grid keep the visibility set in
								// the layout.
								if ((picList != null) && (picList.size() > 0)) {
									tsbl_dot.setVisibility(View.VISIBLE);
									tsbl_detail_grid.setVisibility(View.VISIBLE);
									adapter.appendData(picList, true);
									adapter.notifyDataSetChanged();
								}

								// Only status "-1" and "1" set a label; any other value leaves the
								// title text as the layout sets it.
								if ("-1".equals(object.getString("status"))) {
									tsbldetails_title_num.setText("审核中");
								} else if ("1".equals(object
										.getString("status"))) {
									tsbldetails_title_num.setText("审核通过");
								}
								List<JSONObject> replies = FjsonUtil.parseArray(object.getString("reply"), JSONObject.class);
								// A null reply list adds no rows. An empty critics field selects
								// the layout with a handling status; otherwise the layout naming
								// the replier is used.
								for (int i = 0; replies != null && i < replies.size(); i++) {
									tsbl_detail_listview.addView(TextUtils.isEmpty(replies.get(i).getString("critics"))
											? getReplayView(replies.get(i)) : getReply(replies.get(i)));
								}
							} else {
								TUtils.toast("该条投诉报料你没有权限查看！");
							}
						}
					}
				});
	}

	/**
	 * 带处理状态的回复条目布局
	 */
	private View getReplayView(JSONObject obj) {
		// Inflating with a null parent drops the root's layout_* attributes, so addView applies
		// the container's default layout parameters.
		View view = inflater.inflate(R.layout.tsbl_detail_item1, null);
		TextView tsbl_di1_tv_1 = (TextView) view
				.findViewById(R.id.tsbl_di1_tv_1);
		TextView tsbl_di1_tv_2 = (TextView) view
				.findViewById(R.id.tsbl_di1_tv_2);
		TextView tsbl_di1_tv_3 = (TextView) view
				.findViewById(R.id.tsbl_di1_tv_3);
		TextView tsbl_di1_tv_4 = (TextView) view
				.findViewById(R.id.tsbl_di1_tv_4);
		TextView tsbl_di1_tv_5 = (TextView) view
				.findViewById(R.id.tsbl_di1_tv_5);
		tsbl_di1_tv_1.setText(obj.getString("time") + "[回复]");
		tsbl_di1_tv_2.setText(obj.getString("dateline"));
		tsbl_di1_tv_3.setText("\t\t" + obj.getString("content"));
		tsbl_di1_tv_4.setText(obj.getString("dept"));
		LogUtils.i("3");
		// Codes follow the table at the top of the class; an unlisted status leaves this view with
		// its layout text.
		if ("5".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("已核转");
		} else if ("9".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("已受理");
		} else if ("30".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("已回复");
		} else if ("70".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("申结未通过");
		} else if ("80".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("申请办结");
		} else if ("99".equals(obj.getString("status"))) {
			tsbl_di1_tv_5.setText("已办结");
		}
		return view;
	}

	/**
	 * 带回复人的回复条目布局
	 */
	private View getReply(JSONObject obj) {
		View view = inflater.inflate(R.layout.tsbl_detail_item2, null);
		TextView tsbl_di2_tv_1 = (TextView) view
				.findViewById(R.id.tsbl_di2_tv_1);
		TextView tsbl_di2_tv_2 = (TextView) view
				.findViewById(R.id.tsbl_di2_tv_2);
		TextView tsbl_di2_tv_3 = (TextView) view
				.findViewById(R.id.tsbl_di2_tv_3);
		TextView tsbl_di2_tv_4 = (TextView) view
				.findViewById(R.id.tsbl_di2_tv_4);
		tsbl_di2_tv_1.setText(obj.getString("time") + "[回复]");
		tsbl_di2_tv_2.setText(obj.getString("dateline"));
		tsbl_di2_tv_3.setText("\t\t" + obj.getString("content"));
		// The replier name comes from critics, which the caller has already checked is non-empty
		// for this layout.
		tsbl_di2_tv_4.setText("回复人：" + obj.getString("critics"));
		return view;
	}

	@Override
	public void finish() {
		// Only a push launch starts MainActivity before closing; any other source, including a
		// missing extra, simply closes. The back button goes through here too.
		if ("pushservice".equals(from)) {
			Intent in = new Intent(this, MainActivity.class);
			startActivity(in);
		}
		super.finish();
	}

	/**
	 * 回复
	 */
	private void replay(String content) {
		// Without a logged-in user nothing is sent, because the token is required.
		if (spu.getUser() == null) {
			TUtils.toast("请登录！");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("token", spu.getUser().getToken());
			params.addBodyParameter("content", content);
			// The site id is fixed at "1" for every comment.
			params.addBodyParameter("siteid", "1");
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://news-portal.example/jhxtapi//api.php?s=/Tipoffs/setComment", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							TUtils.toast("服务器未响应！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("" + responseInfo.result);
							JSONObject obj = FjsonUtil
									.parseObject(responseInfo.result);
							if (obj != null) {
								if (200 == obj.getIntValue("code")) {
									// The input is cleared only on code 200. The reply list is not
									// reloaded, so the new comment appears only after the screen
									// is opened again.
									tsbldetail_et_comm.setText("");
									TUtils.toast("评论成功！");
								} else {
									TUtils.toast("评论失败！");
								}
							}
						}
					});
		}
	}

	@OnClick({ R.id.tsbl_detail_back, R.id.tsbldetail_tv_comm })
	public void onbtnClick(View v) {
		switch (v.getId()) {
		case R.id.tsbl_detail_back:
			this.finish();
			break;
		case R.id.tsbldetail_tv_comm:
			String content = tsbldetail_et_comm.getText().toString();
			// isEmpty checks only the length, so whitespace-only text is still sent.
			if (!TextUtils.isEmpty(content)) {
				replay(content);
			} else {
				TUtils.toast("回复内容不可为空");
			}
			break;
		default:
			break;
		}
	}

}
