/*
 * The column list of the government-affairs screen: one page per column of the "channel"
 * argument, titled with the column names, each page showing the column's web page.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.adapter.ZY_ZWChannelAdapter;
import com.belvaren.modle.ZY_ZWChannelBean;

public class ZY_ZWChannelFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager vp = new ViewPager(inflater.getContext());
        vp.setId(View.generateViewId());
        ViewPager.LayoutParams top = new ViewPager.LayoutParams();
        top.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        top.gravity = Gravity.TOP;
        vp.addView(new PagerTabStrip(inflater.getContext()), top);
        vp.setAdapter(new ZY_ZWChannelAdapter(fm, getArguments().<ZY_ZWChannelBean>getParcelableArrayList("channel")));
        return vp;
    }
}
