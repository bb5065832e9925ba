/*
 * Builds and drives a non-cancelable app-upgrade dialog. The nested Builder inflates the
 * upgrade_dialog layout once in its constructor and keeps both the dialog and that view. Its
 * setters record button labels, listeners, feature text and title, and one of the two create
 * methods applies them and returns the dialog. After showing it, callers swap the button row for
 * the progress area with beginUpgrade, push percentages through updateProgress, and can bring the
 * buttons back with endUpgrade. The update-button variant also reads the stored upgrade mode and
 * hides cancel for forced upgrades.
 */
package com.belvaren.upgrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.utils.SPUtil;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class UpgradeDialog extends Dialog {
	public UpgradeDialog(Context context) {
		super(context);
	}

	public UpgradeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private View layout;
		private UpgradeDialog dialog;
		private String yesstr, nostr;
		private String str_feature, title;

		public UpgradeDialog getDialog() {
			return dialog;
		}

		private android.view.View.OnClickListener yesButtonClickListener;
		private android.view.View.OnClickListener noButtonClickListener;

		public Builder(Context context) {
			// The dialog uses the takepicDialog style, and every later setter or create call edits
			// this one inflated layout, so one Builder yields exactly one dialog.
			dialog = new UpgradeDialog(context, R.style.takepicDialog);
			LayoutInflater inflater =
			    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			layout = inflater.inflate(R.layout.upgrade_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Hides the confirm/cancel row and shows the progress area, so the user can no longer
		 * press either button while updateProgress is being fed.
		 */
		public void beginUpgrade() {

			layout.findViewById(R.id.update_button_ll).setVisibility(View.GONE);
			layout.findViewById(R.id.update_progress_rl).setVisibility(View.VISIBLE);
		}

		public void endUpgrade() {

			layout.findViewById(R.id.update_button_ll).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.update_progress_rl).setVisibility(View.GONE);
		}

		public Builder setyesButton(String yesstr, View.OnClickListener listener) {
			this.yesstr = yesstr;
			this.yesButtonClickListener = listener;
			return this;
		}

		/**
		 * Unlike the two-argument form, color and size are written to the confirm TextView at
		 * once, while the label and listener wait for a create method; sp is in scaled pixels, so
		 * a value like 16f follows the user's font scale.
		 */
		public Builder setyesButton(String yesstr, int color, float sp, View.OnClickListener listener) {
			this.yesstr = yesstr;
			TextView textView = ((TextView) layout.findViewById(R.id.tv_upgrade_confirm));
			textView.setTextColor(color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			this.yesButtonClickListener = listener;
			return this;
		}

		public Builder setnoButton(String nostr, View.OnClickListener listener) {
			this.nostr = nostr;
			this.noButtonClickListener = listener;
			return this;
		}

		public Builder setnoButton(String nostr, int color, float sp, View.OnClickListener listener) {
			this.nostr = nostr;
			TextView textView = ((TextView) layout.findViewById(R.id.tv_upgrade_cancel));
			textView.setTextColor(color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			this.noButtonClickListener = listener;
			return this;
		}

		public UpgradeDialog createUpdateButtonDialog() {

			// Listeners are bound here rather than in the setters, so a setter called after
			// creation has no effect until a create method runs again; a null listener leaves the
			// view without a click handler.
			layout.findViewById(R.id.tv_upgrade_confirm).setOnClickListener(yesButtonClickListener);
			layout.findViewById(R.id.tv_upgrade_cancel).setOnClickListener(noButtonClickListener);

			TextView tvCancel = ((TextView) layout.findViewById(R.id.tv_upgrade_cancel));

			// Null fields are skipped, so any text that was never set keeps the default from the
			// layout.
			if (yesstr != null) {
				((TextView) layout.findViewById(R.id.tv_upgrade_confirm)).setText(yesstr);
			}
			if (nostr != null) {
				tvCancel.setText(nostr);
			}

			if (str_feature != null) {
				((TextView) layout.findViewById(R.id.tv_upgrade_feature)).setText(str_feature);
			}
			if (title != null) {
				((TextView) layout.findViewById(R.id.updialog_title)).setText(title);
			}

			// Forced upgrade mode hides the cancel button
			if ("1".equals(SPUtil.getInstance().getUpgrademode())) {
				tvCancel.setVisibility(View.GONE);
			} else {
				// Any mode other than "1", including null since equals is called on the literal,
				// leaves cancel visible.
				tvCancel.setVisibility(View.VISIBLE);
			}

			create();

			return dialog;

		}

		/**
		 * Same steps as createUpdateButtonDialog but never consults the upgrade mode, so cancel
		 * keeps whatever visibility it already had.
		 */
		public UpgradeDialog createTwoButtonDialog() {

			layout.findViewById(R.id.tv_upgrade_confirm).setOnClickListener(yesButtonClickListener);
			layout.findViewById(R.id.tv_upgrade_cancel).setOnClickListener(noButtonClickListener);
			TextView tvCancel = ((TextView) layout.findViewById(R.id.tv_upgrade_cancel));

			if (yesstr != null) {
				((TextView) layout.findViewById(R.id.tv_upgrade_confirm)).setText(yesstr);
			}
			if (nostr != null) {
				tvCancel.setText(nostr);
			}

			if (str_feature != null) {
				((TextView) layout.findViewById(R.id.tv_upgrade_feature)).setText(str_feature);
			}
			if (title != null) {
				((TextView) layout.findViewById(R.id.updialog_title)).setText(title);
			}

			create();

			return dialog;

		}

		/**
		 * Makes the dialog ignore back presses and outside touches, so it closes only through the
		 * button listeners or code that dismisses it.
		 */
		private void create() {

			dialog.setContentView(layout);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		}

		public Builder setStr_feature(String str_feature) {
			this.str_feature = str_feature;
			return this;
		}

		public Builder settitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Writes the value both as text and to the bar without animation, with no clamping; for
		 * example 42 shows "42%" and sets the bar to 42.
		 */
		public void updateProgress(int progress) {
			((TextView) layout.findViewById(R.id.progress_tv)).setText(progress + "%");
			((QMUIProgressBar) layout.findViewById(R.id.upgrade_progressbar)).setProgress(progress, false);

		}

	}
}
