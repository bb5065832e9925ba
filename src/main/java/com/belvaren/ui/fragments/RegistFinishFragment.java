/*
 * Shows the registration-finish screen and sends the user on to UserBindActivity, carrying the
 * intenttype value the fragment was created with. newInstance puts intenttype into the arguments
 * bundle, onCreateView reads it back after view injection, and the click handler adds it to either
 * of two bind intents. The two bind intents differ only in their "type" extra. When spu is set,
 * the back action also signs out of each valid ShareSDK platform, clears the stored user,
 * broadcasts a quit action and finishes the activity.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.valnevo.R;
import com.belvaren.ui.activity.UserBindActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegistFinishFragment extends BaseFragment {
	@ViewInject(R.id.findpwdback_root_ll)
	private LinearLayout findpwdback_root_ll;
	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;
	String intenttype;

	/**
	 * Stores intenttype in the arguments bundle, so the framework restores it when it re-creates
	 * the fragment; onCreateView reads it under the same key.
	 */
	public static RegistFinishFragment newInstance(String intenttype_) {
		RegistFinishFragment fragment = new RegistFinishFragment();
		Bundle bundle = new Bundle();
		bundle.putString("intenttype", intenttype_);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.regfinish_layout, container,
				false);
		ViewUtils.inject(this, view);
		// Read after ViewUtils.inject; getArguments() returns non-null only when arguments were
		// set, as newInstance does.
		intenttype = getArguments().getString("intenttype");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stitle_tv_content.setText("注册");
	}

	/**
	 * Both confirm buttons open UserBindActivity with request code 100; "have" versus "Nohave" is
	 * the only difference between them.
	 */
	@OnClick({ R.id.stitle_ll_back, R.id.ref_comit_bt1, R.id.ref_comit_bt2 })
	private void goback(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.stitle_ll_back:
			// Back navigation is requested first; the sign-out below runs only when spu exists.
			activity.onBackPressed();
			if (spu != null) {
				if (ShareSDK.getPlatformList() != null) {
					// Drops the stored authorization of every platform that currently holds a
					// valid one.
					for (Platform pl : ShareSDK.getPlatformList()) {
						if (pl.isValid()) {
							pl.SSOSetting(true);
							pl.removeAccount(true);
						}
					}
				}
				spu.setUser(null);
				Intent intent1 = new Intent();
				intent1.setAction("com.belvaren.cms.quit");
				activity.sendBroadcast(intent1);
				activity.finish();
			}
			break;
		case R.id.ref_comit_bt1:
			intent = new Intent(getActivity(), UserBindActivity.class);
			intent.putExtra("type", "have");
			intent.putExtra("intenttype", intenttype);
			startActivityForResult(intent, 100);
			break;
		case R.id.ref_comit_bt2:
			intent = new Intent(getActivity(), UserBindActivity.class);
			intent.putExtra("type", "Nohave");
			intent.putExtra("intenttype", intenttype);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
