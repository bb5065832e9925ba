/*
 * Shows a screen whose header frame switches to an alternate background when SPUtil's getVHeadPic
 * flag is set, and closes from its back button.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.utils.SPUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShengHuoChaXunActivity extends BaseActivity {

	@ViewInject(R.id.myfocus_frame)
	private FrameLayout myfocus_frame;

	@ViewInject(R.id.wdgz_title)
	private TextView top_title;

	private ImmersionBar mImmersionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBarWhite(); // 初始化沉浸式状态栏
		setContentView(R.layout.activity_shenghuochaxun);
		x.view().inject(ShengHuoChaXunActivity.this);

		// The background is replaced only when the flag is true; otherwise the layout's own
		// background stays.
		if (SPUtil.getInstance().getVHeadPic()) {
			myfocus_frame.setBackgroundResource(R.drawable.head_bg_st);
		}

	}

	/**
	 * Back only finishes, returning to whichever activity started this one.
	 */
	@Event(R.id.myfocus_back)
	private void doback(View v) {
		this.finish();
	}

	/**
	 * Releases the status bar helper only if it was set, then calls the base class's unregistBR.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
		unregistBR();
	}
}
