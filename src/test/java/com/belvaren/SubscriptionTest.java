/*
 * Tests subscription accounts under Robolectric, with a stub server started before each test. It
 * covers following and unfollowing from the manager reached through the user centre, and the 我的订阅
 * screen (MyFocusActivity), including after a recreate. It also covers account and street pages
 * opened by VIEW intents, and account search. Follows are made by tapping a row's follow button,
 * found by the account's name through button() and find(), or the account page's button, and each
 * is confirmed by its toast. tab() reads a category page of the library through its adapter, and
 * shown() picks the pager child at the pager's scroll position.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.MyFocusActivity;
import com.belvaren.utils.SPUtil;
import com.valnevo.R;

import q.rorbin.verticaltablayout.VerticalTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Subscription accounts, from the user centre's 我的订阅 and from an account's link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionTest {

    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void followedAccountIsListedUnderMineAndUnfollowingRemovesIt() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1002");
        user.setUcenterid("1002");
        user.setNickname("街坊老陈");
        // The user centre's subscriptions are tied to this stored user, uid 1002.
        SPUtil.getInstance().setUser(user);
        Activity centre = UserCentreTest.userCentre();
        Host.tap(centre.findViewById(R.id.mysubscriptions_layer));
        Activity manage = Host.start(Host.nextStarted(centre));
        // Page 0 of the manager's adapter is the user's own list and page 1 is the library.
        androidx.fragment.app.FragmentPagerAdapter pages = Host.field(manage, "adapter");
        View mine = pages.getItem(0).getView();
        View root = manage.getWindow().getDecorView();
        // Both conditions must hold: the library has loaded an account, and the user's list shows
        // its empty text.
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(root, "财经观察") && UserCentreTest.shows(mine, "暂无订阅"), 15000));

        // 订阅库's category 媒体: its first account is followed with a tap. A ViewPager scrolls to its page
        // on drawn frames, and Robolectric draws none: the manager's pager is moved at once, and
        // Host.save's drawing moves the category pager to the tapped tab
        androidx.viewpager.widget.ViewPager tabs = manage.findViewById(R.id.dygl_pager);
        tabs.setCurrentItem(1, false);
        // left_tab is the library's vertical list of categories, and tab 1 is 媒体.
        VerticalTabLayout categories = Host.field(pages.getItem(1), "left_tab");
        Host.tap(categories.getTabAt(1));
        Host.runUntil(() -> false, 1000);
        Host.save(manage, "subscriptions-library");
        TextView follow = button(pages.getItem(1).getView(), "财经观察");
        // "+订阅" shows that the account is not followed yet.
        assertEquals("+订阅", follow.getText().toString());
        Host.tap(follow);
        assertTrue(Host.runUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The user's list must now hold the account and no longer show the empty text.
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(mine, "财经观察") && !Host.texts(mine).contains("暂无订阅"), 15000));
        tabs.setCurrentItem(0, false);
        Host.save(manage, "subscriptions-mine");

        // The same account's button in the user's own list unfollows it.
        Host.tap(button(mine, "财经观察"));
        assertTrue(Host.runUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(Host.runUntil(() -> !UserCentreTest.shows(mine, "财经观察"), 15000));

        // 媒体's second account is on the screen and is followed with a tap
        tabs.setCurrentItem(1, false);
        // The button is looked for in the whole window, which now shows the library page again.
        TextView second = button(root, "文体周刊");
        // getGlobalVisibleRect is true only when part of the button is on screen, so the tap is
        // one a user could make.
        assertTrue(second.getGlobalVisibleRect(new Rect()));
        Host.tap(second);
        assertTrue(Host.runUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // A second tap on the same button unfollows what the first one followed.
        Host.tap(second);
        assertTrue(Host.runUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** 我的订阅 (MyFocusActivity): each category's tab lists only the followed accounts of that category; 返回 closes it. */
    @Test
    public void mySubscriptionsListEachCategorysFollowsAndCloseOnBack() throws Exception {
        signInFollowingAGovernmentAndAMediaAccount("1005");
        MyFocusActivity focus = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyFocusActivity.class));
        // The library fragment is kept as an Object because tab() reads its adapter by name.
        Object library = focus.getSupportFragmentManager().findFragmentById(R.id.myfocus_frame);
        // tab(library, 1) is not null once both category pages exist, and each page must list its
        // own follow.
        assertTrue(Host.runUntil(() -> tab(library, 1) != null && Host.texts(tab(library, 0)).contains("滨城发布")
                && Host.texts(tab(library, 1)).contains("财经观察"), 15000));
        Host.save(focus, "subscriptions-my-focus");
        // Each tab lists only its own category: 政务 without 财经观察, and 媒体 without 滨城发布.
        assertFalse(Host.texts(tab(library, 0)).contains("财经观察"));
        assertFalse(Host.texts(tab(library, 1)).contains("滨城发布"));
        Host.tap(focus.findViewById(R.id.backimg));
        assertTrue(focus.isFinishing());
    }

    /** 我的订阅 restored, as a rotation does: its category tabs and their follows are shown again, and a tab still switches. */
    @Test
    public void mySubscriptionsShowTheirTabsAndFollowsAgainAfterARestore() throws Exception {
        signInFollowingAGovernmentAndAMediaAccount("1006");
        // setup() runs the activity through create, start and resume before the first checks.
        ActivityController<MyFocusActivity> c = Robolectric.buildActivity(MyFocusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFocusActivity.class)).setup();
        Object before = c.get().getSupportFragmentManager().findFragmentById(R.id.myfocus_frame);
        assertTrue(Host.runUntil(() -> tab(before, 0) != null && Host.texts(tab(before, 0)).contains("滨城发布"), 15000));

        // recreate() destroys the activity and builds it again from its saved state, as a rotation
        // does.
        MyFocusActivity focus = c.recreate().get();
        androidx.fragment.app.Fragment library = focus.getSupportFragmentManager().findFragmentById(R.id.myfocus_frame);
        androidx.viewpager.widget.ViewPager pager = focus.findViewById(R.id.mypager);
        View root = focus.getWindow().getDecorView();
        // The page is found by scroll position instead of through the adapter, so the check reads
        // what the restored pager actually shows.
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(root, "我的订阅") && UserCentreTest.shows(root, "街道")
                && shown(pager) != null && Host.texts(shown(pager)).contains("滨城发布"), 15000));
        assertFalse(Host.texts(shown(pager)).contains("财经观察"));
        // the pages that Android restored are the pager's, not new ones beside them
        assertEquals(3, library.getChildFragmentManager().getFragments().size());

        // 媒体's tab turns the pager to that category's follows (Host.save draws the pager there)
        VerticalTabLayout categories = Host.field(library, "left_tab");
        // Tab 1 is 媒体, so the pager must move to item 1 and show only 财经观察.
        Host.tap(categories.getTabAt(1));
        Host.runUntil(() -> false, 1000);
        Host.save(focus, "subscriptions-my-focus-restored");
        assertEquals(1, pager.getCurrentItem());
        String media = Host.texts(shown(pager));
        // The joined text is the assertion's message, so a failure shows what the page held.
        assertTrue(media, media.contains("财经观察") && !media.contains("滨城发布"));
    }

    @Test
    public void accountLinkShowsItsProfileAndNewsAndFollows() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://account/5003"))
                .setClass(RuntimeEnvironment.getApplication(), DingYueHaoDetailActivity.class);
        DingYueHaoDetailActivity account = Host.start(link);
        View root = account.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(root, "文体周刊")
                && UserCentreTest.shows(root, "图集：城市马拉松赛道风采"), 15000));
        Host.save(account, "subscriptions-account");
        NewsItemListViewAdapter news = Host.field(account, "adapter");
        // The page lists 15 news items, and every one of them has tid 314.
        assertEquals(15, news.getCount());
        for (int i = 0; i < news.getCount(); i++) {
            assertEquals("314", news.getItem(i).getTid());
        }

        Host.tap(account.findViewById(R.id.dyh_detail_dybu));
        assertTrue(Host.runUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        Host.tap(account.findViewById(R.id.dyh_detail_backll));
        assertTrue(account.isFinishing());
        // Opening the same link again shows 已订阅, so the follow was kept by the server.
        DingYueHaoDetailActivity again = Host.start(link);
        assertTrue(Host.runUntil(() -> again.findViewById(R.id.dyh_detail_dybu) != null
                && "已订阅".contentEquals(((TextView) again.findViewById(R.id.dyh_detail_dybu)).getText()), 15000));
    }

    @Test
    public void streetLinkShowsTheStreetAccount() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://street/5004"))
                .setClass(RuntimeEnvironment.getApplication(), com.belvaren.ui.activity.StreetDetailActivity.class);
        Activity street = Host.start(link);
        View root = street.getWindow().getDecorView();
        // The page must show both the street's name and its office before it is saved.
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(root, "福田街道") && UserCentreTest.shows(root, "福田街道办事处"), 15000));
        Host.save(street, "subscriptions-street");
        Host.tap(street.findViewById(R.id.dyh_detail_backll));
        assertTrue(street.isFinishing());
    }

    @Test
    public void accountSearchFindsAccountsByName() throws Exception {
        Activity centre = UserCentreTest.userCentre();
        Host.tap(centre.findViewById(R.id.mysubscriptions_layer));
        Activity manage = Host.start(Host.nextStarted(centre));
        Host.tap(manage.findViewById(R.id.dygl_search));
        Activity search = Host.start(Host.nextStarted(manage));
        ((TextView) search.findViewById(R.id.search_edittext_id)).setText("周刊");
        // searchclick runs the account search on the box's text.
        Host.tap(search.findViewById(R.id.searchclick));
        View list = search.findViewById(R.id.search_listview_id);
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(list, "文体周刊"), 15000));
        Host.save(search, "subscriptions-search");
        // Exactly one account matches 周刊.
        assertEquals(1, ((android.widget.BaseAdapter) Host.field(search, "adapter")).getCount());
    }

    /** The page of the category tab i of 订阅库, or null before the categories come. */
    private static View tab(Object library, int i) {
        try {
            // Before the categories arrive the adapter field is null, and so tab() returns null.
            NewsFragmentPagerAdapter tabs = Host.field(library, "adapter");
            return tabs == null ? null : tabs.getItem(i).getView();
        } catch (Exception e) {
            // The reflective read's checked exception is rethrown unchecked, so tab() can be
            // called inside runUntil's lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in the user uid, who follows 滨城发布 (政务) and 财经观察 (媒体) from their account pages. */
    private static void signInFollowingAGovernmentAndAMediaAccount(String uid) throws Exception {
        UserBean user = new UserBean();
        user.setUid(uid);
        SPUtil.getInstance().setUser(user);
        // Each pair is an account id and the name its page must show.
        for (String[] account : new String[][]{{"5001", "滨城发布"}, {"5002", "财经观察"}}) {
            DingYueHaoDetailActivity page = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://account/" + account[0]))
                    .setClass(RuntimeEnvironment.getApplication(), DingYueHaoDetailActivity.class));
            // The page must show the account's name before the tap, so the follow acts on a loaded
            // account.
            assertTrue(Host.runUntil(() -> Host.texts(page.getWindow().getDecorView()).contains(account[1]), 15000));
            Host.tap(page.findViewById(R.id.dyh_detail_dybu));
            // Each follow must be confirmed before the next account page is opened.
            assertTrue(Host.runUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        }
    }

    /** The page that the pager shows, where it has scrolled to, or null before it has one there. */
    private static View shown(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager scrolls sideways, and its child order need not follow page order. With a
            // pager width w, item 1 has scrollX w, and the child whose left edge is w is the page
            // shown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // null means no child sits at the scroll position yet, for example before the restored
        // pager has laid out its pages.
        return null;
    }

    /** The follow button of the account's row in the list, as the screen shows it. */
    private static TextView button(View root, String account) {
        TextView name = find(root, account);
        // The account's name is the assertion's message, so a missing row names the account.
        assertNotNull(account, name);
        // The name's parent is the row, and the follow button is looked up in that row only.
        return ((View) name.getParent()).findViewById(R.id.dyhlistitem_dybu);
    }

    private static TextView find(View v, String text) {
        // A match needs both the row's name id and equal text; contentEquals compares the
        // CharSequence that the TextView holds.
        if (v.getId() == R.id.dyhlistitem_name && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // The search is depth-first in child order and returns the first match, or null when no
        // view matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
