/*
 * Opens the life-services board grid in a plain host activity and follows one board and one thread
 * against the stub server, which is started before each test. It checks that the first board's
 * page lists its threads, that a thread's web page carries the post and its replies, and that 写评论
 * sends a signed-out user to the sign-in page.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.TZ_HuishenghuoFragment;
import com.belvaren.ui.fragments.life.LifeContentActivity;
import com.belvaren.ui.fragments.life.LifeItemContentWebviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/** The life services' boards, a board's threads and one thread, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeTest {

    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void boardListsItsThreadsAndOneOpens() throws Exception {
        FragmentActivity a = ForumTest.host(new TZ_HuishenghuoFragment());
        assertTrue(Host.runUntil(() -> Host.texts(a.getWindow().getDecorView()).contains("二手市场"), 15000));
        // The grid's first child is the 房屋租售 board, as the title checked on its page confirms.
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.life_frame_gv)).getRefreshableView();
        Host.tap(grid.getChildAt(0));
        LifeContentActivity board = Host.start(Host.nextStarted(a));
        assertEquals("房屋租售", ((TextView) board.findViewById(R.id.title_content)).getText().toString());
        PullToRefreshListView threads = board.findViewById(R.id.life_listview_id);
        // The thread list fills asynchronously, so the test waits for a known thread title before
        // saving the page or reading other rows.
        assertTrue(Host.runUntil(() -> Host.texts(threads).contains("城东两房一厅出租"), 15000));
        Host.save(board, "life-threads");
        assertTrue(Host.texts(threads).contains("滨河小区三房出售"));

        LifeItemContentWebviewActivity thread = ForumTest.open(board, threads, 2);
        assertEquals("城东两房一厅出租", ((TextView) thread.findViewById(R.id.lifeitemweb_title)).getText().toString());
        // The shadow only records the thread's URL, so the test fetches the page itself to check
        // the post body and its reply.
        String url = shadowOf((android.webkit.WebView) thread.findViewById(R.id.life_content_webview)).getLastLoadedUrl();
        String page = new String(ForumTest.fetch(url, null), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("近地铁，拎包入住") && page.contains("请问可以养宠物吗？"));
        // 写评论, signed out, asks for the sign-in first
        Host.tap(thread.findViewById(R.id.newsdetails_title_pl));
        // No user is set in this test, so the comment button starts LoginActivity instead of a
        // comment form.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(thread).getComponent().getClassName());
    }
}
