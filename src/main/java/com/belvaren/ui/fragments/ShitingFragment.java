/*
 * Hosts a pager of three channel pages under a tab strip, builds those pages in code, and ties
 * video and speech playback to whether the fragment is visible. onCreate registers with EventBus
 * and onDestroy unregisters it. onCreateView inflates the layout and injects the tab strip and
 * pager. onActivityCreated then builds the pages and only afterwards attaches the tabs, so the
 * pager already has its adapter. When the page changes, the shared video player is paused and init
 * is called on the newly selected page, while hiding or pausing the fragment stops playback.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.belvaren.utils.db.ChannelListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShitingFragment extends BaseFragment {

    /**
     * Filled by the xUtils view injection in onCreateView, so this field and pager are null until
     * that call has run.
     */
    @ViewInject(R.id.main_tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.news_pager)
    private ViewPager pager;
    private ChannelListDbTask channelListDbTask;

    private NewsFragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("onCreate");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shiting_fragment_main, container, false);
        // Injection has to happen here, before onActivityCreated uses mTabTl and pager, or both
        // fields are still null.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e("onActivityCreated");
        // The pages are built first so the pager already has its adapter and pages when the tab
        // strip is attached two lines below.
        readTitleData();
        // The first colour is for unselected tab text and the second is for the selected tab.
        mTabTl.setTabTextColors(ContextCompat.getColor(activity, R.color.black), ContextCompat.getColor(activity, R.color.barColor));
        mTabTl.setupWithViewPager(pager);
    }


    /**
     * Builds the pages in a fixed order: index 0 is a recycler list for tid 500, index 1 is a
     * video list for tid 502, and index 2 is a recycler list for tid 503. Each page takes its
     * title and cid from the same bean it was created with, so the tab label and channel id stay
     * paired.
     */
    private void readTitleData() {
        List<VideoItemFragment> fragments = new ArrayList<>();
        List<NewsBaseFragment> fragments1 = new ArrayList<>();
        NewsChannelBean newsChannelBean = new NewsChannelBean();
        newsChannelBean.setCnname("电视");
        newsChannelBean.setTid("500");
        NewsItemRecycleViewFragment fragment = NewsItemRecycleViewFragment.newInstance(0, newsChannelBean);
        fragment.setTitle(newsChannelBean.getCnname());
        fragment.setCid(newsChannelBean.getTid());

        fragments1.add(fragment);


        NewsChannelBean newsChannelBean2 = new NewsChannelBean();
        newsChannelBean2.setTid("502");
        newsChannelBean2.setCnname("短视频");
        VideoItemFragment fragment2 = VideoItemFragment.newInstance(0, newsChannelBean2);
        fragments.add(fragment2);
        fragment2.setTitle(newsChannelBean2.getCnname());
        fragment2.setCid(newsChannelBean2.getTid());

        fragments1.add(fragment2);


        NewsChannelBean newsChannelBean3 = new NewsChannelBean();
        newsChannelBean3.setTid("503");
        newsChannelBean3.setCnname("直播");
        NewsItemRecycleViewFragment fragment4 = NewsItemRecycleViewFragment.newInstance(0, newsChannelBean3);
        fragment4.setTitle(newsChannelBean3.getCnname());
        fragment4.setCid(newsChannelBean3.getTid());

        fragments1.add(fragment4);

        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        adapter.setFragments(fragments1);
        // A limit equal to the page count (3) keeps every page alive once it is created, so
        // switching tabs does not destroy and rebuild them.
        pager.setOffscreenPageLimit(fragments1.size());
        // The second page (index 1) opens first. The listener is attached after this call, so this
        // initial choice does not trigger onPageSelected.
        pager.setCurrentItem(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                LogUtil.e("yong selected position:" + position);
                // Stops any video still playing on the page being left before the new page is
                // initialised.
                NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
                // The cast holds because every page added to fragments1 is a NewsBaseFragment.
                // init runs on every selection, so each page must handle being initialised more
                // than once.
                NewsBaseFragment fragment = (NewsBaseFragment) adapter.getItem(position);
                fragment.init();
                // Records the active page so that onPause logging and getCurrentPage can find it.
                adapter.setSelectedPosition(position);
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
        LogUtil.e("yong fragment onPause,selected:" + adapter.getSelectedPosition());
        // When a synthesizer exists, speech is stopped and an UpdateVoicePlayEvent is posted with
        // play set to false and the tid, position and nid stored in spu, so subscribers can reset
        // that item's play state. The stored values are then set to empty strings, so a later
        // pause posts empty values.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Pausing on hide and restarting on show keep video in step with visibility when this
            // fragment is switched with hide and show calls rather than being replaced.
            NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
        } else {
            NiceVideoPlayerManager.instance().restartNiceVideoPlayer();
        }
    }

    /**
     * Returns the page at the adapter's recorded selected position, or null if readTitleData has
     * not yet created the adapter.
     */
    public Fragment getCurrentPage() {
        if (adapter != null) {
            return adapter.getItem(adapter.getSelectedPosition());
        }
        return null;
    }
}
