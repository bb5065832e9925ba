package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.PindaoDetailActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.NewsItemRecycleViewFragment;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home feed, from the app's start: channel tabs, their news from the server, load more, the router. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewsFeedTest {

    @Test
    public void homeShowsChannelTabsWithNewsLoadsMoreAndOpensItems() throws Exception {
        FragmentActivity main = (FragmentActivity) AppLauncher.launch("feed-");
        NewsFragment home = (NewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment).findFirst().get();
        ViewPager pager = home.getView().findViewById(R.id.news_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));

        // 推荐 loads by itself, 本地 when its tab is chosen (pages are moved at once: a ViewPager's
        // scroll to a page runs on drawn frames, which Robolectric does not draw)
        assertTrue(Host.runUntil(() -> items(pager, 0).size() > 0, 15000));
        pager.setCurrentItem(1, false);
        assertTrue(Host.runUntil(() -> items(pager, 1).size() == 15, 15000));
        assertEquals("176", items(pager, 1).get(0).getTid());

        // load more: 本地 has 16 news, the second page brings the last one
        NewsItemRecycleViewFragment local = page(pager, 1);
        local.onLoadMore(null);
        assertTrue(Host.runUntil(() -> items(pager, 1).size() == 16, 15000));

        // an article opens the article screen with its id
        NewsBean article = items(pager, 1).get(0);
        Host.tap(row(local, 0));
        Intent open = Host.nextStarted(main);
        assertEquals(XF_NewsHtmlDetailActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(article.getNid(), ((NewsBean) open.getSerializableExtra("newbean")).getNid());

        // 科技 has no news: the list stays empty and says so
        pager.setCurrentItem(3);
        assertTrue(Host.runUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(0, items(pager, 3).size());

        // an album item of 文体 opens the album screen
        pager.setCurrentItem(4, false);
        assertTrue(Host.runUntil(() -> items(pager, 4).size() > 0, 15000));
        List<NewsBean> sport = items(pager, 4);
        int album = 0;
        while (!"2".equals(sport.get(album).getRtype())) {
            album++;
        }
        Host.tap(row(page(pager, 4), album));
        open = Host.nextStarted(main);
        assertEquals(NewsAlbumActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sport.get(album).getNid(), ((NewsBean) open.getSerializableExtra("newbean")).getNid());
    }

    /** The home banner's grid shows 推荐's child channels (and the headlines of 518); each cell opens its screen. */
    @Test
    public void homeBannerGridOpensEachChildChannel() throws Exception {
        FragmentActivity main = (FragmentActivity) AppLauncher.launch("grid-");
        NewsFragment home = (NewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment).findFirst().get();
        ViewPager pager = home.getView().findViewById(R.id.news_pager);
        assertTrue(Host.runUntil(() -> items(pager, 0).size() > 0, 15000));
        com.belvaren.custorm.NewsBannerTheme banner = Host.field(page(pager, 0), "banner");
        android.view.View header = banner.getView();
        RecyclerView grid = header.findViewById(R.id.childlist);
        assertTrue(Host.runUntil(() -> grid.getAdapter() != null, 15000));
        Host.save(main, "grid-5-home-banner");
        assertEquals("专题\n民心桥\n生活查询\n公交新线\n财经\n街区\n", Host.texts(grid));
        assertEquals("全市今冬供暖工作全面启动", ((android.widget.TextView) header.findViewById(R.id.news1_tv)).getText().toString());

        Class<?>[] opens = {com.belvaren.ui.activity.ZhuanTiActivityNew.class, null,
                com.belvaren.ui.activity.ShengHuoChaXunActivity.class, com.belvaren.ui.activity.WebViewActivity.class,
                PindaoDetailActivity.class};
        for (int i = 0; i < opens.length; i++) {
            Host.tap(grid.getChildAt(i));
            Intent open = Host.nextStarted(main);
            if (opens[i] == null) {
                // 民心桥 is the main screen's page 1
                Host.runUntil(() -> false, 300);
                assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isVisible()
                        && f instanceof com.belvaren.ui.fragments.ShuJiXinXiangFragmentNew));
                // back to the home page, where the grid is
                MainPagesTest.tap((com.belvaren.ui.activity.MainActivity) main, R.id.main_tab_home);
                continue;
            }
            assertEquals(opens[i].getName(), open.getComponent().getClassName());
            Activity screen = Host.start(open);
            Host.runUntil(() -> false, 500);
            Host.save(screen, "grid-cell-" + i);
        }
    }

    /** A channel's own page (the banner's channel grid opens it with the channel's tid and name) lists its news. */
    @Test
    public void channelPageListsItsChannelsNews() throws Exception {
        Host.startServer();
        NewsBean channel = new NewsBean();
        channel.setTid("312");
        channel.setTidname("财经");
        PindaoDetailActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), PindaoDetailActivity.class)
                .putExtra("bean", channel));
        assertTrue(Host.runUntil(() -> {
            RecyclerView list = page.findViewById(R.id.news_item_sv);
            return list != null && list.getAdapter() != null
                    && ((NewsItemRecycleViewAdapter) list.getAdapter()).getAdapterData().size() == 15;
        }, 15000));
        RecyclerView list = page.findViewById(R.id.news_item_sv);
        assertEquals("312", ((NewsItemRecycleViewAdapter) list.getAdapter()).getAdapterData().get(0).getTid());
        Host.save(page, "channel-page");

        // 返回, in the title bar above the list, closes the page
        android.view.View back = page.findViewById(R.id.pindao_back);
        assertTrue(MediaPagesTest.above(back, list));
        Host.tap(back);
        assertTrue(page.isFinishing());
    }

    private static NewsItemRecycleViewFragment page(ViewPager pager, int i) {
        return (NewsItemRecycleViewFragment) ((com.belvaren.adapter.NewsFragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The row of the page's list that shows its item at this index, scrolled to as a user would. */
    private static android.view.View row(NewsItemRecycleViewFragment page, int index) {
        RecyclerView list = page.getView().findViewById(R.id.news_item_sv);
        int at = index + list.getAdapter().getItemCount() - ((NewsItemRecycleViewAdapter) list.getAdapter()).getAdapterData().size();
        list.scrollToPosition(at);
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(at) != null, 3000));
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private static List<NewsBean> items(ViewPager pager, int i) {
        NewsItemRecycleViewFragment f = page(pager, i);
        if (f.getView() == null) {
            return java.util.Collections.emptyList();
        }
        RecyclerView list = f.getView().findViewById(R.id.news_item_sv);
        return list.getAdapter() == null ? java.util.Collections.<NewsBean>emptyList()
                : ((NewsItemRecycleViewAdapter) list.getAdapter()).getAdapterData();
    }
}
