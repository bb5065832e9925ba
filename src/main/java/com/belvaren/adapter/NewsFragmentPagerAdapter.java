/*
 * Pager adapter over news pages (NewsBaseFragment). Each page's title is its fragment's title,
 * so a tab bar set up with the pager shows them. The selected position is kept here for the
 * hosting screen. sortChannel rebuilds the pages after the user reorders the district channels.
 */
package com.belvaren.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvaren.modle.CityChannelBean;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.fragments.NewsItemFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentVPAdapter<NewsBaseFragment> {

    private int selectedPosition = 0;

    public NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Drops the old pages from the fragment manager, so the pager cannot reuse them, and makes one
     * news page per channel in the new order.
     */
    public void sortChannel(List<CityChannelBean> saveTitleList) {
        FragmentTransaction ft = fm.beginTransaction();
        for (NewsBaseFragment f : fragments) {
            ft.remove(f);
        }
        ft.commit();
        fm.executePendingTransactions();

        List<NewsBaseFragment> list = new ArrayList<NewsBaseFragment>();
        for (int i = 0; i < saveTitleList.size(); i++) {
            CityChannelBean ccb = saveTitleList.get(i);
            NewsItemFragment f = NewsItemFragment.newInstance(i, ccb);
            f.setTitle(ccb.getCnname());
            list.add(f);
        }
        setFragments(list);
    }

    /** Pages may have been replaced by sortChannel, so none keeps its old position. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
