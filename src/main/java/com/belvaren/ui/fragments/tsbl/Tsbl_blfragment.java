/*
 * Form fragment for sending a tip-off report. The user fills title, content, name, phone, email
 * and place through pop-up edit dialogs, picks up to nine pictures and sets two checkboxes.
 * Results reach the fragment as EventBus events while it is registered. String events fill the
 * place, ArrayList events carry picked image paths, Integer events open the picker and Intent
 * events launch screens. submit checks every field, then runs UploadPicThread, which uploads each
 * picture, joins the returned ids and posts the report. onDestroy cancels that task, asks
 * LocationService to stop and unregisters from EventBus.
 */
package com.belvaren.ui.fragments.tsbl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ZY_Tsbl_blAdapter;
import com.belvaren.custorm.ChangeTSBLDialog;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.GridViewInScrollView;
import com.belvaren.custorm.MyDialogListener;
import com.belvaren.services.LocationService;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.NetWorkUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**爆料
 * 
 */
public class Tsbl_blfragment extends BaseFragment {
	/**
	 * Action put on the LocationService intent in onActivityCreated; actionStop is used the same
	 * way in onDestroy.
	 */
	public static final String actionStart = "ZY_Tsbl_blfragment.start";
	public static final String actionStop = "ZY_Tsbl_blfragment.stop";
	@ViewInject(R.id.zy_tsbl_bl_et_title)
	private TextView zy_tsbl_bl_et_title;
	@ViewInject(R.id.zy_tsbl_bl_et_content)
	private TextView zy_tsbl_bl_et_content;
	@ViewInject(R.id.zy_tsbl_hlv)
	private GridViewInScrollView zy_tsbl_hlv;
	@ViewInject(R.id.zy_tsbl_bl_isshare)
	private CheckBox zy_tsbl_bl_isshare;
	@ViewInject(R.id.zy_tsbl_bl_cb)
	private CheckBox zy_tsbl_bl_cb;
	@ViewInject(R.id.zy_tsbl_bl_et_place)
	private TextView zy_tsbl_bl_et_place;
	@ViewInject(R.id.zy_tsbl_bl_et_name)
	private TextView zy_tsbl_bl_et_name;
	@ViewInject(R.id.zy_tsbl_bl_et_tel)
	private TextView zy_tsbl_bl_et_tel;
	@ViewInject(R.id.zy_tsbl_bl_et_email)
	private TextView zy_tsbl_bl_et_email;
	@ViewInject(R.id.confirm_bt)
	private Button confirm_bt;
	/**
	 * Null until the first ArrayList event arrives. It is handed back to the picker as the
	 * preselection and turned into the array of files to upload.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Both mirror their checkboxes through checkBox. ispublish is sent as "1" when checked and "2"
	 * otherwise.
	 */
	private boolean ispublish = false, isOpen = false;
	/**
	 * Fixed at "1" and sent as the "type" parameter, so the empty-type check in submit passes.
	 */
	private String type = "1";
	private ZY_Tsbl_blAdapter adapter;
	private CustomProgressDialog dialog;
	/**
	 * Kept in a field so onDestroy can cancel an upload that is still running.
	 */
	private UploadPicThread uploadPicTh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tsbl_bl_layout, container, false);
		// Injection must come before onActivityCreated, which uses zy_tsbl_hlv and the other
		// injected views.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ZY_Tsbl_blAdapter(activity);
		zy_tsbl_hlv.setAdapter(adapter);
		// Without this registration none of the onEventMainThread handlers run. It is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		// A failure to start the service is only logged. The form still works, but the place is
		// never filled in automatically.
		try {
			Intent intent = new Intent(activity, LocationService.class);
			intent.setAction(actionStart);
			activity.startService(intent);
		} catch (Exception e) {
			LogUtils.i("定位启动失败");
		}

	}

	@OnCompoundButtonCheckedChange({ R.id.zy_tsbl_bl_cb, R.id.zy_tsbl_bl_isshare })
	public void checkBox(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.zy_tsbl_bl_isshare:
			isOpen = isChecked;
			break;
		case R.id.zy_tsbl_bl_cb:
			ispublish = isChecked;
			break;
		}
	}

	public void onEventMainThread(Intent intent) {
		startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Only the id of a grid item's image opens the picker, with the camera shown and at most nine
	 * picks. The current selection goes along so it stays ticked. The host activity starts it with
	 * request code 2, so the paths come back as an ArrayList event.
	 */
	public void onEventMainThread(Integer id) {
		if (R.id.zy_tsbl_bl_item_iv == id) {
			Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
					MultiImageSelectorActivity.MODE_MULTI);
			if (mSelectPath != null && mSelectPath.size() > 0) {
				intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
			}
			activity.startActivityForResult(intent, 2);
			AAnim.ActivityStartAnimation(activity);
		}
	}

	/**
	 * Any String posted on the default bus lands here. It fills the place only while the field is
	 * empty, so text the user typed is never overwritten.
	 */
	public void onEventMainThread(String address) {
		String myAdd = zy_tsbl_bl_et_place.getText().toString();
		if (TextUtils.isEmpty(myAdd)) {
			zy_tsbl_bl_et_place.setText(address);
		}
	}

	/**
	 * Each field opens a ChangeTSBLDialog with its own mode number from 1 to 6. The listener
	 * writes the returned text back into the field that was tapped.
	 */
	@OnClick({ R.id.zy_tsbl_bl_et_title, R.id.zy_tsbl_bl_et_content, R.id.zy_tsbl_bl_et_name,
			R.id.zy_tsbl_bl_et_tel, R.id.zy_tsbl_bl_et_email, R.id.zy_tsbl_bl_et_place })
	private void showDialog(View v) {
		switch (v.getId()) {
		case R.id.zy_tsbl_bl_et_title:
			ChangeTSBLDialog changeinfoDialog1 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					1, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_title.setText(text);
						}
					});
			changeinfoDialog1.show();
			break;

		case R.id.zy_tsbl_bl_et_content:
			ChangeTSBLDialog changeinfoDialog2 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					2, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_content.setText(text);
						}
					});
			changeinfoDialog2.show();
			break;

		case R.id.zy_tsbl_bl_et_name:
			ChangeTSBLDialog changeinfoDialog3 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					3, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_name.setText(text);
						}
					});
			changeinfoDialog3.show();
			break;

		case R.id.zy_tsbl_bl_et_tel:
			ChangeTSBLDialog changeinfoDialog4 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					4, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_tel.setText(text);
						}
					});
			changeinfoDialog4.show();
			break;

		case R.id.zy_tsbl_bl_et_email:
			ChangeTSBLDialog changeinfoDialog5 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					5, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_email.setText(text);
						}
					});
			changeinfoDialog5.show();
			break;

		case R.id.zy_tsbl_bl_et_place:
			ChangeTSBLDialog changeinfoDialog6 = new ChangeTSBLDialog(activity, R.style.Changeinfodialog,
					6, new MyDialogListener() {

						@Override
						public void refreshActivity(String text) {
							zy_tsbl_bl_et_place.setText(text);
						}
					});
			changeinfoDialog6.show();
			break;
		}

	}

	/**
	 * Checks run in a fixed order: login, type, name, tel, email, place, title, content. The first
	 * one that fails shows a toast and stops the submit.
	 */
	@OnClick(R.id.confirm_bt)
	private void submit(View v) {
		LogUtils.i("测试接收到发送请求2");
		if (spu.getUser() == null) {
			TUtils.toast("请登录");
			return;
		}
		if (TextUtils.isEmpty(type)) {
			TUtils.toast("请选择类型");
			return;
		}
		String name = zy_tsbl_bl_et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			TUtils.toast("请填写姓名");
			return;
		}
		String tel = zy_tsbl_bl_et_tel.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			TUtils.toast("请填写电话");
			return;
		}
		String email = zy_tsbl_bl_et_email.getText().toString();
		if (TextUtils.isEmpty(email)) {
			TUtils.toast("请填写Email");
			return;
		}
		String place = zy_tsbl_bl_et_place.getText().toString();
		if (TextUtils.isEmpty(place)) {
			TUtils.toast("请填写地点");
			return;
		}
		String title = zy_tsbl_bl_et_title.getText().toString();
		if (TextUtils.isEmpty(title)) {
			TUtils.toast("请填写标题");
			return;
		}
		String content = zy_tsbl_bl_et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			TUtils.toast("请填写内容");
			return;
		}
		uploadPicTh = new UploadPicThread(name, tel, email, place, title, content);
		// Stays null when no pictures were picked, and doInBackground then skips the upload loop
		// entirely.
		String[] pics = null;
		if (mSelectPath != null) {
			pics = mSelectPath.toArray(new String[mSelectPath.size()]);
		}
		uploadPicTh.execute(pics);
		// Blocks a second submit while the task runs. onPostExecute turns clicking back on.
		confirm_bt.setClickable(false);
	}

	/**
	 * Runs in three stages. onPreExecute shows a progress dialog on the main thread,
	 * doInBackground makes blocking HTTP calls, and onPostExecute reports the result and resets
	 * the form.
	 */
	private final class UploadPicThread extends AsyncTask<String, String, String> {
		private HttpUtils httpUtils;
		/**
		 * Collects the id of each successful picture upload, each followed by a comma.
		 */
		private StringBuffer sb;
		/**
		 * Becomes true only when the report post returns code 200. Only then does onPostExecute
		 * clear the form.
		 */
		private boolean flag = false;
		private String name;
		private String tel;
		private String email;
		private String place;
		private String title;
		private String content;

		public UploadPicThread(String name, String tel, String email, String place, String title, String content) {
			this.name = name;
			this.tel = tel;
			this.email = email;
			this.place = place;
			this.title = title;
			this.content = content;
			httpUtils = new HttpUtils();
			sb = new StringBuffer();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			RequestParams pa = new RequestParams();
			if (params != null) {
				for (String filePath : params) {
					pa.addBodyParameter("fpic", new File(filePath));
					pa.addBodyParameter("siteid", "1");
					try {
						ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
								"https://newsapp.example/jhxtapi//api.php?s=/Tipoffs/addImg", pa);
						// If the task was cancelled during an upload, it returns before the report
						// is posted. AsyncTask then calls onCancelled instead of onPostExecute.
						if (isCancelled())
							return null;
						JSONObject obj = FjsonUtil.parseObject(rs.readString());
						LogUtils.i("pic-->" + obj);
						// Only responses with code 200 add an id. A failed upload or a caught
						// exception is just logged, so the report is still sent with fewer picture
						// ids.
						if (obj != null && 200 == obj.getIntValue("code")) {
							sb.append(obj.getString("data")).append(",");
						}
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			String picids = "";
			// Trims the trailing comma. For example "12,15," becomes "12,15", and with no ids
			// picids stays "".
			if (sb.length() > 0) {
				picids = sb.substring(0, sb.length() - 1);
			}
			LogUtils.i("picids-->" + picids);
			RequestParams pam = new RequestParams();
			// The uid comes from the logged-in user that submit checked for before starting the
			// task.
			pam.addBodyParameter("uid", spu.getUser().getUid());
			pam.addBodyParameter("title", title);
			pam.addBodyParameter("content", content);
			pam.addBodyParameter("type", type);
			if (ispublish) {
				pam.addBodyParameter("ispublish", "1");
			} else {
				pam.addBodyParameter("ispublish", "2");
			}
			pam.addBodyParameter("name", name);
			pam.addBodyParameter("picids", picids);
			pam.addBodyParameter("tel", tel);
			pam.addBodyParameter("email", email);
			pam.addBodyParameter("place", place);
			pam.addBodyParameter("siteid", "1");
			pam.addBodyParameter("msg_ip", NetWorkUtil.getLocalIpAddress(activity));
			try {
				ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
						"https://newsapp.example/jhxtapi//api.php?s=/Tipoffs/setTipoffsv2", pam);
				JSONObject obj = FjsonUtil.parseObject(rs.readString());
				LogUtils.i("blInfo-->" + obj);
				// The server's msg becomes the result whether or not the code is 200. If the
				// response does not parse, the result stays "".
				if (obj != null) {
					int code = obj.getIntValue("code");
					if (200 == code) {
						flag = true;
					}
					result = obj.getString("msg");
				}
			} catch (HttpException e) {
				e.printStackTrace();
				result = "提交失败，请检查网络";
			} catch (IOException e) {
				e.printStackTrace();
				result = "提交失败，请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isCancelled()) {
				// Shows the server message or the failure text for 3000 ms.
				TUtils.toast("" + result, 3000);
				if (flag) {
					zy_tsbl_bl_et_name.setText("");
					zy_tsbl_bl_et_tel.setText("");
					zy_tsbl_bl_et_email.setText("");
					zy_tsbl_bl_et_place.setText("");
					zy_tsbl_bl_et_title.setText("");
					zy_tsbl_bl_et_content.setText("");
					// The picture list and the grid are reset only when pictures had been picked.
					if (mSelectPath != null) {
						mSelectPath.clear();
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Runs whatever the outcome, so the user can submit again after a failure.
			confirm_bt.setClickable(true);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Replaces the stored selection with the picker's result and redraws the grid through the
	 * adapter.
	 */
	public void onEventMainThread(ArrayList<String> mSelectPath) {
		this.mSelectPath = mSelectPath;
		adapter.appendData(mSelectPath, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Creates a new dialog on every call and overwrites the field, so onPostExecute and onDestroy
	 * dismiss the latest one.
	 */
	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(activity, false);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the background thread. The isCancelled check in doInBackground
		// keeps the report from being posted.
		if (uploadPicTh != null && uploadPicTh.getStatus() != AsyncTask.Status.FINISHED)
			uploadPicTh.cancel(true);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Stopping is requested through startService with the actionStop action, not through
		// stopService.
		Intent intent = new Intent(activity, LocationService.class);
		intent.setAction(actionStop);
		activity.startService(intent);
		// Unregistering before super.onDestroy means no event reaches this fragment after its
		// views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
