/*
 * Pages through a list of NetspokenItemFragment instances and titles each tab with that fragment's
 * own title. setData replaces the list and addData appends to it, and both end in
 * notifyDataSetChanged.
 */
package com.belvaren.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belvaren.ui.fragments.netspoken.NetspokenItemFragment;

import java.util.ArrayList;
import java.util.List;

public class NetspokenFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<NetspokenItemFragment> mFragmentsAdapterList = new ArrayList();

	public NetspokenFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(List<NetspokenItemFragment> list) {
		clear();
		addData(list);
	}
	public void addData(List<NetspokenItemFragment> list) {
		mFragmentsAdapterList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Doesn't notify on its own; setData relies on addData to do that.
	 */
	public void clear() {
		mFragmentsAdapterList.clear();
	}

	/**
	 * Returns the stored instance, so the list must hold a fragment for every position the pager
	 * asks for.
	 */
	@Override
	public Fragment getItem(int position) {
		return mFragmentsAdapterList.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragmentsAdapterList.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return mFragmentsAdapterList.size();
	}

	/**
	 * A new fragment's own id; a fragment that a pager has placed (and Android restored) keeps the id
	 * its tag was made with, so the pager finds it again instead of adding it under another tag.
	 */
	@Override
	public long getItemId(int position) {
		String tag = mFragmentsAdapterList.get(position).getTag();
		return tag != null ? Long.parseLong(tag.substring(tag.lastIndexOf(':') + 1))
				: mFragmentsAdapterList.get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		int idx = mFragmentsAdapterList.indexOf(object);
		return idx < 0 ? POSITION_NONE : idx;
	}

}
