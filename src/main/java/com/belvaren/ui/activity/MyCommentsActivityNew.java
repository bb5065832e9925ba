/*
 * A "my comments" screen with two fragment tabs in a ViewPager. The "tabposition" extra decides
 * the tab order and which page opens first. When a page is selected, its fragment is initialised
 * (if attached) and the adapter records the position, which is saved on state save. The screen
 * registers the push receiver in onCreate and unregisters it in onDestroy. The video player is
 * released on stop and gets the first chance to handle back presses.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.ui.fragments.MyCommentsFragment;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.calmeza.ui.fragments.MyCommentsFragmentUGC;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCommentsActivityNew extends BaseActivity {
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.tablayout)
    private XTabLayout mTabTl;
    private NewsFragmentPagerAdapter adapter;
    private int currindex;

    private ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomments_new);
        x.view().inject(this);

        if (savedInstanceState != null) {
            currindex = savedInstanceState.getInt("position", 0);
        }
        getFragments();
        mTabTl.setupWithViewPager(pager);
        if (savedInstanceState != null) {
            pager.setCurrentItem(currindex);
        }

        registBR();
    }

    private void getFragments() {
        List<NewsBaseFragment> list = new ArrayList<>();
        String[] titles = {"普通稿件", "数字社区"};
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        // Each fragment keeps its own title. Position 0 gives MyCommentsFragment then
        // MyCommentsFragmentUGC. Any other value, such as 1, puts the UGC fragment first, and
        // setCurrentItem(1) then opens on MyCommentsFragment.
        int position = getIntent().getIntExtra("tabposition", 0);
        if (position == 0) {
            MyCommentsFragment base = MyCommentsFragment.newInstance(0);
            base.setTitle(titles[0]);
            list.add(base);
            MyCommentsFragmentUGC ugc = MyCommentsFragmentUGC.newInstance(1);
            ugc.setTitle(titles[1]);
            list.add(ugc);
            // When currindex is 1, the fragment in the second tab is flagged to refresh.
            if (currindex == 1) {
                ugc.setNeedRefresh(true);
            }
        } else {
            MyCommentsFragmentUGC ugc = MyCommentsFragmentUGC.newInstance(1);
            ugc.setTitle(titles[1]);
            list.add(ugc);
            MyCommentsFragment base = MyCommentsFragment.newInstance(0);
            base.setTitle(titles[0]);
            if (currindex == 1) {
                base.setNeedRefresh(true);
            }
            list.add(base);
        }
        adapter.setFragments(list);
        // The offscreen limit equals the page count (2 here), so both fragments stay alive while
        // the user switches tabs.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(position);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The cast relies on the adapter holding only NewsBaseFragment items. init runs
                // only for fragments already attached to an activity.
                NewsBaseFragment cfm = (NewsBaseFragment) adapter.getItem(arg0);
                if (cfm.getActivity() != null) {
                    cfm.init();
                }
                adapter.setSelectedPosition(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        unregistBR();
    }


    @Event({R.id.back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the adapter's last selected tab under "position".
            outState.putInt("position", adapter.getSelectedPosition());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases any playing video when the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the video player consumes the back press, the screen stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
}
