/*
 * Builds a centred dialog that shows upload progress as percentage text and spins an image
 * whenever its window focus changes. createDialog must run before setprogress, because it fills
 * the static progress text view. The static fields always point at the most recently created
 * dialog, so setprogress on any instance writes into the latest one.
 */
package com.belvaren.custorm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;

public class CustomProgressNumDialog extends Dialog {

	/**
	 * Holds the last dialog built by createDialog; onWindowFocusChanged does nothing while it is
	 * still null.
	 */
	private static CustomProgressNumDialog customProgressDialog = null;
	private static TextView progress;

	public CustomProgressNumDialog(Context context) {
		super(context);
	}

	public CustomProgressNumDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressNumDialog createDialog(Context context, boolean cancelable) {
		customProgressDialog = new CustomProgressNumDialog(context, R.style.progressDialog);

		View view = LayoutInflater.from(context).inflate(R.layout.fabu_progress_dialog, null);
		customProgressDialog.setContentView(view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Blocks both the back key and outside touches, so the dialog closes only when code
		// dismisses it.
		if (!cancelable) {// 加载时不可用取消
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setCancelable(false);
		}
		// setprogress relies on this static field, so createDialog has to be called before any
		// progress update.
		progress = (TextView) customProgressDialog.findViewById(R.id.dialog_progress_tv);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}
		// Runs on every focus change, whether focus is gained or lost, and reloads and restarts
		// the rotation each time.
		ImageView imageView = customProgressDialog.findViewById(R.id.loadingImageView);
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rote);
		animation.setInterpolator(new LinearInterpolator());
		if (animation != null) {
			imageView.startAnimation(animation);
		}
	}

	public void setprogress(int arg) {
		// No range check is made; for example, arg 45 shows "上传进度：45%".
		progress.setText("上传进度："+arg+"%");
	}

}
