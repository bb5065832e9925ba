/*
 * Specialises FragmentVPAdapter for Forum2DetailListFragment pages and only passes the
 * FragmentManager through.
 */
package com.belvaren.adapter;

import androidx.fragment.app.FragmentManager;

import com.belvaren.ui.fragments.forum2.Forum2DetailListFragment;

public class Forum2PagerAdapter extends FragmentVPAdapter<Forum2DetailListFragment> {

    public Forum2PagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
