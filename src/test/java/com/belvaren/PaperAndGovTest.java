/*
 * Drives the newspaper and government-service screens under Robolectric against a stub server,
 * checking what they list and which addresses their web views load. The paper test hosts
 * NewsPaperFragment, waits for its grid to fill, and taps a paper. It then starts the captured
 * intent and checks the BaozhiActivity title and page. The government tests start ZY_ZWActivity or
 * Zwfw_WebViewActivity with a "nid" or "tag" extra and inspect the fragment or web view that
 * screen builds. The private helpers build explicit intents, find the fragment in the column
 * container, and read the pages of its pager.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.ui.activity.ZY_ZWActivity;
import com.belvaren.ui.activity.Zwfw_WebViewActivity;
import com.belvaren.ui.fragments.BaozhiActivity;
import com.belvaren.ui.fragments.NewsPaperFragment;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The newspaper grid and a paper; the government columns and the government site pages. */
@RunWith(RobolectricTestRunner.class)
public class PaperAndGovTest {

    @Before
    public void setUp() {
        // The server is started before every test, so each screen's first request already finds
        // the stub's answers.
        Host.startServer();
    }

    @Test
    public void paperGridListsTheSitesPapersAndOneOpens() throws Exception {
        FragmentActivity shelf = MagazineTest.host(new NewsPaperFragment());
        GridView grid = shelf.findViewById(R.id.newspapergv);
        // Waiting for both a set adapter and exactly two child rows means the grid has been filled
        // from the server's answer, not merely created.
        assertTrue(Host.runUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 15000));
        // texts joins each row's text with a trailing newline, so the two papers give two lines in
        // grid order.
        assertEquals("城市日报\n城市晚报\n", Host.texts(grid));
        // Child 1 is the second row, 城市晚报, which is why the paper's title is expected to be 城市晚报.
        Host.tap(grid.getChildAt(1));
        // The tap only records the intent it asked to start, so the test takes it and starts it
        // itself.
        Intent open = Host.nextStarted(shelf);
        assertEquals(BaozhiActivity.class.getName(), open.getComponent().getClassName());
        BaozhiActivity paper = Host.start(open);
        assertEquals("城市晚报", paper.getTitle().toString());
        // The layout holds the SDK's WebView wrapper; getView gives the platform WebView inside
        // it, whose shadow records the last loaded URL.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) paper.findViewById(R.id.webview_id)).getView();
        // Only the path is compared because the host part comes from the stub server's address.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/Uploads/paper/evening.html"));
        Host.tap(paper.findViewById(R.id.ad_detail_bak));
        assertTrue(paper.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void governmentPictureOpensItsColumnsEachWithItsEntryPage() throws Exception {
        // nid 20001 is a subject the stub answers with columns; the next test uses 29999 for a
        // subject it does not know.
        ZY_ZWActivity gov = Host.start(intent(ZY_ZWActivity.class).putExtra("nid", "20001"));
        // The fragment in zy_zwactivity_fm appears only after the subject's answer arrives, so the
        // test polls until it exists.
        assertTrue(Host.runUntil(() -> column(gov) != null, 15000));
        // The tap replaces what the container shows, so column(gov) is looked up again below, and
        // its view is then the pager of columns.
        Host.tap(column(gov).getView());
        // The condition never holds, so the wait simply runs for its whole 300 span and lets the
        // columns load.
        Host.runUntil(() -> false, 300);
        ViewPager columns = (ViewPager) column(gov).getView();
        assertEquals("办事指南\n政策解读\n", Host.texts(columns));
        // Each column's page loads a list URL that ends in its column id: position 0 loads 401 and
        // position 1 loads 402.
        assertTrue(loaded(columns, 0).endsWith("/Subject/getThirdList/columnid/401"));
        // The page is moved to item 1 before its URL is read, so that page has loaded by then.
        columns.setCurrentItem(1);
        Host.runUntil(() -> false, 300);
        assertTrue(loaded(columns, 1).endsWith("/Subject/getThirdList/columnid/402"));
        Host.save(gov, "gov-columns");
    }

    @Test
    public void unknownGovernmentSubjectShowsServersMessage() {
        // Clearing earlier toasts keeps a toast from another test from satisfying the wait below.
        ShadowToast.reset();
        Host.start(intent(ZY_ZWActivity.class).putExtra("nid", "29999"));
        assertTrue(Host.runUntil(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    @Test
    public void governmentSitePageOfItsTag() throws Exception {
        // tag "2" selects the 政务公开 page, whose heading and address are asserted below.
        Zwfw_WebViewActivity site = Host.start(intent(Zwfw_WebViewActivity.class).putExtra("tag", "2"));
        assertEquals("政务公开", ((TextView) site.findViewById(R.id.zwfw_tv_content)).getText().toString());
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) site.findViewById(R.id.webview_zwfw)).getView();
        assertEquals("http://www.szgm.gov.cn/sjfb/", shadowOf(page).getLastLoadedUrl());
        // The page at the loaded address is fetched again, and its title must match the heading
        // shown above it.
        assertTrue(new String(ForumTest.fetch(shadowOf(page).getLastLoadedUrl(), null), StandardCharsets.UTF_8).contains("<title>政务公开</title>"));
        View back = site.findViewById(R.id.zwfw_bak);
        // MediaPagesTest.above checks that the back control is laid out above the web page.
        assertTrue(MediaPagesTest.above(back, page));
        Host.tap(back);
        assertTrue(site.isFinishing());
    }

    private static Intent intent(Class<? extends Activity> screen) {
        // An explicit intent against the Robolectric application, started by Host.start.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Fragment column(FragmentActivity a) {
        // Gives null until the activity has put a fragment in its container, which is what the
        // poll in the column test relies on.
        return a.getSupportFragmentManager().findFragmentById(R.id.zy_zwactivity_fm);
    }

    /** the URL that the column page at position loaded */
    private static String loaded(ViewPager columns, int position) {
        // The cast reaches FragmentPagerAdapter.getItem, which returns the page fragment at that
        // position; its view is the WebView being checked.
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) columns.getAdapter()).getItem(position);
        // String.valueOf turns a missing URL into "null", so the caller's endsWith fails instead
        // of throwing.
        return String.valueOf(shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
