/*
 * Checks how push payloads and deep links reach their screens under Robolectric, with a stub
 * server started before each test. A notification tap goes through HwJpushReceiverActivity with a
 * JSON message in the "JMessageExtra" extra. An in-app push is an ordered "jpushintent" broadcast
 * sent to a running screen, which shows a dialog whose OK button starts the target. VIEW links are
 * resolved through the manifest by link() and started directly. Each test checks the class and
 * extras of the started intent, or waits on what the started screen loads or toasts, and signed-in
 * cases first store a UserBean in SPUtil.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UserBean;
import com.belvaren.services.HwJpushReceiverActivity;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MyCommentsActivityNew;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.utils.SPUtil;
import com.calmeza.ui.activity.UGCDetailActivity;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A notification tap, the in-app push pop-up and the VIEW deep links, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {
    /**
     * An article payload with nid 10001 and rtype 1, shared by the notification test and the
     * pop-up test, which both expect XF_NewsHtmlDetailActivity2 for this nid.
     */
    private static final String ARTICLE = "{\"atype\":\"1\",\"data\":{\"nid\":\"10001\",\"rtype\":\"1\",\"tid\":\"176\",\"isHeadLine\":\"0\"}}";

    @Before
    public void server() {
        Host.startServer();
    }

    private static String loaded(XF_NewsHtmlDetailActivity2 a) {
        // The URL the article's detail web view loaded, as a string, so contains() sees "null"
        // instead of throwing before anything has loaded.
        return String.valueOf(WebPagesTest.loaded(a, "xf_newshtmldetail_wv_detail"));
    }

    @Test
    public void notificationTapOpensTheArticleItNames() throws Exception {
        // App.isStartApp is static state shared across tests, so it is set explicitly here and the
        // WelcomeActivity check at the end depends on it.
        App.isStartApp = false; // the app is not running
        // n_extras holds the payload as a JSON string nested inside the message, and msg_id
        // identifies the message.
        org.json.JSONObject message = new org.json.JSONObject().put("n_title", "市区新增三条公交线路 下周一起试运行")
                .put("n_extras", ARTICLE).put("msg_id", "1");
        HwJpushReceiverActivity tap = Host.start(new Intent(RuntimeEnvironment.getApplication(), HwJpushReceiverActivity.class)
                .putExtra("JMessageExtra", message.toString()));
        Intent open = Host.nextStarted(tap);
        assertEquals(XF_NewsHtmlDetailActivity2.class.getName(), open.getComponent().getClassName());
        // The relay screen finishes itself once it has started the article.
        assertTrue(tap.isFinishing());
        XF_NewsHtmlDetailActivity2 article = Host.start(open);
        // The article page requests HTML at a path that carries the nid, so this wait proves that
        // the payload's nid reached it.
        assertTrue(Host.runUntil(() -> loaded(article).contains("News/newsInfo2Html/nid/10001"), 15000));
        // the app was not running: leaving the article starts the app
        article.finish();
        assertEquals(WelcomeActivity.class.getName(), Host.nextStarted(article).getComponent().getClassName());
    }

    /** A notification that names nothing to open leaves no blank relay screen behind. */
    @Test
    public void notificationTapWithoutExtrasClosesAtOnce() throws Exception {
        // The message has no n_extras, so there is nothing to open.
        org.json.JSONObject message = new org.json.JSONObject().put("n_title", "市区新增三条公交线路 下周一起试运行").put("msg_id", "2");
        HwJpushReceiverActivity tap = Host.start(new Intent(RuntimeEnvironment.getApplication(), HwJpushReceiverActivity.class)
                .putExtra("JMessageExtra", message.toString()));
        assertTrue(tap.isFinishing());
        // nextStarted gives null when no start was requested.
        assertEquals(null, Host.nextStarted(tap));
    }

    @Test
    public void inAppPushShowsAPopUpThatOpensTheArticle() throws Exception {
        WebViewActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://act.newsapp.example/h5/10305.html"));
        Intent push = new Intent("jpushintent").putExtra("cn.jpush.android.ALERT", "市区新增三条公交线路 下周一起试运行")
                .putExtra("cn.jpush.android.EXTRA", ARTICLE);
        // A null receiver permission means any registered receiver gets the broadcast; the
        // receiving screen reacts by showing the pop-up.
        page.sendOrderedBroadcast(push, null);
        // The wait's result is not asserted; a dialog that never appears fails on the lines below
        // instead.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's title is the push's ALERT text.
        assertEquals("市区新增三条公交线路 下周一起试运行", ((TextView) dialog.findViewById(R.id.iosdialog_title)).getText().toString());
        Host.tap(dialog.findViewById(R.id.iosdialog_ok));
        Intent open = Host.nextStarted(page);
        assertEquals(XF_NewsHtmlDetailActivity2.class.getName(), open.getComponent().getClassName());
        // The started intent carries a NewsBean under "newbean" built from the payload's data, so
        // its nid must be 10001.
        assertEquals("10001", ((NewsBean) open.getSerializableExtra("newbean")).getNid());
    }

    /** A live push (rtype 7, h5type 1) popping up over a screen opens the live page at its address. */
    @Test
    public void inAppLivePushOpensTheLivePage() {
        UserBean user = new UserBean();
        user.setUid("1001");
        // The user is stored before the comments screen starts, and that screen receives the
        // pop-up.
        SPUtil.getInstance().setUser(user);
        MyCommentsActivityNew page = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCommentsActivityNew.class));
        // rtype 7 with h5type 1 sends the OK tap to the live page, and json_url is the address
        // that page must get as its "url".
        page.sendOrderedBroadcast(new Intent("jpushintent").putExtra("cn.jpush.android.ALERT", "元宵灯会 现场直播")
                .putExtra("cn.jpush.android.EXTRA", "{\"atype\":\"1\",\"data\":{\"nid\":\"10306\",\"rtype\":\"7\",\"h5type\":\"1\","
                        + "\"json_url\":\"https://act.newsapp.example/h5/10306.html\",\"isHeadLine\":\"0\"}}"), null);
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iosdialog_ok));
        Intent open = Host.nextStarted(page);
        assertEquals(WebViewActivityForZhibo.class.getName(), open.getComponent().getClassName());
        assertEquals("https://act.newsapp.example/h5/10306.html", open.getStringExtra("url"));
    }

    /** The link resolved through the manifest, as a browser's tap would be. */
    private static Intent link(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity picks the activity whose manifest filter matches the link's scheme and
        // host; if none matches, ri is null and the test fails on the next line.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Setting the resolved class makes the intent explicit, so Host.start launches exactly
        // that activity.
        return view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    @Test
    public void viewLinksOpenArticleAlbumVoteAndPostWithTheLinksId() throws Exception {
        // Each link carries its id in the path, and each screen must use that id: the article's
        // nid, the album's caption, the vote page's address and the post's tid.
        XF_NewsHtmlDetailActivity2 article = Host.start(link("valnevo://news/10002"));
        assertTrue(Host.runUntil(() -> loaded(article).contains("News/newsInfo2Html/nid/10002"), 15000));

        NewsAlbumActivity album = Host.start(link("valnevo://album/20001"));
        // Host.field reads a private field of the activity by its name.
        TextView caption = Host.field(album, "mTextViewContent");
        assertTrue(Host.runUntil(() -> caption.getText().toString().contains("清晨的北门城楼"), 15000));

        VoteActivity vote = Host.start(link("valnevo://vote/10303"));
        // WebPagesTest.loaded gives the last URL of the web view named html_wv, which here is the
        // vote's page address.
        assertTrue(Host.runUntil(() -> "https://act.newsapp.example/h5/10303.html".equals(WebPagesTest.loaded(vote, "html_wv")), 15000));

        UGCDetailActivity post = Host.start(link("valnevo://ugc/40001"));
        // The post screen builds its UGCBean from the link, so its tid is the link's id.
        assertEquals("40001", ((UGCBean) Host.field(post, "ugcBean")).getTid());
    }

    /** A comment sent from an album opened by its link is taken for that album. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentOnAnAlbumOpenedByItsLinkIsTaken() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1002");
        SPUtil.getInstance().setUser(user);
        // The album is opened by its link, so the comment must be tied to the id 20001 taken from
        // that link.
        NewsAlbumActivity album = Host.start(link("valnevo://album/20001"));
        TextView caption = Host.field(album, "mTextViewContent");
        assertTrue(Host.runUntil(() -> caption.getText().toString().contains("清晨的北门城楼"), 15000));
        // DetailTest.typing gives the album's comment box.
        DetailTest.typing(album).setText("雪后的城楼真好看");
        Host.tap(album.findViewById(R.id.comment_fabu_tv));
        // This toast text is what the screen shows once the server has taken the comment.
        assertTrue(Host.runUntil(() -> "评论成功，待审核通过".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** A community post's link (only its id) shows the post's page, and the replies it has when opened again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostsLinkShowsThePostAndItsReplies() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1013");
        user.setToken("tk1013");
        // The user gets a token as well as a uid before the post is opened.
        SPUtil.getInstance().setUser(user);
        UGCDetailActivity post = Host.start(link("valnevo://ugc/3"));
        // The post's page is served at a path ending in its id, 3.
        assertTrue(Host.runUntil(() -> String.valueOf(WebPagesTest.loaded(post, "xf_newshtmldetail_wv_detail")).endsWith("/ugc/post/3.html"), 15000));
        // 发送 shows while the keyboard is up: the comment box is tapped first
        Host.keyboard(post);
        Host.tap(post.findViewById(R.id.et_pinglun_id));
        ((TextView) post.findViewById(R.id.et_pinglun_id)).setText("是三栋的小橘吧");
        Host.tap(post.findViewById(R.id.comment_fabu_tv));
        // 评论成功 confirms that the server accepted the reply.
        assertTrue(Host.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The post is closed and opened again from the link in a new activity, so the reply it
        // lists must come back from the server.
        post.finish();
        UGCDetailActivity again = Host.start(link("valnevo://ugc/3"));
        View replies = again.findViewById(R.id.newdetail_comm_listview);
        // texts joins the text of every row, so contains finds the reply in any row of the list.
        assertTrue(Host.runUntil(() -> Host.texts(replies).contains("是三栋的小橘吧"), 15000));
        Host.save(again, "ugc-link");
    }
}
