/*
 * The main screen's news page (首页): the channels the user chose, as tabs over a pager with one
 * news list a channel (its header's grid shows the channel's child channels; the district channel, under the
 * name the code keeps its chosen district by, shows its district page). Selecting a tab lets its page
 * load; the first page loads by itself.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.db.ChannelListDbTask;
import com.valnevo.R;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    @ViewInject(R.id.main_tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.news_pager)
    private ViewPager pager;
    private NewsFragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shiting_fragment_main, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readTitleData();
        mTabTl.setTabTextColors(ContextCompat.getColor(activity, R.color.black), ContextCompat.getColor(activity, R.color.barColor));
        mTabTl.setupWithViewPager(pager);
    }

    private void readTitleData() {
        ChannelListDbTask channelListDbTask = new ChannelListDbTask(activity);
        List<NewsChannelBean> channels = channelListDbTask.findChoiceList();
        List<NewsBaseFragment> fragments = new ArrayList<>();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            NewsChannelBean ncb = channels.get(i);
            NewsBaseFragment fragment = "深圳各区".equals(ncb.getCnname())
                    ? NewsItemFragmentSheQu_2.newInstance(ncb)
                    : NewsItemRecycleViewFragment.newInstance(i, ncb);
            fragment.setTitle(ncb.getCnname());
            fragment.setCid(ncb.getTid());
            fragments.add(fragment);
        }
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        adapter.setFragments(fragments);
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
                ((NewsBaseFragment) adapter.getItem(position)).init();
                adapter.setSelectedPosition(position);
            }
        });
    }
}
