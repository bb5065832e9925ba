/*
 * Hosts three invite-code fragments as fixed, filled tabs over a ViewPager, and listens for a
 * broadcast that jumps to the second tab. The adapter is given the fragment list before the
 * fragments are added to it. The order of the adds sets the tab order: input, my code, then
 * history. The receiver is registered in init and unregistered in onDestroy, so both calls must
 * stay paired.
 */
package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.CodeFragmentadapter;
import com.belvaren.ui.fragments.InputCodeFragment;
import com.belvaren.ui.fragments.MyCodeFragment;
import com.belvaren.ui.fragments.MyinviteHistoryFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CodeActivity extends MBaseActivity {

	@ViewInject(R.id.tablayout)
	private TabLayout tabLayout;
	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;
	@ViewInject(R.id.code_viewpager)
	private ViewPager code_viewpager;
	CodeFragmentadapter adapter;
	List<Fragment> list;
	
	LoginQuitBR br;
	/**
	 * Any broadcast with this action, sent while this screen exists, moves the pager to index 1.
	 */
	public static String SHOW = "CodeActivity.show";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		ViewUtils.inject(this);
		stitle_tv_content=(TextView) findViewById(R.id.stitle_tv_content);
		stitle_tv_content.setText("邀请码");
		list = new ArrayList<>();
		 adapter = new CodeFragmentadapter(getSupportFragmentManager(), list, activity);
		code_viewpager.setAdapter(adapter);
		MyCodeFragment   myCodeFragment= MyCodeFragment.newInstance();
		InputCodeFragment inputCodeFragment = InputCodeFragment.newInstance();
		MyinviteHistoryFragment  myinviteHistoryFragment=MyinviteHistoryFragment.newInstance();
		// Tab order follows these adds: index 0 input, 1 my code, 2 invite history.
		list.add(inputCodeFragment);
        list.add(myCodeFragment);
        list.add(myinviteHistoryFragment);
		    // Builds the tabs from the pager's adapter pages, so it runs after setAdapter and
		    // after the list is filled.
		    tabLayout.setupWithViewPager(code_viewpager);
		    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		    tabLayout.setTabMode(TabLayout.MODE_FIXED);
			init();
	}
	
	private void init()
	{
		br=new LoginQuitBR();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(SHOW);
		// Registered on the activity; without the matching unregisterReceiver in onDestroy, the
		// receiver would leak with the activity.
		activity.registerReceiver(br, intentFilter);
	}
	

	@Override
	protected void onDestroy() {
		activity.unregisterReceiver(br);
		super.onDestroy();
	}

	@OnClick(R.id.goback)
	private void goback(View v) {
		finish();
	}
	public class LoginQuitBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(SHOW))
            {
            	// Index 1 is the MyCodeFragment tab, per the order in which the fragments were
            	// added.
            	code_viewpager.setCurrentItem(1);
            }
		
		}
	}
	

}
