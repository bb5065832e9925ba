/*
 * Hosts the five-tab section. init builds one NetSpokenTitleBean per tab and wraps each in a
 * NetspokenItemFragment. It hands that list to a ViewPager shown through a TabPageIndicator.
 * Fragments the system restored replace the fresh ones at their stored position. init runs from
 * onActivityCreated because the injected pager and indicator only exist after onCreateView.
 */
package com.belvaren.ui.fragments.netspoken;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnevo.R;
import com.belvaren.adapter.NetspokenFragmentPagerAdapter;
import com.belvaren.modle.NetSpokenTitleBean;
import com.belvaren.ui.fragments.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络问政板块fragment
 * 
 */
public class NetSpokenFragment extends BaseFragment {

	/**
	 * One page per tab, indexed like mList; restored fragments are swapped in by that index.
	 */
	private List<NetspokenItemFragment> mFragmentsList;
	/**
	 * Fid of the selected tab; set from the first tab in init and updated on every page change.
	 */
	private String fid = "305";
	private List<NetSpokenTitleBean> mList;
	@ViewInject(R.id.netspoken_button)
	private ImageView netspoken_button;

	@ViewInject(R.id.netspoken_pager)
	private ViewPager pager;
	@ViewInject(R.id.netspoken_indicator)
	private TabPageIndicator indicator;

	private NetspokenFragmentPagerAdapter adapter;


	private int types;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.netspoken_fragment_main,
				container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	private void init() {
		mList = new ArrayList<NetSpokenTitleBean>();
		// The arguments are name, fid, gid and type, in the order NetspokenItemFragment uses to
		// rebuild a bean; the type 2, 3 and 4 tabs carry only a gid, and types 1 and 5 carry only
		// a fid.
		NetSpokenTitleBean mb1 = new NetSpokenTitleBean("我要发布", null, "206", 2);
		NetSpokenTitleBean mb2 = new NetSpokenTitleBean("信息发布", "305", null, 1);
		NetSpokenTitleBean mb3 = new NetSpokenTitleBean("最新问政", null, "206", 3);
		NetSpokenTitleBean mb4 = new NetSpokenTitleBean("最新回复", null, "206", 4);
		NetSpokenTitleBean mb5 = new NetSpokenTitleBean("办理情况",
				"480", null, 5);
		mList.add(mb1);
		mList.add(mb2);
		mList.add(mb3);
		mList.add(mb4);
		mList.add(mb5);
		fid = mList.get(0).getFid();
		LogUtils.i("forum--->mList-aa->" + mList.size());

		mFragmentsList = new ArrayList<NetspokenItemFragment>();
		for (int i = 0; i < mList.size(); i++) {
			NetspokenItemFragment f1 = new NetspokenItemFragment(mList.get(i),
					i);
			mFragmentsList.add(f1);
		}
		// the tabs that Android restored take their places, so the pager shows them again
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (f instanceof NetspokenItemFragment) {
				// For example, a restored fragment whose position argument is 3 replaces the fresh
				// "最新回复" page.
				mFragmentsList.set(f.getArguments().getInt("position"), (NetspokenItemFragment) f);
			}
		}
		adapter = new NetspokenFragmentPagerAdapter(getChildFragmentManager());
		// The adapter goes on the pager before setViewPager, since TabPageIndicator needs the
		// pager's adapter to build its tabs.
		pager.setAdapter(adapter);
		adapter.setData(mFragmentsList);
		// A limit equal to the tab count keeps all five pages alive, so swiping back does not
		// rebuild a tab and rerun its first load.
		pager.setOffscreenPageLimit(mList.size());
		indicator.setViewPager(pager);

		// The listener is set on the indicator because setViewPager makes the indicator the
		// pager's own listener, and the indicator forwards the events.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				fid = mFragmentsList.get(position).getFid();
				LogUtils.i("fid----typessss-->" + fid);
			}
		});
	}
}
