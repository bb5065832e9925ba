/*
 * Exercises the magazine screens against the stub server, with the signed-in user cleared before
 * each test. host places a fragment into a bare FragmentActivity and is also used by other tests
 * for fragments that have no screen of their own. The first test goes from the covers to an
 * issue's contents, an article and its comments. The second starts an issue's screen directly from
 * a bean and checks praise: signed out it asks for sign-in, and once a user is set it counts one
 * praise and refuses a second. openFirstArticle is shared by both tests and leaves the article's
 * web view loaded.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.magazine.MagazineActivity;
import com.belvaren.ui.fragments.magazine.MagazineJazzyCoverFragment;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;
import com.belvaren.utils.SPUtil;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The magazine's covers, an issue's contents, an article, its comments and its praise. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MagazineTest {

    /** The fragment in a plain activity that the test gives it (the app opens it from nowhere). */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment and creates its view before this method returns, so
        // callers can look up views at once; a plain commit would leave the transaction pending.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    @Before
    public void setUp() {
        Host.startServer();
        // Clearing the stored user makes each test start signed out, whatever an earlier test left
        // behind.
        SPUtil.getInstance().setUser(null);
    }

    @Test
    public void coverOpensContentsArticleAndItsComments() throws Exception {
        FragmentActivity covers = host(new MagazineJazzyCoverFragment());
        View root = covers.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> Host.texts(root).contains("城市周刊 2026年第12期"), 15000));
        assertTrue(Host.texts(root).contains("城市周刊 2026年第11期"));
        // findViewById returns the first cover image in the tree, which opens that cover's issue.
        Host.tap(root.findViewById(R.id.szb_jazzy_iv));
        MagazineActivity magazine = Host.start(Host.nextStarted(covers));
        View page = magazine.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> Host.texts(page).contains("骑楼里的手艺人"), 15000));
        // Host.texts separates texts with newlines, so this checks that the 城市观察 section header is
        // directly followed by its article.
        assertTrue(Host.texts(page).contains("城市观察\n社区食堂的一天"));
        Host.save(magazine, "magazine-contents");

        WebView article = openFirstArticle(magazine);
        // The web view loads the server's article page for id 301, the first article of the issue.
        assertTrue(shadowOf(article).getLastLoadedUrl().endsWith("/Magazine/api/api/article_view/id/301"));
        TextView comments = magazine.findViewById(R.id.textview_detail_comment);
        // The count comes from the server after the article opens, so the test waits for "2"
        // rather than reading it at once.
        assertTrue(Host.runUntil(() -> "2".equals(comments.getText().toString()), 15000));
        Host.tap(magazine.findViewById(R.id.linearlayout_detail_comment));
        assertTrue(Host.runUntil(() -> Host.texts(page).contains("周末去拍照"), 15000));
        assertEquals("杂志评论", ((TextView) magazine.findViewById(R.id.stitle_tv_content)).getText().toString());
        Host.save(magazine, "magazine-comments");
    }

    @Test
    public void praiseAsksToSignInThenCountsOnce() throws Exception {
        // Starts the issue screen directly with a bean that carries only its id and name, skipping
        // the covers.
        MagazineActivity magazine = Host.start(new Intent(RuntimeEnvironment.getApplication(), MagazineActivity.class)
                .putExtra("magazine", issue()));
        openFirstArticle(magazine);
        View praise = magazine.findViewById(R.id.linearlayout_detail_praise);
        Host.tap(praise);
        // Signed out, the praise tap shows the 请登录 toast and also starts LoginActivity.
        assertTrue(Host.runUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(magazine).getComponent().getClassName());

        // A user with only a uid is stored directly in SPUtil, standing in for a real sign-in.
        UserBean user = new UserBean();
        user.setUid("1002");
        SPUtil.getInstance().setUser(user);
        TextView count = magazine.findViewById(R.id.textview_detail_praise);
        Host.tap(praise);
        assertTrue(Host.runUntil(() -> "1".equals(count.getText().toString()), 15000));
        Host.tap(praise);
        // A second praise by the same user is refused with 已赞过, and the count stays at 1.
        assertTrue(Host.runUntil(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals("1", count.getText().toString());
    }

    private static ZJMA_MagazineBean issue() {
        ZJMA_MagazineBean b = new ZJMA_MagazineBean();
        b.setId("3");
        b.setName("城市周刊 2026年第12期");
        return b;
    }

    /** Taps the contents' first article (row 1, under its section) and waits for its page. */
    private static WebView openFirstArticle(MagazineActivity magazine) throws java.io.IOException {
        ListView list = magazine.findViewById(R.id.magazine_directory_lv);
        // Waits until the adapter has more than one entry and at least two rows are laid out,
        // because child 1 is tapped next.
        Host.runUntil(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1, 15000);
        // Row 0 is the section header, so row 1 is the first article.
        Host.tap(list.getChildAt(1));
        WebView wv = magazine.findViewById(R.id.webview_detail);
        // String.valueOf turns a URL that has not been loaded yet into "null", which never
        // contains article_view, so the wait keeps going instead of failing on null.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).contains("article_view"), 15000));
        assertEquals("杂志详情", ((TextView) magazine.findViewById(R.id.stitle_tv_content)).getText().toString());
        Host.save(magazine, "magazine-article");
        return wv;
    }
}
