/*
 * Shows two swipeable pages, 我的关注 and 我的粉丝, under a tab strip. onCreate inflates and injects the
 * views, drops any fragments the fragment manager restored, styles the status bar, then
 * getFragments builds both pages, hands them to the pager adapter and opens the page named by the
 * "tabposition" extra. The adapter's selected position is the shared state: the page listener
 * updates it, onSaveInstanceState stores it as "position", and onCreate reads it back into
 * currindex to decide whether the fans page needs a refresh.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.fragments.Wdfsfragment;
import com.belvaren.ui.fragments.Wdgzfragment;
import com.belvaren.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的关注/粉丝页面
 */

public class MyFollowsActivity extends BaseActivity {

    private ImmersionBar mImmersionBar;
    private NewsFragmentPagerAdapter adapter;
    /**
     * Stays 0 on a fresh start; on recreation it holds the saved page, and 1 flags the fans
     * fragment for refresh.
     */
    private int currindex;
    @ViewInject(R.id.tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follows);
        x.view().inject(this);
        // After recreation the fragment manager brings back the old fragments; all are removed so
        // only the new pair built by getFragments is attached.
        if (savedInstanceState != null) {
            currindex = savedInstanceState.getInt("position");
            if (CommonUtils.havaValue(fm.getFragments())) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment fragment : fm.getFragments()) {
                    ft.remove(fragment);
                }
                ft.commitAllowingStateLoss();
            }
        }
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        setBRPriority(11);
        getFragments();
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.guanzhutab_selected_collor));
        // Runs after getFragments so the pager already has its adapter and pages when the tabs are
        // linked to it.
        mTabTl.setupWithViewPager(pager);
    }

    private void getFragments() {
        List<NewsBaseFragment> list = new ArrayList<>();
        String[] strArr = new String[]{"我的关注", "我的粉丝"};
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        // Defaults to 0 when the extra is absent. The list order is always follows then fans; only
        // the value passed to each newInstance changes, e.g. 1 gives Wdgzfragment.newInstance(1)
        // and Wdfsfragment.newInstance(0), and the pager opens on 我的粉丝.
        int tabposition = getIntent().getIntExtra("tabposition", 0);
        if (tabposition == 0) {
            Wdgzfragment wdgzfragmentonType = Wdgzfragment.newInstance(0);
            wdgzfragmentonType.setTitle(strArr[0]);
            list.add(wdgzfragmentonType);
            Wdfsfragment wdfsfragment = Wdfsfragment.newInstance(1);
            wdfsfragment.setTitle(strArr[1]);
            list.add(wdfsfragment);
            if (currindex == 1) {
                wdfsfragment.setNeedRefresh(true);
            }
        } else {
            Wdgzfragment wdgzfragmentonType = Wdgzfragment.newInstance(1);
            wdgzfragmentonType.setTitle(strArr[0]);
            list.add(wdgzfragmentonType);
            Wdfsfragment wdfsfragment = Wdfsfragment.newInstance(0);
            wdfsfragment.setTitle(strArr[1]);
            if (currindex == 1) {
                wdfsfragment.setNeedRefresh(true);
            }
            list.add(wdfsfragment);
        }
        adapter.setFragments(list);
        // With two pages the limit is 2, so neither page is torn down when swiping between them.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(tabposition);
        // Registered after setCurrentItem, so the initial page does not pass through
        // onPageSelected; only later swipes or tab taps do.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NewsBaseFragment fragment = (NewsBaseFragment) adapter.getItem(position);
                // init runs only while the fragment is attached; the position is recorded either
                // way for saving.
                if (fragment.getActivity() != null) {
                    fragment.init();
                }
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        unregistBR();
    }

    @Event({
            R.id.back,
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putInt("position", adapter.getSelectedPosition());
    }


}
