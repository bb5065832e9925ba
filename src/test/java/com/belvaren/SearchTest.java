/*
 * Tests news search as a user reaches it: open() launches the app through AppLauncher, taps the
 * main screen's search button and starts the captured intent. One test searches a keyword, waits
 * for the results, opens one, and then checks the search history and its clearing, including the
 * SearchRecordDbTask store. The other test checks that an empty query gets a toast and no results.
 * A stub server is started before each test.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.SeachActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.utils.db.SearchRecordDbTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** News search from the main screen's search button, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void keywordListsItsTwoArticlesOpensOneAndIsKeptTillCleared() throws Exception {
        SeachActivity search = open();
        EditText box = search.findViewById(R.id.search_edittext_id);
        box.setText("公园");
        // searchnull is the button that runs the search on the box's text.
        Host.tap(search.findViewById(R.id.searchnull));
        // The pull-to-refresh view wraps a ListView, and getRefreshableView gives that inner list,
        // whose rows are checked.
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.search_listview_id)).getRefreshableView();
        assertTrue(Host.runUntil(() -> UserCentreTest.shows(list, "滨海公园改造完工 周末起免费开放"), 15000));
        Host.save(search, "search-results");
        NewsItemListViewAdapter results = Host.field(search, "adapter");
        // The stub answers 公园 with exactly two articles.
        assertEquals(2, results.getCount());
        assertTrue(UserCentreTest.shows(list, "新建体育公园预计明年春季开放"));

        // The pull-to-refresh list puts a header at position 0, so list position 1 is adapter item
        // 0. Subtracting the first visible position turns that position into a child index; with
        // the list at the top, the tap goes to child 1.
        Host.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        Intent article = Host.nextStarted(search);
        assertEquals(XF_NewsHtmlDetailActivity2.class.getName(), article.getComponent().getClassName());
        // That is why the opened article's nid is compared with results.getItem(0).
        assertEquals(results.getItem(0).getNid(), ((NewsBean) article.getSerializableExtra("newbean")).getNid());

        // Emptying the box brings back the history list, whose first entry is the keyword just
        // searched.
        box.setText("");
        ListView history = search.findViewById(R.id.search_record_lv);
        assertEquals("公园", history.getAdapter().getItem(0));
        Host.tap(search.findViewById(R.id.record_clean));
        assertEquals(0, history.getAdapter().getCount());
        // Clearing must empty the stored records too, not only the adapter.
        assertTrue(new SearchRecordDbTask(search).findALL().isEmpty());
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        SeachActivity search = open();
        Host.tap(search.findViewById(R.id.searchnull));
        assertTrue(Host.runUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The condition never holds, so this lets a full 1000 pass, long enough for any late
        // result to have arrived before the count is checked.
        Host.runUntil(() -> false, 1000);
        assertEquals(0, ((NewsItemListViewAdapter) Host.field(search, "adapter")).getCount());
    }

    /** From the app's start: the main screen's search button. */
    private static SeachActivity open() throws IOException {
        Activity main = AppLauncher.launch("search-");
        Host.tap(main.findViewById(R.id.main_top_search));
        // The intent the search button asked to start is started and returned as the search
        // screen.
        return Host.start(Host.nextStarted(main));
    }
}
