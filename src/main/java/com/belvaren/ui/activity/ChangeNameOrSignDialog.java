/*
 * A bottom dialog as wide as the screen for editing either the nickname (type 0) or the signature
 * (any other type). It is filled from the stored user and POSTs the new value. On success it
 * writes both returned fields into the stored user, saves it and broadcasts
 * "com.belvaren.cms.user". Every dismiss posts a ChangeNameEvent on the default EventBus.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.ChangeNameEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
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

public class ChangeNameOrSignDialog extends Dialog {
	/**
	 * Needed for system services, inflation and sending the broadcast; both constructors cast the
	 * Context to Activity, so passing a non-Activity context throws ClassCastException.
	 */
	private Activity activity;
	private View view;
	private SPUtil spu;
	private HttpUtils httpUtils;
	@ViewInject(R.id.changename_title)
	private TextView changename_title;
	@ViewInject(R.id.changname_edit)
	private EditText changname_edit;
	/**
	 * 0 selects nickname; the one-argument constructor leaves it at 0.
	 */
	private int type;

	public ChangeNameOrSignDialog(Context context) {
		super(context);
		activity = (Activity) context;
		spu = SPUtil.getInstance();
		httpUtils = new HttpUtils();
	}

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param type
	 *            0 昵称 1 签名
	 */
	public ChangeNameOrSignDialog(Context context, int theme, int type) {
		super(context, theme);
		activity = (Activity) context;
		spu = SPUtil.getInstance();
		httpUtils = new HttpUtils();
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Injection must run before the annotated fields are used. The window width is set to the full
	 * display width, anchored bottom-end.
	 */
	private void init() {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LogUtils.i("width-->" + width);
		view = LayoutInflater.from(activity).inflate(R.layout.dialog_changename, null);
		ViewUtils.inject(this, view);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.END); // 此处可以设置dialog显示的位置
		lp.width = width;
		dialogWindow.setAttributes(lp);

		// With no stored user, the title and the edit text keep their layout defaults.
		if (spu.getUser() != null) {
			if (type == 0) {
				changename_title.setText("请输入昵称");
				changname_edit.setText(spu.getUser().getNickname());
			} else {
				changename_title.setText("请输入签名");
				changname_edit.setText(spu.getUser().getDesc());
			}
		}
	}

	@OnClick({ R.id.changename_cancel, R.id.changename_confirm })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.changename_cancel:
			dismiss();
			break;

		case R.id.changename_confirm:
			changeName();
			break;

		default:
			break;
		}
	}

	/**
	 * An empty field only shows a prompt and sends nothing; whitespace-only text passes the check.
	 * The request carries either "nickname" or "desc", according to type.
	 */
	private void changeName() {
		String str = changname_edit.getText().toString();
		if (str != null && !"".equals(str)) {
			RequestParams params = RequestParamsUtils.getParams();
			if (type == 0) {
				params.addBodyParameter("nickname", str);
			} else {
				params.addBodyParameter("desc", str);
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/User/cmsChangeUser",
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					TUtils.toast("服务器未响应");
					// A transport failure closes the dialog, so the typed text is lost.
					dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("-->" + responseInfo.result);
					JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
					if (obj != null) {
						if (200 == obj.getIntValue("code")) {// 更改用户信息成功
							TUtils.toast("修改成功");
							UserBean user = FjsonUtil.parseObject(obj.getString("data"), UserBean.class);
							// Both fields come from the response even though only one was edited,
							// so the stored user follows the server's copy. setUser then saves the
							// updated object.
							spu.getUser().setNickname(user.getNickname());
							spu.getUser().setDesc(user.getDesc());
							spu.setUser(spu.getUser());
							Intent intent = new Intent();
							intent.setAction("com.belvaren.cms.user");
							activity.sendBroadcast(intent);
							dismiss();
						} else {
							// A non-200 code shows the server's msg and leaves the dialog open for
							// another try; an unparsable body does nothing.
							TUtils.toast(obj.getString("msg"));
						}
					}
				}

			});
		} else {
			if (type == 0) {
				TUtils.toast("请输入新的昵称");
			} else {
				TUtils.toast("请输入新的签名");
			}
		}
	}

	/**
	 * The event is posted on every dismiss, including cancel and failure, so nameChange is true
	 * even when nothing changed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		ChangeNameEvent event = new ChangeNameEvent();
		event.setNameChange(true);
		EventBus.getDefault().post(event);
	}

}
