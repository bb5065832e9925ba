/*
 * Backs a ViewPager with a list of ForumItemFragment pages. getItem, getCount and getPageTitle all
 * read that one list, and each page title comes from the fragment's getTitle. setData replaces the
 * contents by clearing the list and then appending through addData.
 */
package com.belvaren.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belvaren.ui.fragments.forum.ForumItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ForumFragmentPagerAdapter extends FragmentPagerAdapter {


    private List<ForumItemFragment> mFragmentsAdapterList = new ArrayList<>();

    public ForumFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<ForumItemFragment> list) {
        clear();
        addData(list);
    }

    public void addData(List<ForumItemFragment> list) {
        // Appends after any existing pages, then tells the pager the count changed.
        mFragmentsAdapterList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged. In setData the addData that follows
     * sends that notification.
     */
    public void clear() {
        mFragmentsAdapterList.clear();
    }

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
}
