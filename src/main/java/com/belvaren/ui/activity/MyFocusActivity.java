/*
 * Hosts a DingYueHaoFragmentNew titled "我的订阅" in the myfocus_frame container. The fragment is
 * added once in onCreate without a back-stack entry, and the back control simply finishes the
 * activity.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.valnevo.R;
import com.belvaren.ui.fragments.DingYueHaoFragmentNew;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyFocusActivity extends MBaseActivity {
	@ViewInject(R.id.myfocus_frame)
	private FrameLayout myfocus_frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfocus_layout);
		ViewUtils.inject(this);
		DingYueHaoFragmentNew fragment = (DingYueHaoFragmentNew) fm.findFragmentById(R.id.myfocus_frame);
		if (fragment == null) {
			fragment = new DingYueHaoFragmentNew();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.myfocus_frame, fragment);
			ft.commit();
		}
		fragment.setTitle("我的订阅");

	}

	/**
	 * Tapping the view with this resource id closes the screen.
	 */
	@OnClick(R.id.backimg)
	private void doback(View view) {
		finish();
	}
}
