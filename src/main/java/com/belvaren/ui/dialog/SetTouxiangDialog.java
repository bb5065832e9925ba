/*
 * A dialog built from one inflated layout that holds two alternative control sets: a
 * first/second/cancel group and a yes/no group. The Builder collects texts and click listeners
 * through chained setters. One of the create methods then switches which group is visible, applies
 * any non-null texts, attaches the listeners and calls create(). create() fills the title or
 * content area and installs the layout as the dialog's content. Setters must be called before the
 * create method, since values are read only then, and each Builder always returns its single
 * dialog instance.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;

public class SetTouxiangDialog extends Dialog {
	public SetTouxiangDialog(Context context) {
		super(context);
	}

	public SetTouxiangDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the window gravity before showing, for example Gravity.BOTTOM to anchor the dialog at
	 * the bottom of the screen.
	 */
	public void show(int gravity) {
		getWindow().setGravity(gravity);
		show();
	}

	public static class Builder {

		private View contentView;
		private String title;
		private View.OnClickListener yesButtonClickListener;
		private String yesstr;
		private View.OnClickListener noButtonClickListener;
		private String nostr, cancelbustr;
		private View.OnClickListener cancelButtonClickListener;
		private SetTouxiangDialog dialog;
		private View layout;
		private View.OnClickListener selectFirstListener, selectSecondListener;
		private String firststr, secondstr;

		public Builder(Context context) {
			// The dialog and its layout exist from construction, so getDialog() returns a usable
			// but not yet configured dialog before any create method runs.
			dialog = new SetTouxiangDialog(context, R.style.takepicDialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_settouxiang, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Wraps plain text in a new TextView built on the dialog's context, then stores it like
		 * any other content view.
		 */
		public Builder setContentView(String message) {
			TextView tv = new TextView(dialog.getContext());
			tv.setText(message);
			return setContentView(tv);
		}

		public SetTouxiangDialog getDialog() {
			return dialog;
		}

		// 是否Button公用
		public Builder setyesButton(String yesstring,
				android.view.View.OnClickListener listener) {
			this.yesstr = yesstring;
			this.yesButtonClickListener = listener;
			return this;
		}

		// 是否button 不公用
		public Builder setFirstSelected(String str, View.OnClickListener listener) {
			this.firststr = str;
			this.selectFirstListener = listener;
			return this;
		}

		public Builder setSecondSelected(String str, View.OnClickListener listener) {
			this.secondstr = str;
			this.selectSecondListener = listener;
			return this;
		}

		public Builder setnoButton(String nostring,
				android.view.View.OnClickListener listener) {
			this.nostr = nostring;
			this.noButtonClickListener = listener;
			return this;
		}

		public Builder setcancelButton(String cancelstr,
				android.view.View.OnClickListener listener) {
			this.cancelbustr = cancelstr;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public SetTouxiangDialog createSingleButtonDialog() {
			showSingleButton();
			if (firststr != null) {
				((TextView) layout.findViewById(R.id.select_localpic))
						.setText(firststr);
			}
			if (secondstr != null) {
				((TextView) layout.findViewById(R.id.select_takephoto))
						.setText(secondstr);
			}
			// Listeners are attached even when null, which leaves that row without a click
			// handler. The builder adds no dismissal of its own, so a listener must call dismiss
			// itself if that is wanted.
			layout.findViewById(R.id.select_localpic).setOnClickListener(
					selectFirstListener);
			layout.findViewById(R.id.select_takephoto).setOnClickListener(
					selectSecondListener);
			layout.findViewById(R.id.pic_cancel_button).setOnClickListener(
					cancelButtonClickListener);
			create();
			return dialog;
		}

		public SetTouxiangDialog createTwoButtonDialog() {
			showTwoButton();
			layout.findViewById(R.id.clear_yes).setOnClickListener(
					yesButtonClickListener);
			layout.findViewById(R.id.clear_no).setOnClickListener(
					noButtonClickListener);
			if (yesstr != null) {
				((TextView) layout.findViewById(R.id.clear_yes))
						.setText(yesstr);
			}

			if (nostr != null) {
				((TextView) layout.findViewById(R.id.clear_no)).setText(nostr);
			}

			create();
			return dialog;
		}

		// 两个按钮，标题和 setContentView 的内容都显示
		public SetTouxiangDialog createTwoButtonDialog2() {
			// Reuses the yes/no setup, which hides the content area, then refills that area with
			// contentView and makes it visible again. The content therefore shows even when a
			// title was set, and contentView must be set first.
			createTwoButtonDialog();
			LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
			content.removeAllViews();
			content.addView(contentView);
			content.setVisibility(View.VISIBLE);
			return dialog;
		}

		private void create() {

			// The title wins: when both a title and a content view are set, only the title is
			// applied here, and the content area keeps its inflated children.
			if (title != null) { // title不为空则设置title文本，
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(title);
			} else if (contentView != null) { // contentview不为空则设置contentView
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}

			dialog.setContentView(layout);
			dialog.setCancelable(true); // 设置点击返回键能取消
			// A tap outside the window also cancels the dialog.
			dialog.setCanceledOnTouchOutside(true);
		}

		/**
		 * Public so it can be chained. It hides the content area and the cancel button and shows
		 * the yes/no row.
		 */
		public Builder showTwoButton() {
			layout.findViewById(R.id.content).setVisibility(View.GONE);
			layout.findViewById(R.id.pic_cancel_button)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.pic_cancel_button)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.clear_ll).setVisibility(View.VISIBLE);
			return this;
		}

		/**
		 * The inverse of showTwoButton: the content area and cancel button are visible and the
		 * yes/no row is hidden.
		 */
		private void showSingleButton() {
			layout.findViewById(R.id.content).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.pic_cancel_button).setVisibility(
					View.VISIBLE);
			layout.findViewById(R.id.pic_cancel_button).setVisibility(
					View.VISIBLE);
			layout.findViewById(R.id.clear_ll).setVisibility(View.GONE);
		}

	}
}
