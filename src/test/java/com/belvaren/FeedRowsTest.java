/*
 * Robolectric tests of the home feed's horizontal rows, a live room and the district channel. Most
 * tests launch the whole app through `AppLauncher`, reach the home `NewsFragment`'s pager and one
 * of its pages, find a `HorizontalListView` row by a name it shows, scrolling the feed until it
 * appears, and tap a tile's card. `expect` then checks that the activity just started is of the
 * expected class, and `Host.start` opens it from that intent. Web screens are checked through the
 * last address their wrapped web view loaded, which `loaded` reads by reflection. The district
 * test adds a stored channel, relaunches, and picks another district in the column editor.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.HorizontalListView;
import com.belvaren.ui.activity.DingYueGuanLiActivity;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivityForZhibo;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.ui.activity.Mtq_WebViewActivity1;
import com.belvaren.ui.activity.PindaoDetailActivity;
import com.belvaren.ui.activity.StreetDetailActivity;
import com.belvaren.ui.activity.ZhiboHtmlActivity;
import com.belvaren.ui.fragments.LiveListFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.NewsItemFragmentSheQu_2;
import com.belvaren.utils.db.ChannelListDbTask;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The feed's horizontal account, media and street rows, a live room, the district channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedRowsTest {

    /** From the start: 推荐's account row opens an account and 'more' the account manager; its media and street rows open their pages. */
    @Test
    public void recommendedRowsOpenAccountsAndPages() throws Exception {
        // Page 0 of the home pager is 推荐; its feed list holds the rows.
        FragmentActivity main = (FragmentActivity) AppLauncher.launch("rows-");
        RecyclerView feed = page(main, 0).getView().findViewById(R.id.news_item_sv);
        // Each row is found by a name one of its tiles shows.
        HorizontalListView accounts = row(feed, "财经观察");
        HorizontalListView media = row(feed, "滨城电视台");
        HorizontalListView streets = row(feed, "南山街道");
        Host.save(main, "rows-1-recommended");

        Host.tap(tile(accounts, "财经观察", R.id.item_news_scroll_card));
        // `expect` checks the started intent, and `Host.start` then opens that screen from it.
        Activity account = Host.start(expect(main, DingYueHaoDetailActivity.class));
        assertTrue(Host.runUntil(() -> Host.texts(account.getWindow().getDecorView()).contains("本地企业年度出口额同比增长"), 15000));
        // The row's 'more' button lives in the row's parent, not in the row itself.
        Host.tap(((View) accounts.getParent()).findViewById(R.id.dyh_viewmore));
        // Only the intent is checked here; the account manager is not started.
        expect(main, DingYueGuanLiActivity.class);

        Host.tap(tile(media, "滨城电视台", R.id.item_xyq_card));
        // The two media tiles open different screens: 滨城电视台 a web page screen, 读特 a live page
        // screen, each loading its own address.
        Activity tv = Host.start(expect(main, Mtq_WebViewActivity1.class));
        assertTrue(Host.runUntil(() -> "https://web.example/media/tv.html".equals(loaded(tv)), 15000));
        Host.tap(tile(media, "读特", R.id.item_xyq_card));
        Activity live = Host.start(expect(main, HtmlActivityForZhibo.class));
        // Checked without waiting, unlike the two web page screens.
        assertEquals("https://web.example/media/dute.html", loaded(live));
        Host.tap(tile(streets, "南山街道", R.id.item_xyq_card));
        Activity street = Host.start(expect(main, Mtq_WebViewActivity1.class));
        assertTrue(Host.runUntil(() -> "https://web.example/street/nanshan.html".equals(loaded(street)), 15000));
        Host.save(street, "rows-2-street-page");
    }

    /** A media tile whose page the server does not find: the page check fails and nothing is loaded. */
    @Test
    public void mediaPageNotFoundIsNotLoaded() throws Exception {
        // This test launches no app, so it starts the stub server itself.
        Host.startServer();
        com.belvaren.modle.MTQBean gone = new com.belvaren.modle.MTQBean();
        gone.setNickname("停刊媒体");
        gone.setNewsurl("https://web.example/media/closed.html");
        // The screen is opened directly with a bean whose address the stub server does not find.
        Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), Mtq_WebViewActivity1.class).putExtra("bean", gone));
        Host.runUntil(() -> false, 3000);
        // After three seconds nothing is loaded, so `loaded` finds a null last address.
        assertEquals(null, loaded(page));
    }

    /** From the start: 推荐's channel grid opens 街区 (316303), whose street row opens a street's page; its 'more' the subscription library. */
    @Test
    public void streetRowOpensStreetPage() throws Exception {
        FragmentActivity main = (FragmentActivity) AppLauncher.launch("street-");
        // The channel grid sits in the private banner of page 0.
        com.belvaren.custorm.NewsBannerTheme banner = Host.field(page(main, 0), "banner");
        RecyclerView grid = banner.getView().findViewById(R.id.childlist);
        assertTrue(Host.runUntil(() -> Host.texts(grid).contains("街区"), 15000));
        // Every grid child whose text contains 街区 is tapped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Host.texts(grid.getChildAt(i)).contains("街区")) Host.tap(grid.getChildAt(i));
        }
        Activity channel = Host.start(expect(main, PindaoDetailActivity.class));
        // the street row's square tiles show only the street's picture
        HorizontalListView streets = row(channel.findViewById(R.id.news_item_sv), null);
        Host.save(channel, "rows-street-channel");
        // A null name picks the row's first tile.
        Host.tap(tile(streets, null, R.id.item_xyq_card));
        Activity street = Host.start(expect(channel, StreetDetailActivity.class));
        assertTrue(Host.runUntil(() -> Host.texts(street.getWindow().getDecorView()).contains("福田街道办事处"), 15000));
        Host.save(street, "rows-street-account");
        // The row's 'more' here opens the subscription library, checked by its 订阅库 text.
        Host.tap(((View) streets.getParent()).findViewById(R.id.dyh_viewmore));
        Activity library = Host.start(expect(channel, DingYueGuanLiActivity.class));
        assertTrue(Host.texts(library.getWindow().getDecorView()).contains("订阅库"));
    }

    /** A live room of the live list opens its page with the room's title. */
    @Test
    public void liveRoomOpensItsPage() throws Exception {
        Host.startServer();
        // `MagazineTest.host` shows the fragment in an activity; the list is read from that
        // activity.
        FragmentActivity host = MagazineTest.host(LiveListFragment.newInstance(0));
        RecyclerView rooms = host.findViewById(R.id.recycler_videolist_id);
        // The stub server gives exactly three rooms; a laid-out child is also needed before
        // tapping.
        assertTrue(Host.runUntil(() -> rooms.getAdapter().getItemCount() == 3 && rooms.getChildCount() > 0, 15000));
        // The first line of the list's text is taken as the first room's title.
        String title = Host.texts(rooms).split("\n")[0];
        Host.tap(rooms.getChildAt(0).findViewById(R.id.item_littlevideo_outlist_root));
        Activity room = Host.start(expect(host, ZhiboHtmlActivity.class));
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) room.findViewById(R.id.webview_id)).getView();
        // The room's page is handed to the web view as data, not as an address, so its HTML must
        // contain the title.
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains(title));
        Host.save(room, "rows-live-room");
        // The back button must finish the room.
        Host.tap(room.findViewById(R.id.ad_detail_bak));
        assertTrue(room.isFinishing());
    }

    /** From the start: the district channel, chosen, shows 福田's news; its location button picks 南山, whose news it then shows. */
    @Test
    public void districtChannelShowsTheChosenDistrictsNews() throws Exception {
        // The first launch sets up the stored channels; channel tid "180" is then added to the
        // chosen ones (`get()` fails the test if it is absent), and the second launch shows it.
        AppLauncher.launch("district-");
        ChannelListDbTask channels = new ChannelListDbTask(RuntimeEnvironment.getApplication());
        channels.addChoice(channels.findAll().stream().filter(c -> "180".equals(c.getTid())).findFirst().get());
        FragmentActivity main = (FragmentActivity) AppLauncher.launch("district-again-");
        ViewPager pager = pager(main);
        // With that choice added, page 5 is the district channel, titled 深圳各区.
        assertEquals("深圳各区", pager.getAdapter().getPageTitle(5));
        pager.setCurrentItem(5, false); // at once: the pager's scroll runs on drawn frames, which Robolectric does not draw
        NewsItemFragmentSheQu_2 district = (NewsItemFragmentSheQu_2) page(main, 5);
        View shown = district.getView();
        assertTrue(Host.runUntil(() -> Host.texts(shown).contains("福田区口袋绿地新增二十处"), 15000));

        // Location permissions are granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Host.tap(shown.findViewById(R.id.location_changetv));
        // A short wait for the tap to start the editor.
        Host.runUntil(() -> false, 300);
        Intent open = expect(main, MyEditColumnActivity.class);
        // The editor is built with a controller rather than `Host.start`, so the test can drive
        // its lifecycle after it finishes.
        ActivityController<MyEditColumnActivity> editor = Robolectric.buildActivity(MyEditColumnActivity.class, open).setup();
        GridView grid = editor.get().findViewById(R.id.choise_sv);
        Host.save(editor.get(), "district-editor");
        int at = 0;
        // Walks the grid's adapter positions until the item named 南山.
        while (!"南山".equals(((com.belvaren.modle.CityChannelBean) grid.getAdapter().getItem(at)).getCnname())) {
            at++;
        }
        // Grid children exist only for shown items, so the child index is the adapter position
        // less the first visible position.
        Host.tap(grid.getChildAt(at - grid.getFirstVisiblePosition()));
        assertTrue(editor.get().isFinishing());
        // The finished editor is taken through its remaining lifecycle steps before the feed is
        // checked.
        editor.pause().stop().destroy();
        // The list must show 南山's news and no longer 福田's.
        assertTrue(Host.runUntil(() -> Host.texts(shown).contains("南山区科技企业孵化器扩容")
                && !Host.texts(shown).contains("福田区口袋绿地新增二十处"), 15000));
        assertEquals("南山", ((android.widget.TextView) shown.findViewById(R.id.mylocation_tv)).getText().toString());
        Host.save(main, "district-nanshan");
    }

    private static ViewPager pager(FragmentActivity main) {
        // The home screen is the first `NewsFragment` among the activity's fragments; its view
        // holds the news pager.
        NewsFragment home = (NewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment).findFirst().get();
        return home.getView().findViewById(R.id.news_pager);
    }

    private static Fragment page(FragmentActivity main, int i) {
        // Page `i` is taken from the pager's adapter; the tests read its view and private fields.
        return ((NewsFragmentPagerAdapter) pager(main).getAdapter()).getItem(i);
    }

    /** The feed's horizontal row that shows this name (or, null, its first row), scrolled to until it is shown. */
    private static HorizontalListView row(RecyclerView feed, String name) {
        // One-element arrays let the polled lambda keep the found row and the scroll position
        // across polls.
        HorizontalListView[] found = new HorizontalListView[1];
        int[] at = {0};
        assertTrue(name, Host.runUntil(() -> {
            if (feed.getAdapter() == null || feed.getAdapter().getItemCount() == 0) {
                return false;
            }
            found[0] = find(feed, name);
            if (found[0] == null) {
                // Each failed poll scrolls one position further, wrapping by the item count, so
                // off-screen rows get bound and searched.
                feed.scrollToPosition(at[0]++ % feed.getAdapter().getItemCount());
            }
            return found[0] != null;
        }, 20000));
        return found[0];
    }

    private static HorizontalListView find(View v, String name) {
        // Depth-first search: a row matches only if its first child already holds tiles and, when
        // a name is given, its text contains that name.
        if (v instanceof HorizontalListView && ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildCount() > 0
                && (name == null || Host.texts(v).contains(name))) {
            return (HorizontalListView) v;
        }
        // Children are searched in order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            HorizontalListView a = find(((ViewGroup) v).getChildAt(i), name);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** The card of the row's tile with this name (or, null, its first tile). */
    private static View tile(HorizontalListView row, String name, int card) {
        // A row's tiles are the children of its first child.
        ViewGroup tiles = (ViewGroup) row.getChildAt(0);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name == null || Host.texts(tiles.getChildAt(i)).contains(name)) {
                return tiles.getChildAt(i).findViewById(card);
            }
        }
        // No matching tile fails the test with the missing name.
        throw new AssertionError(name + " not in the row");
    }

    private static Intent expect(Activity from, Class<?> screen) {
        // A null intent fails with the expected screen's simple name as the message.
        Intent open = Host.nextStarted(from);
        assertNotNull(screen.getSimpleName(), open);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }

    /** The address the screen's (X5) web view last loaded. */
    private static String loaded(Activity screen) {
        // Walks up the class chain, since `getDeclaredField` sees only one class's own fields and
        // `webView` may be declared in a superclass.
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("webView");
                f.setAccessible(true);
                return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) f.get(screen)).getView()).getLastLoadedUrl();
            } catch (ReflectiveOperationException e) {
                // declared further up
            }
        }
        // No class in the chain declares `webView`.
        return null;
    }
}
