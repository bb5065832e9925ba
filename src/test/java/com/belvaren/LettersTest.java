/*
 * Drives the citizen-letter pages through the app's own screens against the stub server, plus one
 * direct check of the letter database task. The letters helper starts the app, opens the 民心桥 tab
 * and its second tab, and waits until the 市民来信 page has finished both of its loads; two tests
 * start from the page it returns. signIn fills the real sign-in page and waits until SPUtil holds
 * a user, and the write-and-query test calls it before anything else so that its query finds that
 * user's letters. The database test chains save, delete and find, waiting for each callback before
 * the next call.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.modle.LetterBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.Sjxx_DetailActivity;
import com.belvaren.ui.activity.Sjxx_QueryActivity;
import com.belvaren.ui.activity.Sjxx_WriteActivity;
import com.belvaren.ui.activity.Sjxx_XuZhiActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.LetterListDbTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Citizen letters (市民来信), from the app's start: the main screen's 民心桥, its 市民来信 page
 * with the server's letters, a letter's page with its answer, the notice and the writing page, and
 * the query of one's own letters, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LettersTest {

    /** From the start: 民心桥, then its 市民来信 tab; the page once it shows the server's letters. */
    private static Fragment letters(String prefix) throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(prefix);
        MainPagesTest.tap(main, R.id.main_tab_mxq);
        Fragment mxq = MainPagesTest.shown(main);
        // The pager is read by reflection under the field name "pager", so renaming that field in
        // the fragment breaks every test here.
        ViewPager pager = Host.field(mxq, "pager");
        // Tab index 1 is the second tab, 市民来信; the tap also selects it, which starts the page's
        // second load.
        Host.tap(CommunityTest.tab(mxq.getView().findViewById(R.id.main_tablayout), 1));
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // the page loads its letters when made, and again once its tab is selected
        PullToRefreshListView list = page.getView().findViewById(R.id.sjxx_item_lv);
        // All three conditions are needed: a known server title proves the first load arrived,
        // isRefresh set proves the tab-triggered reload ran, and a list no longer refreshing
        // proves that reload ended, so later row counts are not taken mid-load.
        assertTrue(Host.runUntil(() -> Host.texts(page.getView()).contains("小区垃圾清运不及时")
                && reloaded(page) && !list.isRefreshing(), 10000));
        return page;
    }

    /**
     * Reads the page's private isRefresh flag; the checked exception from reflection is rethrown
     * unchecked because the runUntil lambda cannot throw it.
     */
    private static boolean reloaded(Fragment page) {
        try {
            return Host.<Boolean>field(page, "isRefresh");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void lettersListOnePageAndALetterOpensWithItsAnswer() throws Exception {
        Fragment page = letters("letters-");
        Host.save(page.getActivity(), "letters");
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.sjxx_item_lv)).getRefreshableView();
        // The adapter count includes the pull-to-refresh list's header and footer views, so
        // subtracting both leaves the data rows, which should be the stub server's 3 letters.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String shown = Host.texts(page.getView());
        assertTrue(shown, shown.contains("书记信箱") && shown.contains("查询") && shown.contains("写信"));

        // the newest letter is the first row, under the list's header
        Host.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        Sjxx_DetailActivity detail = Host.start(Host.nextStarted(page.getActivity()));
        android.webkit.WebView web = Host.field(detail, "webView");
        // The shadow only records the URL the detail page loaded, since nothing is rendered, so
        // the test fetches that URL itself to read the letter and its answer.
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Decoded as UTF-8 so that the Chinese title and answer can be matched as strings.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("小区垃圾清运不及时") && html.contains("已协调环卫公司将幸福里小区的垃圾清运改为每日一次"));
        }
    }

    /** Letters kept for a channel are the rows that the channel's delete removes. */
    @Test
    public void lettersKeptForAChannelGoWithIt() {
        LetterListDbTask db = new LetterListDbTask(RuntimeEnvironment.getApplication());
        LetterBean letter = new LetterBean();
        letter.setId("9001");
        letter.setItemid("9001");
        letter.setTitle("路灯不亮");
        letter.setSubmittime1("2026-12-01 10:00");
        // Every callback appends its result here, so the list holds the answers in the order the
        // calls completed.
        java.util.List<Object> answers = new java.util.ArrayList<>();
        // The callbacks arrive asynchronously, so each step waits for the list to grow before
        // making the next call; this keeps the order save, delete, find.
        db.saveList("42", java.util.List.of(letter), answers::add);
        assertTrue(Host.runUntil(() -> answers.size() == 1, 5000));
        db.deleteList("42", answers::add);
        assertTrue(Host.runUntil(() -> answers.size() == 2, 5000));
        db.findList("42", 1, 10, answers::add);
        assertTrue(Host.runUntil(() -> answers.size() == 3, 5000));
        // Save and delete each answer true, and the find after the delete answers an empty list:
        // the channel "42" rows went with the delete.
        assertEquals(java.util.List.of(true, true, java.util.List.of()), answers);
    }

    @Test
    public void aLetterWrittenIsFoundByTheQueryAndAnEmptyOneIsRefused() throws Exception {
        // Signing in comes first, so that the later query page lists this user's letters.
        signIn("13800000002", "abc12345");
        Fragment page = letters("letters-write-");
        Host.tap(page.getView().findViewById(R.id.sjxx_write));
        Sjxx_XuZhiActivity left = Host.start(Host.nextStarted(page.getActivity()));
        // First visit to the notice: its back button closes it, and the test checks that it is
        // finishing.
        Host.tap(left.findViewById(R.id.sjxx_xuzhi_bak));
        assertTrue(left.isFinishing());
        Host.tap(page.getView().findViewById(R.id.sjxx_write));
        Sjxx_XuZhiActivity notice = Host.start(Host.nextStarted(page.getActivity()));
        // Pressing the button before ticking the agreement is refused with a toast, and no write
        // page is started.
        Host.tap(notice.findViewById(R.id.sjxx_xuzhi_button));
        assertEquals("请阅读并勾选须知！", ShadowToast.getTextOfLatestToast());
        Host.tap(notice.findViewById(R.id.sjxx_xuzhi_agree));
        Host.tap(notice.findViewById(R.id.sjxx_xuzhi_button));
        // Only after agreeing does the button start the write page, from the notice activity
        // rather than from the letters page.
        Sjxx_WriteActivity write = Host.start(Host.nextStarted(notice));

        // The form has no ids to look up, so its fields are found by position: the content's first
        // child is the form, whose child 0 is the title, child 1 the body and child 2 the submit
        // button; reordering the layout breaks these lookups.
        android.view.ViewGroup form = (android.view.ViewGroup) write.findViewById(android.R.id.content);
        form = (android.view.ViewGroup) form.getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("老街排水沟堵塞");
        // Clearing the toasts makes sure the next assertion reads the toast from this submit and
        // not one left from the notice.
        ShadowToast.reset();
        // With a title but no body, the submit is refused and the write page stays open.
        click(form, 2);
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        ((TextView) form.getChildAt(1)).setText("雨天老街积水严重，排水沟被落叶堵住，请派人疏通。");
        click(form, 2);
        // With both fields filled, the page closes once the stub server has accepted the letter.
        assertTrue(Host.runUntil(write::isFinishing, 10000));

        Host.tap(page.getView().findViewById(R.id.sjxx_query));
        Sjxx_QueryActivity query = Host.start(Host.nextStarted(page.getActivity()));
        // Waits for the new letter's title before counting rows, so that the count is taken after
        // the query's load.
        assertTrue(Host.runUntil(() -> Host.texts(query.getWindow().getDecorView()).contains("老街排水沟堵塞"), 10000));
        // the user's two letters: the new one and the one answered before
        PullToRefreshListView pulled = query.findViewById(R.id.sjxx_query_lv);
        ListView mine = pulled.getRefreshableView();
        java.util.function.IntSupplier rows = () -> mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount();
        assertEquals(2, rows.getAsInt());
        Host.save(query, "letters-query");
        // a pull-up asks for the next page, which the two letters don't reach: the list keeps its two
        java.lang.reflect.Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) pull.get(pulled)).onPullUpToRefresh(pulled);
        // Waits for either the end-of-list toast or any change in the row count, so neither
        // outcome has to wait out the timeout; the next line then requires the count to be
        // unchanged.
        assertTrue(Host.runUntil(() -> "已到最后".equals(ShadowToast.getTextOfLatestToast()) || rows.getAsInt() != 2, 10000));
        assertEquals(2, rows.getAsInt());
    }

    private static void click(android.view.ViewGroup parent, int child) {
        Host.tap(parent.getChildAt(child));
    }

    /** Signs in on the sign-in page as a user would. */
    static void signIn(String name, String password) {
        // The server is started here because signIn is also called by tests that have not started
        // it themselves.
        Host.startServer();
        ShadowToast.reset();
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_uname_id)).setText(name);
        ((TextView) login.findViewById(R.id.login_passwd_id)).setText(password);
        Host.tap(login.findViewById(R.id.login_login_bt));
        // Sign-in counts as done only once SPUtil holds a user; the toast was cleared beforehand
        // so that a failure message from this attempt can be told apart.
        assertTrue(Host.runUntil(() -> SPUtil.getInstance().getUser() != null, 10000));
    }
}
