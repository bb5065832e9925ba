/*
 * Checks the media and partner pages against the stub server, which is started before each test.
 * loaded hosts a fragment through MagazineTest.host and returns the URL its web view loaded; the
 * partner test checks each exact URL and fetches it from the stub server to confirm the page's
 * heading. The tile test follows a media tile through its confirm dialog to its web page and
 * closes it with 返回. above is also used by the feed test to check that a back button sits over its
 * content.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaren.ui.activity.Mtq_WebViewActivity;
import com.belvaren.ui.activity.XF_MatrixInfoActivity;
import com.belvaren.ui.fragments.MeiTiQunFragment;
import com.belvaren.ui.fragments.YouHuaShuoFragment;
import com.belvaren.ui.fragments.ZhaoShangWangFragment;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The media pages, each showing its own address; the partner pages show the server's pages. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

    @Before
    public void setUp() {
        Host.startServer();
    }

    @Test
    public void partnerPagesShowTheirPages() throws Exception {
        String portal = loaded(new YouHuaShuoFragment());
        // The address is fixed in the page itself; fetching it from the stub server then confirms
        // the expected page is behind it.
        assertEquals("http://portal.example/eportal/ui?pageId=1316944", portal);
        assertTrue(new String(ForumTest.fetch(portal, null), StandardCharsets.UTF_8).contains("<h1>优化说</h1>"));
        String invest = loaded(new ZhaoShangWangFragment());
        assertEquals("http://invest.example/h5", invest);
        assertTrue(new String(ForumTest.fetch(invest, null), StandardCharsets.UTF_8).contains("<h1>招商网</h1>"));
        // The matrix page takes both its address and its title from the intent extras, as the next
        // three lines check.
        XF_MatrixInfoActivity account = Host.start(new Intent(RuntimeEnvironment.getApplication(), XF_MatrixInfoActivity.class)
                .putExtra("url", "https://web.portal.example/matrix/1.html").putExtra("title", "城市发布"));
        assertEquals("城市发布", account.getTitle().toString());
        com.tencent.smtt.sdk.WebView wv = (com.tencent.smtt.sdk.WebView) account.findViewById(R.id.webview_id);
        assertEquals("https://web.portal.example/matrix/1.html", shadowOf((WebView) wv.getView()).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaTileAsksThenOpensItsPage() throws Exception {
        FragmentActivity media = MagazineTest.host(new MeiTiQunFragment());
        Host.tap(media.findViewById(R.id.mtq_item3));
        // The tile does not open its page directly; it shows a confirm dialog, and only its OK
        // button starts the page.
        Dialog ask = ShadowDialog.getLatestDialog();
        Host.tap(ask.findViewById(R.id.jumpdialog_ok));
        Intent open = Host.nextStarted(media);
        assertEquals(Mtq_WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The extra "tag" carries the tile's number, "3", which is what selects the page that 媒体号3
        // serves.
        assertEquals("3", open.getStringExtra("tag"));
        Mtq_WebViewActivity page = Host.start(open);
        WebView wv = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview_zwfw)).getView();
        // The URL is set only after the page has started, so the test waits for it before
        // fetching.
        assertTrue(Host.runUntil(() -> shadowOf(wv).getLastLoadedUrl() != null, 10000));
        assertTrue(new String(ForumTest.fetch(shadowOf(wv).getLastLoadedUrl(), null), StandardCharsets.UTF_8).contains("<h1>媒体号3</h1>"));
        Host.save(page, "media-tile-3");
        // 返回 is on top and closes the page, which has no earlier page
        assertTrue(above(page.findViewById(R.id.zwfw_bak), wv));
        Host.tap(page.findViewById(R.id.zwfw_bak));
        // This page has nothing to go back to, so 返回 finishes the activity.
        assertTrue(page.isFinishing());
    }

    /** The view's bottom is above the other's top on the screen (a title bar over its page). */
    static boolean above(View view, View other) {
        // getLocationOnScreen fills [x, y], so index 1 is the top edge on the screen.
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationOnScreen(a);
        other.getLocationOnScreen(b);
        // The view must be shown and have height, so that a hidden or collapsed bar does not pass.
        // Edges may touch: a bar at y 0 with height 48 over content at y 48 gives 48 <= 48, which
        // is true.
        return view.isShown() && view.getHeight() > 0 && a[1] + view.getHeight() <= b[1];
    }

    private static String loaded(Fragment page) {
        FragmentActivity a = MagazineTest.host(page);
        // Each page in the loaded helper shows its address in a web view with the id
        // webview_newpaper, and this returns that view's last loaded URL.
        return shadowOf((WebView) a.findViewById(R.id.webview_newpaper)).getLastLoadedUrl();
    }
}
