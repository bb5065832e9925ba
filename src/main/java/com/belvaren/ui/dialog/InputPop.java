/*
 * A popup for entering text: it inflates its own layout, binds its text field and two buttons
 * through annotation injection, and brings up the soft keyboard when it is built. Tapping send
 * with non-empty text passes that text to the caller's InputListener and closes the popup. Tapping
 * cancel just closes it.
 */
package com.belvaren.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valnevo.R;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InputPop extends PopupWindow {
	@ViewInject(R.id.zq_reply_et_content)
	private EditText zq_reply_et_content;
	private InputListener listener;

	public InputPop(Activity activity, InputListener listener2) {
		super();
		View view = activity.getLayoutInflater().inflate(
				R.layout.input_pop_layout, null);
		this.setContentView(view);
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// This must run before the EditText is used below, because it fills the annotated field
		// and binds onclick to both buttons.
		ViewUtils.inject(this, view);
		this.listener = listener2;
		setOutsideTouchable(true);
		zq_reply_et_content.setFocusable(true);
		/* 打开输入法 */
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public interface InputListener {
		public void inputstr(String inputstr);
	}

	@OnClick({ R.id.zq_reply_tv_cancle, R.id.zq_reply_tv_send })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.zq_reply_tv_cancle:
			dismiss();
			break;
		case R.id.zq_reply_tv_send:
			String replycontent = zq_reply_et_content.getText().toString();
			// On empty input it shows a toast and returns without dismissing, so the user can keep
			// typing.
			if (StringUtils.isEmpty(replycontent)) {
				TUtils.toast("输入内容不能为空");
				return;
			}
			// A null listener is allowed: the text is then dropped, but the popup still closes.
			if (listener != null) {
				listener.inputstr(replycontent);
			}
			dismiss();
			break;
		}
	}
}
