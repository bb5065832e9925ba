/*
 * A host activity for a two-step phone-binding change, where each step is a fragment in
 * change_phone_fl. It starts on CheckBindedPhoneFragment. The public toCheckFm and toBindFm swap
 * in a fresh check or bind fragment with slide and fade animations. The back image closes the
 * activity.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.ui.fragments.ChangeBindedPhoneFragment;
import com.belvaren.ui.fragments.CheckBindedPhoneFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChangePhoneActivity extends MBaseActivity {
	@ViewInject(R.id.change_phone_fl)
	private FrameLayout change_phone_fl;
	@ViewInject(R.id.sjgb_title)
	private TextView sjgb_title;

	private Fragment currentFm;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		ViewUtils.inject(this);
		// This field hides any fm from the superclass; all transactions here use this one.
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CheckBindedPhoneFragment fragment = new CheckBindedPhoneFragment();
		ft.add(R.id.change_phone_fl, fragment);
		ft.commit();
	}

	/**
	 * Each call replaces the current step with a new fragment instance, so that step's state
	 * starts empty.
	 */
	public void toCheckFm() {
		FragmentTransaction ft = fm.beginTransaction();
		CheckBindedPhoneFragment fragment = new CheckBindedPhoneFragment();
		ft.replace(R.id.change_phone_fl, fragment);
		// 左右动画
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_alpha_in, R.anim.push_alpha_out, R.anim.push_left_out);
		ft.commit();
	}

	/**
	 * Swaps to the bind step. No back-stack entry is added, so the replaced fragment is not kept
	 * in a back-stack record here.
	 */
	public void toBindFm() {
		FragmentTransaction ft = fm.beginTransaction();
		ChangeBindedPhoneFragment fragment = new ChangeBindedPhoneFragment();
		ft.replace(R.id.change_phone_fl, fragment);
		// 左右动画
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_alpha_in, R.anim.push_alpha_out, R.anim.push_left_out);
		ft.commit();
	}

	@OnClick(R.id.back_image_sjgb)
	public void doback(View v) {
		finish();
	}

}
