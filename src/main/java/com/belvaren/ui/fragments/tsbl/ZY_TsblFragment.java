/*
 * Hosts three pages in a ViewPager, with three TextView tabs above it; the tab for the visible
 * page is colored toolbar_bg and the others grey_font. The pages are built in onActivityCreated,
 * after onCreateView has injected the views. Tapping a tab only moves the pager, and the
 * page-change listener then recolors the tabs, so both paths end in onPageSelected.
 */
package com.belvaren.ui.fragments.tsbl;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.FragmentVPAdapter;
import com.belvaren.ui.fragments.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ZY_TsblFragment extends BaseFragment {
    @ViewInject(R.id.zy_tsblchannel_pager)
    private ViewPager zy_tsblchannel_pager;
    @ViewInject(R.id.zy_tsbl_tv_t1)
    private TextView zy_tsbl_tv_t1;
    @ViewInject(R.id.zy_tsbl_tv_t2)
    private TextView zy_tsbl_tv_t2;
    @ViewInject(R.id.zy_tsbl_tv_t3)
    private TextView zy_tsbl_tv_t3;
    /**
     * Page 2; its start() is called every time that page is selected. It is assigned in
     * onActivityCreated before the adapter is set, so it is non-null whenever the page can be
     * reached.
     */
    private ZY_Tsbl_listFragment myListFm;
    private ZY_Tsbl_listFragment listFm;


    private ZY_Tsbl_blfragment blFm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zy_tsbl_fragment_layout, container, false);
        // xUtils fills the @ViewInject fields and binds the @OnClick handler from this view; the
        // fields stay null until this runs, so the pager is only touched from onActivityCreated.
        ViewUtils.inject(this, v);
        return v;
    }

    private FragmentVPAdapter<Fragment> adapter;
    private List<Fragment> fmList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        zy_tsblchannel_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is reset to grey first, so only the tab matching the position ends up
                // highlighted.
                zy_tsbl_tv_t1.setTextColor(getResources().getColor(R.color.grey_font));
                zy_tsbl_tv_t2.setTextColor(getResources().getColor(R.color.grey_font));
                zy_tsbl_tv_t3.setTextColor(getResources().getColor(R.color.grey_font));
                switch (position) {
                    // default covers position 0 (and any other index), so the first tab is
                    // highlighted.
                    default:
                        zy_tsbl_tv_t1.setTextColor(getResources().getColor(R.color.toolbar_bg));

                        break;
                    case 1:
                        zy_tsbl_tv_t2.setTextColor(getResources().getColor(R.color.toolbar_bg));
                        break;
                    case 2:
                        myListFm.start();
                        zy_tsbl_tv_t3.setTextColor(getResources().getColor(R.color.toolbar_bg));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new FragmentVPAdapter<Fragment>(getChildFragmentManager());
        fmList = new ArrayList<Fragment>();

        blFm = new ZY_Tsbl_blfragment();
        myListFm = new ZY_Tsbl_listFragment();
        Bundle args = new Bundle();
        args.putString("type", "my");
        myListFm.setArguments(args);


        listFm = new ZY_Tsbl_listFragment();

        // List order fixes the page index: listFm is 0, blFm is 1 and myListFm (type "my") is 2,
        // matching tabs t1, t2 and t3.
        fmList.add(listFm);
        fmList.add(blFm);
        fmList.add(myListFm);


        adapter.setFragments(fmList);
        zy_tsblchannel_pager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page's view alive when the user swipes
        // away from it.
        zy_tsblchannel_pager.setOffscreenPageLimit(3);
    }

    @OnClick({R.id.zy_tsbl_tv_t1, R.id.zy_tsbl_tv_t2, R.id.zy_tsbl_tv_t3})
    private void indicator(View v) {
        switch (v.getId()) {
            // default handles t1 and maps it to page 0; the page change that follows triggers
            // onPageSelected, which recolors the tabs.
            default:
                zy_tsblchannel_pager.setCurrentItem(0);
                break;
            case R.id.zy_tsbl_tv_t2:
                zy_tsblchannel_pager.setCurrentItem(1);
                break;
            case R.id.zy_tsbl_tv_t3:
                zy_tsblchannel_pager.setCurrentItem(2);
                break;
        }
    }


}
