/*
 * Builds a side panel that shows the user's avatar, a login button, the app version, and entries
 * leading to comments, collections and settings. onCreateView inflates and injects the views, then
 * registers a LoginQuitBR on the host activity so that login and logout broadcasts sent elsewhere
 * switch the avatar and button between the two states. click maps each tapped view to an activity
 * and plays the AAnim transition after each start. Login state is read through spu.getUser() each
 * time it is needed rather than being kept in a field.
 */
package com.belvaren.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyCollectActivity;
import com.belvaren.ui.activity.MyCommentsActivityNew;
import com.belvaren.ui.activity.MyUserActivity;
import com.belvaren.ui.activity.SettingActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Rightfragment_zqzx extends BaseFragment {

	/**
	 * These view fields stay null until ViewUtils.inject runs in onCreateView; it fills them from
	 * the inflated layout by id.
	 */
	@ViewInject(R.id.zq_right_ll_collections)
	private LinearLayout zq_right_ll_collections;
	
	@ViewInject(R.id.zq_right_ll_comments)
	private LinearLayout zq_right_ll_comments;
	
	@ViewInject(R.id.zq_right_ll_setting)
	private LinearLayout zq_right_ll_setting;
	
	
	@ViewInject(R.id.zq_right_iv_user)
	private CircleImageView zq_right_iv_user;
	
	@ViewInject(R.id.zq_right_btn_login)
	private Button zq_right_btn_login;
	
	@ViewInject(R.id.zq_right_appversion)
	private TextView zq_right_appversion;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.rightfrag_zqzx_layout,
				container, false);
		// Injection must come before the first field use below, such as setText on the version
		// view, or that use throws a NullPointerException.
		ViewUtils.inject(this, mView);
		String version = App.getInstance().getVersionName();
		zq_right_appversion.setText(version);
		// The receiver is registered on the host activity rather than the fragment, so it has to
		// be unregistered explicitly when the fragment goes away.
		br = new LoginQuitBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_QUIT);
		filter.addAction(ACTION_USER);
		filter.addAction(ACTION_QUIT_LOGIN);
		getActivity().registerReceiver(br, filter);
		// If a user is already stored when the view is built, this shows the avatar and hides the
		// login button, the same result setLogin gives later; otherwise the layout's default look
		// is kept.
		if(spu.getUser()!=null)
		{
			LogUtils.i("userimg-->"+spu.getUser().getAvatar_path());
			mImageLoader.displayImage(
					spu.getUser().getAvatar_path(),
					zq_right_iv_user , DisplayOptionFactory
							.getOption(DisplayOptionFactory.OptionTp.Logo));
			zq_right_btn_login.setVisibility(View.INVISIBLE);
		}
		return mView;
	}

	@OnClick({ R.id.zq_right_iv_user, R.id.zq_right_btn_login,
			R.id.zq_right_ll_comments, R.id.zq_right_ll_collections,
			R.id.zq_right_ll_setting })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.zq_right_iv_user:
			// The avatar opens the profile only for a stored user with a non-empty uid; any other
			// tap on it does nothing.
			if (spu.getUser() != null&&!TextUtils.isEmpty(spu.getUser().getUid())) {
				Intent mIntent = new Intent(getActivity(),
						MyUserActivity.class);
				startActivity(mIntent);
				AAnim.ActivityStartAnimation(getActivity());
			}
			break;

		case R.id.zq_right_btn_login:
			Intent mIntent = new Intent();
			// Without a stored user the button leads to the login screen; with one it leads to the
			// profile.
			if (spu.getUser() == null) {
				mIntent.setClass(getActivity(), LoginActivity.class);
			}else{
				mIntent.setClass(getActivity(), MyUserActivity.class);
			}
			startActivity(mIntent);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		case R.id.zq_right_ll_comments:
			Intent mIntent1 = new Intent(getActivity(),
					MyCommentsActivityNew.class);
			startActivity(mIntent1);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		case R.id.zq_right_ll_collections:
			Log.i("", "shoucang--");
			Intent mIntent2 = new Intent(getActivity(), MyCollectActivity.class);
			mIntent2.putExtra("type", "collection");
			startActivity(mIntent2);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		case R.id.zq_right_ll_setting:
			Intent mIntent3 = new Intent(getActivity(),
					SettingActivity.class);
			startActivity(mIntent3);
			AAnim.ActivityStartAnimation(getActivity());
			break;
		default:
			break;
		}
	}

	
	
	public static final String ACTION_QUIT="com.belvaren.cms.quit";
	public static final String ACTION_USER="com.belvaren.cms.user";
	public static final String ACTION_QUIT_LOGIN="com.belvaren.cms.quit.login";
	public static final String ACTION_CHANGE="com.belvaren.cms.change";
	private LoginQuitBR br;
	public class LoginQuitBR extends BroadcastReceiver{
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
		
			String action=paramIntent.getAction();
			// The filter admits only the three registered actions, so exactly one of these
			// branches runs for each broadcast.
			if(action.equals(ACTION_USER)){
				setLogin();
			}else if(action.equals(ACTION_QUIT)){
				setQuit();
				LogUtils.i("setquit");

			}else if(action.equals(ACTION_QUIT_LOGIN)){
				setQuit();
				LogUtils.i("setquitlogin");

				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						zq_right_btn_login.callOnClick();
						LogUtils.i("r_login_layout.callOnClick()");
					}
				}, 500);
			}
		}
		
	}
	/**
	 * The stored user is dereferenced without a null check, so ACTION_USER must only be sent once
	 * a user has been saved.
	 */
	private void setLogin(){
		LogUtils.i("imgUrl-->"+spu.getUser().getAvatar_path()+"  name-->"+spu.getUser().getNickname());
		zq_right_btn_login.setVisibility(View.INVISIBLE);
		mImageLoader.displayImage(
				spu.getUser().getAvatar_path(),
				zq_right_iv_user , DisplayOptionFactory
						.getOption(DisplayOptionFactory.OptionTp.Logo));
	}
	private void setQuit(){
		// VISIBLE undoes the INVISIBLE set on login; INVISIBLE had kept the button's space in the
		// layout.
		zq_right_btn_login.setVisibility(View.VISIBLE);
		zq_right_iv_user.setImageResource(R.drawable.zqzx_user);
	}
	@Override
	public void onDestroyView() {
		// Both onDestroyView and onDestroy unregister. The second call throws because the receiver
		// is already gone, and the empty catch absorbs that.
		try {
			getActivity().unregisterReceiver(br);
		} catch (Exception e) {

		}
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		try {
			getActivity().unregisterReceiver(br);
		} catch (Exception e) {

		}
		
		super.onDestroy();
	}
}
