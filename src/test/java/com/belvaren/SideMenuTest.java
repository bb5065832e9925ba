/*
 * Tests the side menu Rightfragment_zqzx and ShopFragment, each hosted through MagazineTest.host
 * with a stub server and no stored user at the start of every test. The menu test taps rows
 * through opened(), which also starts each captured intent. It checks that the login row leads to
 * LoginActivity before sign-in and that the other rows lead to the user's screens after. The shop
 * test compares the web view's last address, and the page the stub serves there, in three states:
 * signed out, after a sign-in, and after an ACTION_USER broadcast with a new token.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyCollectActivity;
import com.belvaren.ui.activity.MyCommentsActivityNew;
import com.belvaren.ui.activity.MyUserActivity;
import com.belvaren.ui.fragments.Rightfragment_zqzx;
import com.belvaren.ui.fragments.ShopFragment;
import com.belvaren.utils.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The old side menu (Rightfragment_zqzx) and shop page (ShopFragment, the server's group-buy page), once left out of the build. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Before
    public void setUp() {
        Host.startServer();
        // Clearing the stored user makes each test begin signed out.
        SPUtil.getInstance().setUser(null);
    }

    @Test
    public void menuLinesOpenTheUsersScreens() {
        FragmentActivity menu = MagazineTest.host(new Rightfragment_zqzx());
        // With no user stored, the login row opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened(menu, R.id.zq_right_btn_login).getComponent().getClassName());
        UserBean user = new UserBean();
        user.setUid("1001");
        // The same menu instance routes differently once a user is stored, so the rows read the
        // user at the moment they are tapped.
        SPUtil.getInstance().setUser(user);
        assertEquals(MyUserActivity.class.getName(), opened(menu, R.id.zq_right_iv_user).getComponent().getClassName());
        assertEquals(MyCommentsActivityNew.class.getName(), opened(menu, R.id.zq_right_ll_comments).getComponent().getClassName());
        Intent favourites = opened(menu, R.id.zq_right_ll_collections);
        assertEquals(MyCollectActivity.class.getName(), favourites.getComponent().getClassName());
        // The favourites screen is told which list to show through the "type" extra, "collection".
        assertEquals("collection", favourites.getStringExtra("type"));
    }

    /** Signed out, the shop shows the server's sign-out page; signed in (a shipped user, given a token at sign-in), the user's group-buy page, when it opens and when the user signs in. */
    @Test
    public void shopShowsGroupBuyOnceSignedIn() throws Exception {
        FragmentActivity shop = MagazineTest.host(new ShopFragment());
        WebView page = ((PullToRefreshWebView) shop.findViewById(R.id.shope_wv)).getRefreshableView();
        // Signed out, the shop loads the server's logout address.
        assertEquals("http://shop.example/app.php?m=user&a=logout", shadowOf(page).getLastLoadedUrl());
        assertTrue(shown(page).contains("<p>登录后参加团购</p>"));
        // After this phone-and-password sign-in the stored user's token is tk1001, as the next
        // address shows.
        LettersTest.signIn("13800000001", "123456");
        // A new fragment is hosted so that its opening load reads the signed-in user.
        WebView opened = ((PullToRefreshWebView) MagazineTest.host(new ShopFragment()).findViewById(R.id.shope_wv)).getRefreshableView();
        assertEquals("https://shop.example/app.php?m=groupbuy&a=index&token=tk1001", shadowOf(opened).getLastLoadedUrl());
        assertTrue(shown(opened).contains("<p>读者小林 的团购</p>"));
        UserBean user = new UserBean();
        user.setToken("tk1012");
        SPUtil.getInstance().setUser(user);
        // A user with token tk1012 is stored and ACTION_USER is broadcast; the first shop fragment
        // reloads with the new token without being recreated.
        shop.sendBroadcast(new Intent(Rightfragment_zqzx.ACTION_USER));
        // The broadcast is handled on the main looper, which this wait lets run.
        Host.runUntil(() -> false, 200);
        assertEquals("https://shop.example/app.php?m=groupbuy&a=index&token=tk1012", shadowOf(page).getLastLoadedUrl());
        assertTrue(shown(page).contains("<p>光明小李 的团购</p>"));
    }

    /** The page the server answers at the web view's last address. */
    private static String shown(WebView page) throws Exception {
        // The body the stub serves at the web view's last URL, decoded as UTF-8.
        return new String(ForumTest.fetch(shadowOf(page).getLastLoadedUrl(), null), StandardCharsets.UTF_8);
    }

    private static Intent opened(FragmentActivity menu, int line) {
        Host.tap(menu.findViewById(line));
        Intent next = Host.nextStarted(menu);
        // The target screen is also started, so its creation runs with the current user; the
        // intent is returned for checks of its class and extras.
        Host.start(next);
        return next;
    }
}
