/*
 * Reaches the main screen's other pages from the app's start, either through the bottom tabs or by
 * posting GoMainEvent with a page position. shown, tap and go are also used by the letters and
 * feed tests. tap and go let pending work run for half a second before the test reads what is
 * shown.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.modle.event.GoMainEvent;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.SeachActivity;
import com.belvaren.ui.fragments.MallFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.ShitingFragment;
import com.belvaren.ui.fragments.ShuJiXinXiangFragmentNew;
import com.valnevo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The main screen's pages beyond the news page: its tabs and GoMainEvent reach them. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {

    /**
     * Returns the first fragment in the manager's list that is added, not hidden and has a view,
     * so the manager's order decides the result when several qualify; returns null when none does.
     */
    static Fragment shown(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    static void tap(MainActivity main, int tabId) {
        Host.tap(main.findViewById(tabId));
        // The condition is never true, so this spends the full 500 ms letting the tab switch run.
        Host.runUntil(() -> false, 500);
    }

    /**
     * Posts the event on the default EventBus and then lets half a second pass for the page
     * switch.
     */
    static void go(int position) {
        GoMainEvent e = new GoMainEvent();
        e.setPagePosition(position);
        EventBus.getDefault().post(e);
        Host.runUntil(() -> false, 500);
    }

    @Test
    public void mallTabShowsMallPageGoMainEventReturnsToItSearchOpens() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch("pages-");
        tap(main, R.id.main_tab_mall);
        Fragment mall = shown(main);
        assertTrue(mall instanceof MallFragment);
        // The mall page's web view is read from the private field fru_sv; the test relies on its
        // getView being a platform WebView, so that the shadow can report the loaded URL.
        com.tencent.smtt.sdk.WebView wv = Host.field(mall, "fru_sv");
        android.webkit.WebView view = (android.webkit.WebView) wv.getView();
        assertEquals("https://act.newsapp.example/front/mall/index.html#/", shadowOf(view).getLastLoadedUrl());

        // Position 0 shows the news page, and position 4 brings back the same mall fragment
        // instance rather than a new one.
        go(0);
        assertTrue(shown(main) instanceof NewsFragment);
        go(4);
        assertTrue(shown(main) == mall);

        Host.tap(main.findViewById(R.id.main_top_search));
        assertEquals(SeachActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void minxinqiaoAndShitingTabsShowTheirPages() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch("pages-");
        tap(main, R.id.main_tab_mxq);
        Fragment mxq = shown(main);
        assertTrue(mxq instanceof ShuJiXinXiangFragmentNew);
        String tabs = Host.texts(mxq.getView());
        assertTrue(tabs, tabs.contains("光明城事") && tabs.contains("市民来信"));

        tap(main, R.id.main_tab_shiting);
        Fragment shiting = shown(main);
        assertTrue(shiting instanceof ShitingFragment);
        tabs = Host.texts(shiting.getView());
        assertTrue(tabs, tabs.contains("电视") && tabs.contains("短视频") && tabs.contains("直播"));
        ViewPager pager = Host.field(shiting, "pager");
        // The 视听 page opens on its second tab, index 1, rather than the first.
        assertEquals(1, pager.getCurrentItem());
    }
}
