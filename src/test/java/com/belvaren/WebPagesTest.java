/*
 * Robolectric tests that drive the app's web screens: a travel channel's list items routed to
 * their web activities, praise on the vote page, the points mall's appJiaohu bridge switching main
 * tabs and opening campaign pages, and the mall reloading after sign-out. The static helpers are
 * shared by the tests: web and loaded read a screen's web view through its field name, signIn
 * stores a fixed user, and tapRow scrolls a list row into view before tapping it. Tests that reach
 * the server call Host.startServer first, and those that need a user call signIn before the screen
 * asks for one.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.GoMXQEvent;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.PindaoDetailActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.fragments.MallFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.ShuJiXinXiangFragmentNew;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.showwebview.JsHuDongInterface;
import com.valnevo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** H5 items through the content router, the appJiaohu bridge, the vote page and the points mall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

    /** The web view a screen loads its page into, as the screen holds it. */
    static android.webkit.WebView web(Object screen, String field) throws Exception {
        // The screen holds a Tencent X5 WebView; its getView result is cast to the platform
        // WebView so that Robolectric's shadow can report loaded addresses and registered
        // JavaScript interfaces.
        com.tencent.smtt.sdk.WebView wv = Host.field(screen, field);
        return (android.webkit.WebView) wv.getView();
    }

    /** The address the screen's web view last loaded, or null before the screen holds its web view. */
    static String loaded(Object screen, String field) {
        // Any failure while reading (no such field, field not yet set, a failed cast) becomes
        // null, so a screen without its web view makes the caller's assertEquals fail with both
        // values instead of throwing.
        try {
            return shadowOf(web(screen, field)).getLastLoadedUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The uid and mobile set here are checked later: the live page's bridge must report uid 1001
     * and must not contain the mobile number.
     */
    static void signIn() {
        UserBean user = new UserBean();
        user.setUid("1001");
        user.setUsername("reader01");
        user.setNickname("读者小林");
        user.setMobile("13800000001");
        SPUtil.getInstance().setUser(user);
    }

    @Test
    public void travelItemsOpenTheirWebScreensAtTheirAddresses() throws Exception {
        Host.startServer();
        NewsBean channel = new NewsBean();
        channel.setTid("317");
        channel.setTidname("旅游");
        PindaoDetailActivity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), PindaoDetailActivity.class)
                .putExtra("bean", channel));
        // Waits up to 15000 ms for exactly 5 items, because expected below holds 5 classes and row
        // i is checked against expected[i], so both the count and the server's item order matter.
        assertTrue(Host.runUntil(() -> {
            RecyclerView rv = list.findViewById(R.id.news_item_sv);
            return rv != null && rv.getAdapter() != null && ((NewsItemRecycleViewAdapter) rv.getAdapter()).getAdapterData().size() == 5;
        }, 15000));
        RecyclerView rows = list.findViewById(R.id.news_item_sv);
        List<NewsBean> items = ((NewsItemRecycleViewAdapter) rows.getAdapter()).getAdapterData();
        // signed out, the vote item asks for sign-in first
        tapRow(rows, 2);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(list).getComponent().getClassName());

        signIn();
        // Maps each web screen class to the name of the field that holds its web view; only
        // VoteActivity names its field html_wv.
        Map<Class<?>, String> screens = Map.of(HtmlActivity.class, "webView", WebViewActivityForZhibo.class, "webView",
                VoteActivity.class, "html_wv", MyHuodongActivity.class, "webView", WebViewActivity.class, "webView");
        Class<?>[] expected = {HtmlActivity.class, WebViewActivityForZhibo.class, VoteActivity.class, MyHuodongActivity.class, WebViewActivity.class};
        Activity screen = null;
        // For each row: tap it, check the class of the started screen by position (the item title
        // is the failure message), start that screen and compare the address it loaded with the
        // item's newsurl.
        for (int i = 0; i < items.size(); i++) {
            NewsBean nb = items.get(i);
            tapRow(rows, i);
            Intent open = Host.nextStarted(list);
            assertEquals(nb.getTitle(), expected[i].getName(), open.getComponent().getClassName());
            screen = Host.start(open);
            assertEquals(nb.getNewsurl(), loaded(screen, screens.get(expected[i])));
            if (screen instanceof WebViewActivityForZhibo) { // the live page asks its jzAppLive bridge who is signed in
                // The object registered as jzAppLive is the activity itself, so the cast lets the
                // test call getUserInfo directly and read the JSON it hands the page.
                String user = ((WebViewActivityForZhibo) shadowOf(web(screen, "webView")).getJavascriptInterface("jzAppLive")).getUserInfo();
                assertTrue(user, user.contains("\"uid\":\"1001\"") && !user.contains("13800000001"));
            }
        }
        // the page at the campaign item's address is the item's page
        try (InputStream in = new URL(items.get(3).getNewsurl()).openStream()) {
            // Item 3 is the campaign item opened in MyHuodongActivity; its address is fetched with
            // a plain URL stream and the page text must contain the campaign title.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("冬季旅游消费季 领券赢积分"));
        }
    }

    /** Scrolls the list to the item, as a user would, and taps its row. */
    static void tapRow(RecyclerView rows, int position) {
        // The holder only exists once the row is laid out; if it does not appear within 2000 ms,
        // the lookup below is null and tapping it throws.
        rows.scrollToPosition(position);
        Host.runUntil(() -> rows.findViewHolderForAdapterPosition(position) != null, 2000);
        Host.tap(rows.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void votePagePraiseCountsOnServer() throws Exception {
        Host.startServer();
        signIn();
        NewsBean nb = new NewsBean();
        nb.setNid("10303");
        nb.setTid("317");
        nb.setRtype("7");
        // rtype 7 together with the gotoVote and fromAct extras below makes VoteActivity build its
        // vote page for this item.
        nb.setNewsurl("https://act.newsapp.example/h5/10303.html");
        VoteActivity vote = Host.start(new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class)
                .putExtra("newbean", nb).putExtra("gotoVote", "others").putExtra("fromAct", "others"));
        // the page's bridge comes with the item's details from the server
        android.webkit.WebView page = web(vote, "html_wv");
        assertTrue(Host.runUntil(() -> shadowOf(page).getJavascriptInterface("appJiaohu") != null, 15000));
        // The condition is never true, so this runs the main looper for a fixed 1000 ms.
        Host.runUntil(() -> false, 1000); // the page's own praise state (Praise/isPraise) comes before a tap
        Host.tap(vote.findViewById(R.id.rl_newdetail_zan));
        assertTrue(Host.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        android.widget.TextView count = vote.findViewById(R.id.zan_number_tx);
        // One tap must raise the shown count to exactly 1; contentEquals is used because getText
        // returns a CharSequence.
        assertTrue(Host.runUntil(() -> "1".contentEquals(count.getText()), 15000));
        // After one praise the button must no longer take taps.
        assertTrue(!vote.findViewById(R.id.rl_newdetail_zan).isClickable());
        Host.save(vote, "web-vote");
    }

    @Test
    public void mallBridgeOpensMainPagesAndHandsThePageTheUser() throws Exception {
        // AppLauncher.launch returns the started main screen, which the test casts to
        // MainActivity.
        MainActivity main = (MainActivity) AppLauncher.launch("web-");
        MainPagesTest.tap(main, R.id.main_tab_mall);
        Fragment mall = MainPagesTest.shown(main);
        assertTrue(mall instanceof MallFragment);
        android.webkit.WebView page = web(mall, "fru_sv");
        JsHuDongInterface bridge = (JsHuDongInterface) shadowOf(page).getJavascriptInterface("appJiaohu");

        // signed out: the page asks, the app opens sign-in
        SPUtil.getInstance().setUser(null);
        // Signed out, getAppLogin returns null and starts the sign-in screen; once signed in it
        // returns code 1.
        assertNull(bridge.getAppLogin());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
        signIn();
        assertEquals("{\"code\":\"1\"}", bridge.getAppLogin());
        assertTrue(bridge.getAppUserInfo("{}").contains("\"uid\":\"1001\""));

        bridge.goMinXinQiaoPage();
        // Each fixed 300 ms wait runs the main looper so the fragment switch the bridge posted can
        // finish before the shown fragment is checked.
        Host.runUntil(() -> false, 300);
        assertTrue(MainPagesTest.shown(main) instanceof ShuJiXinXiangFragmentNew);
        bridge.goFirstPage();
        Host.runUntil(() -> false, 300);
        assertTrue(MainPagesTest.shown(main) instanceof NewsFragment);
        // the news banner's 民心桥 entry
        EventBus.getDefault().post(new GoMXQEvent());
        Host.runUntil(() -> false, 300);
        assertTrue(MainPagesTest.shown(main) instanceof ShuJiXinXiangFragmentNew);
        bridge.goJiFenMallPage();
        Host.runUntil(() -> false, 300);
        // The mall tab must show the very fragment instance opened at the start, not a new one.
        assertTrue(MainPagesTest.shown(main) == mall);

        // a campaign link: its page without share
        while (Host.nextStarted(main) != null) {
            // the main screens the bridge started
        }
        // The bridge takes a JSON object whose url field is the page address.
        bridge.openActivityPage("{\"url\":\"https://act.newsapp.example/h5/10304.html\"}");
        MyHuodongActivity campaign = Host.start(Host.nextStarted(main));
        assertEquals("https://act.newsapp.example/h5/10304.html", loaded(campaign, "webView"));
        assertEquals(View.GONE, campaign.findViewById(R.id.newdetail_share).getVisibility());
        Host.save(campaign, "web-campaign");
    }

    @Test
    public void signingOutTellsTheServerAndReloadsTheMall() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch("web-");
        MainPagesTest.tap(main, R.id.main_tab_mall);
        Fragment mall = MainPagesTest.shown(main);
        android.webkit.WebView page = web(mall, "fru_sv");
        // The app treats this broadcast action as sign-out.
        main.sendBroadcast(new Intent("com.belvaren.cms.quit"));
        Host.runUntil(() -> false, 300);
        // Robolectric's WebView loads nothing: tell the page's client it finished, as Android would
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Polls the mall's loadtimes field until it is -2, the value the mall reaches after the
        // reload; a failed read counts as not yet, so polling goes on until the 15000 ms limit.
        assertTrue(Host.runUntil(() -> {
            try {
                return (int) Host.field(mall, "loadtimes") == -2;
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // After sign-out the mall must have loaded its index address again.
        assertEquals("https://act.newsapp.example/front/mall/index.html#/", shadowOf(page).getLastLoadedUrl());
    }
}
