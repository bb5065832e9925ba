/*
 * Robolectric tests that drive the web community screens against the stub server, which each test
 * starts first. Robolectric's WebView renders nothing and only records what it was told to load.
 * So each check fetches that URL again from the stub server and looks for the expected text. The
 * tests cover a board's post list opening one post, the start fragment's page, how the fragment's
 * link handler treats a community link versus an outside one, and the page loaded for a signed-in
 * user.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import com.belvaren.modle.ForumListItem2;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.forum2.Form2ContentActivity;
import com.belvaren.ui.fragments.forum2.Form2NewsActivity;
import com.belvaren.ui.fragments.forum2.Forum2Fragment;
import com.belvaren.utils.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The web community, its start page, a board's posts and one post, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Forum2Test {

    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Fetches the recorded URL as a plain GET (null body) through ForumTest.fetch and decodes the
     * bytes as UTF-8, giving the HTML the WebView would have shown.
     */
    private static String page(WebView wv) throws Exception {
        return new String(ForumTest.fetch(shadowOf(wv).getLastLoadedUrl(), null), StandardCharsets.UTF_8);
    }

    @Test
    public void boardListsTheServersPostsAndOneOpens() throws Exception {
        ForumListItem2 board = new ForumListItem2();
        board.setFid("31");
        board.setTitle("城事杂谈");
        // The board goes in as the "fmb" extra, and the title checked next must come from this
        // object's title.
        Form2NewsActivity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), Form2NewsActivity.class)
                .putExtra("fmb", board));
        assertEquals("城事杂谈", ((TextView) a.findViewById(R.id.news_detail_title_content)).getText().toString());
        PullToRefreshListView posts = a.findViewById(R.id.pulltorefresh_lv);
        // Polls for up to 15 s, running the main looper and any started services, until the list
        // shows this post.
        assertTrue(Host.runUntil(() -> Host.texts(posts).contains("老街那家肠粉店搬到哪里了"), 15000));
        Host.save(a, "forum2-posts");
        String shown = Host.texts(posts);
        // The first post's text must appear before the second one's in the collected list text,
        // which walks the rows top to bottom.
        assertTrue(shown, shown.indexOf("【版规】城事杂谈发帖须知") < shown.indexOf("老街那家肠粉店搬到哪里了"));

        // The pull-to-refresh header counts as row 0, so row 3 is the third post.
        Form2ContentActivity post = ForumTest.open(a, posts, 3);
        // A condition that never holds just runs the looper for about 300 ms, giving the content
        // fragment time to load its page.
        Host.runUntil(() -> false, 300);
        // The content fragment's root view is itself the WebView.
        WebView wv = (WebView) post.getSupportFragmentManager().findFragmentById(R.id.forum2_content_fm).getView();
        String page = page(wv);
        assertTrue(page, page.contains("听说明年开通") && page.contains("官方说明年五月前后。"));
        // 写评论, signed out, asks for the sign-in first
        Host.tap(post.findViewById(R.id.newsdetails_title_pl));
        // Tapping the comment button while signed out only records an intent; its target must be
        // the sign-in screen.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(post).getComponent().getClassName());
    }

    @Test
    public void communityStartPageShowsTheBoardsAndTheirPosts() throws Exception {
        Forum2Fragment f = new Forum2Fragment();
        ForumTest.host(f);
        // The layout holds the SDK's WebView wrapper, whose getView gives the Android WebView that
        // Robolectric shadows.
        com.tencent.smtt.sdk.WebView wv = f.getView().findViewById(R.id.fru_sv);
        String page = page((WebView) wv.getView());
        assertTrue(page, page.contains("城事杂谈") && page.contains("地铁三号线延长线什么时候通车"));
    }

    /** A post's link to an outside site opens in the browser, not in the page that holds the bridges; the community's own stay. */
    @Test
    public void outsideLinkLeavesTheCommunityPage() {
        Forum2Fragment f = new Forum2Fragment();
        FragmentActivity a = ForumTest.host(f);
        WebView wv = (WebView) ((com.tencent.smtt.sdk.WebView) f.getView().findViewById(R.id.fru_sv)).getView();
        String own = "https://community.example/hzpd/index.php?m=forum&c=forumThread&a=viewThread&tid=101";
        // Calls the client as the WebView would for a tapped link; a community URL is loaded in
        // place and becomes the last loaded URL.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, own);
        assertEquals(own, shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.example.org/news.html");
        // An outside URL leaves the last loaded URL unchanged.
        assertEquals(own, shadowOf(wv).getLastLoadedUrl());
        // The outside URL goes instead to an ACTION_VIEW intent started from the host activity.
        Intent out = Host.nextStarted(a);
        assertEquals(Intent.ACTION_VIEW + " https://www.example.org/news.html", out.getAction() + " " + out.getDataString());
    }

    /** A signed-in user with one sign-in sync address gets the community page itself. */
    @Test
    public void oneSyncAddressLoadsTheCommunity() {
        UserBean user = new UserBean();
        user.setUid("1001");
        user.setSynclogin(new String[] {"https://community.example/api/uc.php?time=1&code=c1"});
        // The user is stored before the fragment is built, so the fragment sees a signed-in user
        // with exactly one sync address.
        SPUtil.getInstance().setUser(user);
        Forum2Fragment f = new Forum2Fragment();
        ForumTest.host(f);
        WebView wv = (WebView) ((com.tencent.smtt.sdk.WebView) f.getView().findViewById(R.id.fru_sv)).getView();
        // Only the prefix is checked: the loaded URL must be a plugin.php page on the community
        // host, not the sync address itself.
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("https://community.example/plugin.php"));
    }
}
