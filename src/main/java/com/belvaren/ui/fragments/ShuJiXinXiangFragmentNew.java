/*
 * Hosts a two-tab pager: index 0 is a UGCHomeFragment with cid 666 and index 1 is a
 * ShuJiXinXiangFragment with cid 888, each titled from the titles array. onCreate registers with
 * EventBus and onDestroy unregisters it, onCreateView injects the views, and onActivityCreated
 * builds the pages before attaching the tab strip. On each page change the selected page is
 * initialised, its index is recorded in the adapter, and a ControlSearchButtonEvent carrying that
 * index is posted. Pausing the fragment stops speech playback and announces that it stopped.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.modle.event.ControlSearchButtonEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.db.ChannelListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.fragments.UGCHomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShuJiXinXiangFragmentNew extends BaseFragment {

    @ViewInject(R.id.main_tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.news_pager)
    private ViewPager pager;
    private ChannelListDbTask channelListDbTask;

    private NewsFragmentPagerAdapter adapter;

    /**
     * Tab labels indexed by page. readTitleData reads indexes 0 and 1, so the array must keep at
     * least two entries in this order.
     */
    private String[] titles = new String[]{"光明城事", "市民来信"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("onCreate");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sjxx_fragment_new, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e("onActivityCreated");
        readTitleData();
        mTabTl.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // Normal and selected text share one colour, so only the indicator colour set on the next
        // line marks the selected tab.
        mTabTl.setTabTextColors(ContextCompat.getColor(activity, R.color.form_content_bg), ContextCompat.getColor(activity, R.color.form_content_bg));
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(activity, R.color.indicatecolor_yellow));
        mTabTl.setupWithViewPager(pager);
    }


    private void readTitleData() {
        List<NewsBaseFragment> fragments = new ArrayList<>();
        UGCHomeFragment fragment = new UGCHomeFragment();
        fragment.setTitle(titles[0]);
        fragment.setCid("666");
        fragments.add(fragment);
        ShuJiXinXiangFragment fragment1 = ShuJiXinXiangFragment.newInstance(1);
        fragment1.setTitle(titles[1]);
        fragment1.setCid("888");
        fragments.add(fragment1);
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        adapter.setFragments(fragments);
        // A limit of 2 keeps both pages alive once they are created.
        pager.setOffscreenPageLimit(fragments.size());
        // No setCurrentItem call is made, so page 0 shows first and onPageSelected does not fire
        // for it. Page 0 gets init and a search-button event only after the user moves away from
        // it and back again.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.e("yong selected position:" + position);
                NewsBaseFragment fragment = (NewsBaseFragment) adapter.getItem(position);
                fragment.init();
                adapter.setSelectedPosition(position);
                // Lets subscribers adjust the search button for the active page. The event carries
                // the page index, 0 or 1.
                EventBus.getDefault().post(new ControlSearchButtonEvent().setPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        // If a synthesizer exists, speech is stopped and an UpdateVoicePlayEvent with play set to
        // false is posted using the tid, position and nid stored in spu. Those stored values are
        // then set to empty strings.
        SpeechSynthesizer mTts = SpeechSynthesizer.getSynthesizer();
        if (mTts != null) {
            mTts.stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelSortedList event) {
    }
}
