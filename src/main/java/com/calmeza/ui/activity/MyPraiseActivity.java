/*
 * Hosts two tabbed pages for praise received (获赞) and praise given (点赞). onCreate inflates and
 * injects views, removes fragments restored by the fragment manager, sets up the immersive status
 * bar, and then getFragments creates both fragments, passes them to the pager adapter and selects
 * the page from the "tabposition" intent extra. The adapter's selected position links the steps:
 * the page listener sets it, onSaveInstanceState writes it under "position", and the next onCreate
 * reads it into currindex, where 1 marks the second list entry for refresh.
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
import com.belvaren.utils.CommonUtils;
import com.calmeza.ui.fragments.MyGetPraiseFragmentUGC;
import com.calmeza.ui.fragments.MyPraiseFragmentUGC;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 点赞/获赞页面
 */

public class MyPraiseActivity extends BaseActivity {

    private ImmersionBar mImmersionBar;
    private NewsFragmentPagerAdapter adapter;
    /**
     * Restored page index; 0 when there is no saved state.
     */
    private int currindex;
    @ViewInject(R.id.tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_praise);
        x.view().inject(this);
        // Old fragments are removed before new ones are created, so the pager never shows restored
        // copies beside fresh instances.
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
        // Called before getFragments, matching the unregistBR call made in onDestroy.
        setBRPriority(11);
        getFragments();
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.guanzhutab_selected_collor));
        mTabTl.setupWithViewPager(pager);
    }

    private void getFragments() {
        List<NewsBaseFragment> list = new ArrayList<>();
        String[] strArr = new String[]{"获赞", "点赞"};
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        // Missing extra means 0. With 0 the list is MyGetPraiseFragmentUGC.newInstance(0) titled
        // 获赞, then MyPraiseFragmentUGC.newInstance(1) titled 点赞. With any other value the order
        // flips: MyPraiseFragmentUGC.newInstance(1) first with strArr[1],
        // MyGetPraiseFragmentUGC.newInstance(0) second with strArr[0], and setCurrentItem then
        // opens index 1.
        int tabposition = getIntent().getIntExtra("tabposition", 0);
        if (tabposition == 0) {
            MyGetPraiseFragmentUGC myGetPraiseFragmentUGC = MyGetPraiseFragmentUGC.newInstance(0);
            myGetPraiseFragmentUGC.setTitle(strArr[0]);
            list.add(myGetPraiseFragmentUGC);
            MyPraiseFragmentUGC myPraiseFragmentUGC = MyPraiseFragmentUGC.newInstance(1);
            myPraiseFragmentUGC.setTitle(strArr[1]);
            list.add(myPraiseFragmentUGC);
            if (currindex == 1) {
                myPraiseFragmentUGC.setNeedRefresh(true);
            }
        } else {
            MyPraiseFragmentUGC myPraiseFragmentUGC = MyPraiseFragmentUGC.newInstance(1);
            myPraiseFragmentUGC.setTitle(strArr[1]);
            list.add(myPraiseFragmentUGC);
            MyGetPraiseFragmentUGC myGetPraiseFragmentUGC = MyGetPraiseFragmentUGC.newInstance(0);
            myGetPraiseFragmentUGC.setTitle(strArr[0]);
            // The refresh flag goes to whichever fragment sits second in the list, matching a
            // saved position of 1.
            if (currindex == 1) {
                myGetPraiseFragmentUGC.setNeedRefresh(true);
            }
            list.add(myGetPraiseFragmentUGC);
        }
        adapter.setFragments(list);
        // Keeps both pages in memory, since the list always holds exactly two.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(tabposition);
        // Attached after the initial setCurrentItem, so that first selection neither calls init
        // nor updates the adapter's selected position.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NewsBaseFragment fragment = (NewsBaseFragment) adapter.getItem(position);
                // Skips init for a page whose fragment is not yet attached to an activity.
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
        // The adapter exists here because onCreate always builds it through getFragments.
        if (outState != null)
            outState.putInt("position", adapter.getSelectedPosition());
    }


}
