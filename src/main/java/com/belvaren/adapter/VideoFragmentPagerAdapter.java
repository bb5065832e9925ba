/*
 * Pages video channel fragments and rebuilds the whole set when the channel list changes, flagging
 * the selected channel's fragment to refresh.
 */
package com.belvaren.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvaren.modle.VideoChannelBean;
import com.belvaren.ui.fragments.VideoListRecycleFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentPagerAdapter extends FragmentVPAdapter<VideoListRecycleFragment> {



    /**
     * Index of the channel whose new fragment sortChannel flags for refresh; 0 until it is set.
     */
    private int selectedPosition = 0;


    public VideoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSelectedPosition(int mselectedPosition) {
        selectedPosition = mselectedPosition;
    }



    /**
     * The old fragments are removed, and executePendingTransactions runs that removal at once,
     * before the new fragments are built. Example: selectedPosition 2 with four channels flags
     * only the third fragment.
     */
    public void sortChannel(List<VideoChannelBean> saveTitleList) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment entry : fragments) {
            ft.remove(entry);
        }
        ft.commit();
        fm.executePendingTransactions();

        List<VideoListRecycleFragment> list = new ArrayList<VideoListRecycleFragment>();
        for (int i = 0; i < saveTitleList.size(); i++) {
            VideoChannelBean ncb = saveTitleList.get(i);
            VideoListRecycleFragment nif = VideoListRecycleFragment.newInstance(i, ncb);
            nif.setTitle(ncb.getCnname());
            if (i == selectedPosition)
                nif.setIsNeedRefresh();
            list.add(nif);
        }
        setFragments(list);
    }

    /**
     * POSITION_NONE makes the ViewPager treat every page as gone after a data change, so the pages
     * that sortChannel rebuilt are recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
