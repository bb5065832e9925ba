/*
 * Shows one news channel, passed in as an argument, as a tabbed pager with one page per city under
 * that channel. onCreate reads the channel and position from the arguments and registers on the
 * default EventBus. onCreateView injects the views, wires the add-city button and calls
 * readTitleData, which loads the channel's cities from the local database and builds the pages.
 * Selecting a page initializes its fragment and passes the page title to spu under the channel's
 * name. A matching ChannelSortedList event reorders the pages and moves back to the city that spu
 * returns.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.SliderLayout;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.ui.interfaces.I_Control;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.db.ChannelListDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsItemFragmentSheQu extends NewsBaseFragment implements I_Control {
	@ViewInject(R.id.city_news_pager)
	private ViewPager pager;
	@ViewInject(R.id.tab_layout)
	private TabLayout mTabLayout;
	private NewsFragmentPagerAdapter adapter;
	@ViewInject(R.id.sl)
	private SliderLayout sliderLayout;
    @ViewInject(R.id.addcity)
    private ImageView addcity;

	/**
	 * Stays -1 until onCreate overwrites it from the arguments.
	 */
	private int position=-1;
	/**
	 * 当前类的实例
	 */

	public static final NewsItemFragmentSheQu newInstance(int position,
                                                   NewsChannelBean newsChannelBean) {
		// Values go into the arguments bundle, so Android can hand them back when it recreates the
		// fragment.
		NewsItemFragmentSheQu fragment = new NewsItemFragmentSheQu();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("bean", newsChannelBean);
		fragment.setArguments(bundle);
		return fragment;
	}
    private NewsChannelBean channelbean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, because without arguments
        // getArguments returns null.
        channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
		position = getArguments().getInt("position");
		// Registering here and unregistering in onDestroy keeps events arriving while the view is
		// destroyed and rebuilt.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list_shenzhen, container, false);
		ViewUtils.inject(this, view);
        addcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent();
                // Sends the same channel bean this fragment was built with on to the editor
                // activity.
                in.putExtra("channelbean",channelbean);
                in.setClass(getActivity(),MyEditColumnActivity.class);
                startActivity(in);
                AAnim.ActivityStartAnimation(getActivity());
            }
        });
		readTitleData();
		return view;
	}
	public void setIsNeedRefresh() {
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	private ChannelListDbTask channelListDbTask;
	private void readTitleData() {
		channelListDbTask = new ChannelListDbTask(activity);
		// Cities are looked up by the channel's getCnname value, and an empty result leaves the
		// pager with no pages.
		List<CityChannelBean> citylist = channelListDbTask.findAllCity(channelbean.getCnname());
			List<NewsBaseFragment> mFragmentsList = new ArrayList<NewsBaseFragment>();

			for (int i = 0;i < citylist.size();i++) {
				CityChannelBean ncb = citylist.get(i);
				// Each child gets its list index as its position, so page order follows the order
				// the database returns.
				NewsItemFragment f1 = NewsItemFragment.newInstance(i, ncb);
				f1.setTitle(ncb.getCnname());
				mFragmentsList.add(f1);
			}

			if (mFragmentsList.size() > 0) {
			}

			adapter = new NewsFragmentPagerAdapter(fm);
			pager.setAdapter(adapter);
			mTabLayout.setupWithViewPager(pager);
			adapter.setFragments(mFragmentsList);
			// Keeps every page alive off-screen, so with 5 cities the limit is 5 and all 5
			// fragments stay in memory.
			pager.setOffscreenPageLimit(mFragmentsList.size());
		pager.addOnPageChangeListener(new SliderLayout.SliderOnPageChangeListener(
						mTabLayout, sliderLayout) {
					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);
						NewsBaseFragment frag = (NewsBaseFragment) adapter
								.getItem(position);
						// Runs on every selection, including a return to a page that was already
						// shown.
						frag.init();
						adapter.setSelectedPosition(position);
						// Records the title under the channel's name, which the sort handler reads
						// back later.
						spu.setSelectedCityname(channelbean.getCnname(),frag.getTitle());
					}

					@Override
					public void onPageScrolled(int position,
                                               float positionOffset,
                                               int positionOffsetPixels) {
						super.onPageScrolled(position, positionOffset,
								positionOffsetPixels);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						super.onPageScrollStateChanged(state);
					}
				});
	}

	@Override
	public void init() {
			((NewsItemFragment) adapter.getItem(0)).setIsRefresh();
			((NewsItemFragment) adapter.getItem(0)).init();
	}

	@Override
	public void getDbList() {

	}

	@Override
	public void getServerList() {

	}

	@Override
	public void setData(JSONObject obj) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ChannelSortedList csl) {
		// Events for other channels are ignored by comparing tid values.
		if(channelbean.getTid().equals(csl.getTid())) {
			adapter.sortChannel(csl.getSaveTitleList());
			// The limit is worked out again from the new list so all reordered pages stay loaded.
			pager.setOffscreenPageLimit(csl.getSaveTitleList().size());
			//初始化选中页
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((NewsBaseFragment) adapter.getItem(i)).getTitle()
						.equals(spu.getSelectedCityname(channelbean.getCnname())))
					pager.setCurrentItem(i);
			}
		}
	}
}
