/*
 * Subscription management screen: two tabs ("my subscriptions" and "subscription library") in a
 * ViewPager with a scrollable XTabLayout. onCreate calls the base class's setBRPriority(11), then
 * builds the fragments and adapter, and only after that styles the tabs and links them to the
 * pager. onDestroy calls unregistBR to pair with that setup. The back area closes the screen, and
 * the search button opens SeachActivityForDYH.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.ui.fragments.DingYueHaoFragment;
import com.belvaren.ui.fragments.DingYueHaoFragmentNew;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理页;
 */
public class DingYueGuanLiActivity extends BaseActivity {

	@ViewInject(R.id.dygl_tablayout)
	private XTabLayout dygl_tablayout;
	@ViewInject(R.id.dygl_pager)
	private ViewPager dygl_pager;
	private NewsFragmentPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingyueguanli_main);
		ViewUtils.inject(this);
		setBRPriority(11);
		getFragments();
		dygl_tablayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
		dygl_tablayout.setTabTextColors(ContextCompat.getColor(this,R.color.black),
				ContextCompat.getColor(this,R.color.tabbar_selected_collor));
		dygl_tablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.tabbar_selected_collor));
		// Must follow getFragments, which sets the pager adapter that the tabs are built from.
		dygl_tablayout.setupWithViewPager(dygl_pager);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistBR();
	}

	@OnClick({ R.id.back_ll_dygl, R.id.dygl_search })
	private void onclick(View view) {
		switch (view.getId()) {
		case R.id.back_ll_dygl:
			finish();
			break;
		case R.id.dygl_search:
			Intent intent = new Intent(this, SeachActivityForDYH.class);
			startActivity(intent);
			break;
		}
	}

	private void getFragments() {
		List<NewsBaseFragment> mFragmentsList = new ArrayList<>();

		String[] titles = { "我的订阅", "订阅库" };
		DingYueHaoFragment mFragment = new DingYueHaoFragment(titles[0],"0");
		// The title is passed to the constructor and also set again through setTitle.
		mFragment.setTitle(titles[0]);
		mFragmentsList.add(mFragment);
		DingYueHaoFragmentNew mDingyueFragment = new DingYueHaoFragmentNew();
		mDingyueFragment.setTitle(titles[1]);
		mFragmentsList.add(mDingyueFragment);

		// fm comes from BaseActivity; fragments are handed over after the adapter is attached to
		// the pager.
		adapter = new NewsFragmentPagerAdapter(fm);
		dygl_pager.setAdapter(adapter);
		adapter.setFragments(mFragmentsList);
		// With the limit equal to the page count (2), both pages are kept alive, so switching tabs
		// does not recreate either fragment.
		dygl_pager.setOffscreenPageLimit(mFragmentsList.size());
		// All three callbacks are empty, so page changes trigger nothing beyond the tab selection
		// itself.
		dygl_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}
}
