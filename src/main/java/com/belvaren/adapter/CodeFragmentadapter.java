/*
 * Pager adapter of the invitation-code screen: its three pages are entering an inviter's code,
 * one's own code, and the invitation history, with those tab titles in that order. The context
 * is not needed.
 */
package com.belvaren.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CodeFragmentadapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"填写邀请码", "我的邀请码", "邀请记录"};

    private final List<Fragment> list;

    public CodeFragmentadapter(FragmentManager fm, List<Fragment> list, Context context) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    /**
     * Always the three pages: the screen fills the list only after setting this adapter, so the
     * count must not follow the list's size.
     */
    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
