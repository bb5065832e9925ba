/*
 * Pager adapter over a list of fragments of one type. setFragments replaces the pages;
 * subclasses reach the fragment manager as fm and the pages as fragments.
 */
package com.belvaren.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentVPAdapter<T extends Fragment> extends FragmentPagerAdapter {

    protected FragmentManager fm;
    protected List<T> fragments = new ArrayList<T>();

    public FragmentVPAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
