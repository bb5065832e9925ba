/*
 * Robolectric tests that drive the news detail screens against a stub server: an article page with
 * its related news, comments and praise and favourite buttons, the related-news screen opened by a
 * link, an album and a topic. `openArticle` builds a `NewsBean` with tid "176", starts the article
 * screen and polls until its web view has loaded a `newsInfo2Html` address. The shadow web view
 * never renders or finishes a page, so tests call the page client's `onPageFinished` themselves to
 * set off the work that follows. Tests that post comments first store a signed-in user through
 * `SPUtil`. Private fields are read through `Host.field`, and asynchronous results are polled with
 * `Host.runUntil`, mostly for up to 15 seconds.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaren.adapter.NewsCommentDetailAdapter;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.MyNewsDetilsActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.NewsCommentActivity;
import com.belvaren.ui.activity.ReplyActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.SPUtil;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The article page, an album, a topic and the comments, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DetailTest {

    @Before
    public void server() {
        // Runs before every test, so each test, including those that open screens directly, finds
        // the stub server running.
        Host.startServer();
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent to the given screen class, built on the Robolectric application
        // context.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static NewsBean news(String nid, String rtype) {
        // The tests pass rtype "1" for articles and "2" for the album; tid is fixed at "176" for
        // all of them.
        NewsBean nb = new NewsBean();
        nb.setNid(nid);
        nb.setTid("176");
        nb.setRtype(rtype);
        return nb;
    }

    /** Opens an article from a news list and waits until it asks for its page. */
    private static XF_NewsHtmlDetailActivity2 openArticle(String nid) throws Exception {
        // The extras "newbean" and "from" = "newsitem" make the screen start as if tapped in a
        // news list.
        Intent i = intent(XF_NewsHtmlDetailActivity2.class).putExtra("newbean", news(nid, "1")).putExtra("from", "newsitem");
        XF_NewsHtmlDetailActivity2 a = Host.start(i);
        android.webkit.WebView wv = (android.webkit.WebView) webView(a);
        // `String.valueOf` turns a null address (nothing loaded yet) into "null", so `contains`
        // can be polled without a null check.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).contains("newsInfo2Html"), 15000));
        return a;
    }

    @Test
    public void articleLoadsItsPageAndRelatedNews() throws Exception {
        XF_NewsHtmlDetailActivity2 a = openArticle("10001");
        android.webkit.WebView wv = (android.webkit.WebView) webView(a);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.contains("News/newsInfo2Html/nid/10001"));
        // Robolectric's WebView loads nothing: tell the page's client it finished, as Android would
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        // The related-news adapter is read from the screen's private field and polled, because it
        // fills only after the page-finished call above.
        NewsItemListViewAdapter related = Host.field(a, "adapter");
        assertTrue(Host.runUntil(() -> related.getCount() > 0, 15000));
        // For article 10001 the stub server's first related item is 10002.
        assertEquals("10002", related.getItem(0).getNid());
        // Fetches the same address directly to check the page text the server serves, since the
        // shadow web view keeps only the address.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("市区新增三条公交线路") && page.contains("下周一起试运行"));
        }
    }

    /** The related-news screen opened by an article's link lists that article's related news. */
    @Test
    public void relatedNewsOpenedByALinkAreTheArticles() {
        MyNewsDetilsActivity a = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://news/10001"))
                .setClass(RuntimeEnvironment.getApplication(), MyNewsDetilsActivity.class));
        ListView related = a.findViewById(R.id.rv_news_id);
        assertTrue(Host.runUntil(() -> related.getAdapter().getCount() > 0, 15000));
        // The first related item matches the one the article test expects for 10001.
        assertEquals("10002", ((NewsBean) related.getAdapter().getItem(0)).getNid());
    }

    /** The article's own comment box: a posted comment shows in its list at once (CommentRefreshEvent). */
    @Test
    public void commentOnArticleShowsInItsListAtOnce() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1002");
        user.setNickname("街坊老陈");
        // Storing the user before the screen starts lets the posted comment carry a signed-in
        // user.
        SPUtil.getInstance().setUser(user);
        XF_NewsHtmlDetailActivity2 a = openArticle("10004");
        android.webkit.WebView wv = (android.webkit.WebView) webView(a);
        // As in the page test, the page is finished by hand so the screen loads its comment parts.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        // A condition that never holds makes the call wait its full second, letting the work
        // started by the page-finished call run before typing.
        Host.runUntil(() -> false, 1000);
        typing(a).setText("轨道铺设真快");
        Host.tap(a.findViewById(R.id.comment_fabu_tv));
        com.belvaren.adapter.CommentAdapter comments = Host.field(a, "commAdapter");
        assertTrue(Host.runUntil(() -> comments.getCount() > 0, 15000));
        // The posted comment is expected at position 0 of the list.
        assertEquals("轨道铺设真快", ((CommentBean) comments.getItem(0)).getContent());
        Host.save(a, "article-comment");
    }

    @Test
    public void praiseCountsOnceAndFavouriteShows() throws Exception {
        XF_NewsHtmlDetailActivity2 a = openArticle("10003");
        TextView count = a.findViewById(R.id.zan_number_tx);
        Host.tap(a.findViewById(R.id.rl_newdetail_zan));
        // Both must hold together: the count reads "1" and the latest toast is "点赞成功".
        assertTrue(Host.runUntil(() -> "1".contentEquals(count.getText()) && "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // a second tap does nothing: the page takes the praise button's click away once praised
        ShadowToast.reset();
        // After the toast reset, a null latest toast proves this tap raised none.
        Host.tap(a.findViewById(R.id.rl_newdetail_zan));
        Host.runUntil(() -> false, 1000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());

        // Favouriting is checked by its toast "收藏成功" and then by the star now being drawn from
        // `zqzx_collection`.
        Host.tap(a.findViewById(R.id.rl_newdetail_collection));
        assertTrue(Host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        android.widget.ImageView star = a.findViewById(R.id.xf_newshtmldetail_iv_collection);
        assertEquals(R.drawable.zqzx_collection, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** The user taps the comment box: the keyboard comes up, and the page shows 发布 in place of its buttons. */
    static EditText typing(Activity a) {
        EditText box = a.findViewById(R.id.et_pinglun_id);
        // `Host.keyboard` is called before the tap on the box; callers set the text afterwards or,
        // to test an empty comment, leave it empty.
        Host.keyboard(a);
        Host.tap(box);
        return box;
    }

    private static View webView(XF_NewsHtmlDetailActivity2 a) throws Exception {
        // The screen keeps a wrapping web view in a private field; its `getView()` is the view
        // callers cast to `android.webkit.WebView` for the shadow.
        com.tencent.smtt.sdk.WebView wv = Host.field(a, "xf_newshtmldetail_wv_detail");
        return wv.getView();
    }

    @Test
    public void signedInCommentIsListedAndEmptyOneRefused() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1001");
        user.setNickname("读者小林");
        // The nickname stored here is checked at the end as the reply's author.
        SPUtil.getInstance().setUser(user);
        // a comment on the article, then a reply to it in the comment's page
        ReplyActivity reply = Host.start(intent(ReplyActivity.class)
                .putExtra("replay", new ReplayBean("1001", "10002", "176", "1", "")));
        ((EditText) reply.findViewById(R.id.zq_reply_et_content)).setText("线路很方便");
        // Sending "线路很方便" on article 10002 is treated as done once the reply screen is finishing.
        Host.tap(reply.findViewById(R.id.zq_reply_tv_send));
        assertTrue(Host.runUntil(reply::isFinishing, 15000));

        CommentBean top = new CommentBean();
        // the comment just posted is the article's newest (other tests post comments too)
        try (InputStream in = new URL("http://news-api.example/jhxtapi//api.php?s=/Comment/getCommentList/nid/10002").openStream()) {
            // The comment list for 10002 is read straight from the stub server, and the cid of
            // `data[0]` becomes the comment the next page opens under.
            top.setCid(com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("data").getJSONObject(0).getString("cid"));
        }
        NewsDetailBean ndb = new NewsDetailBean();
        ndb.setNid("10002");
        ndb.setTid("176");
        ndb.setRtype("1");
        // The same intent is reused below to reopen the comment page after the reply.
        Intent open = intent(NewsCommentActivity.class).putExtra("commentBean", top).putExtra("newsdetailBean", ndb);
        NewsCommentActivity page = Host.start(open);
        typing(page);
        // Tapping 发布 with the box still empty must be refused with the toast "评论内容", and the page
        // stays open; 3 seconds suffice as no request is awaited.
        Host.tap(page.findViewById(R.id.comment_fabu_tv));
        assertTrue(Host.runUntil(() -> "评论内容".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.et_pinglun_id)).setText("同意");
        // With "同意" typed, a successful post finishes the page.
        Host.tap(page.findViewById(R.id.comment_fabu_tv));
        assertTrue(Host.runUntil(page::isFinishing, 15000));

        // Reopening with the same intent loads the replies afresh; the new reply is expected
        // first, with the signed-in user's nickname.
        NewsCommentActivity again = Host.start(open);
        NewsCommentDetailAdapter replies = Host.field(again, "adapter");
        assertTrue(Host.runUntil(() -> replies.getItemCount() > 0, 15000));
        assertEquals("同意", replies.getCommentBeanList().get(0).getContent());
        assertEquals("读者小林", replies.getCommentBeanList().get(0).getNickname());
    }

    /** The shipped album 10215 (文体): its title, captions in order and its pictures from the server. */
    @Test
    public void albumShowsTitleCaptionsAndPictures() throws Exception {
        // Album 10215 is opened with rtype "2", the same way a news list would open it.
        NewsAlbumActivity a = Host.start(intent(NewsAlbumActivity.class)
                .putExtra("newbean", news("10215", "2")).putExtra("from", "newsitem"));
        TextView caption = Host.field(a, "mTextViewContent");
        // The first picture's caption is polled because the album's data arrives from the server.
        assertTrue(Host.runUntil(() -> caption.getText().toString().contains("起点处整装待发的跑者"), 15000));
        assertEquals("图集：城市马拉松赛道风采", ((TextView) a.findViewById(R.id.imgdetails_title_num)).getText().toString());
        androidx.viewpager.widget.ViewPager pager = Host.field(a, "mViewPager");
        // the first picture, not the placeholder
        boolean shown = Host.runUntil(() -> pager.getChildCount() > 0 && shadowOf(((android.widget.ImageView) pager.getChildAt(0))
                .getDrawable()).getCreatedFromResId() != R.drawable.default_big_bg, 15000);
        // The snapshot is saved before the picture check is asserted, so it is kept even when the
        // first picture never replaces the `default_big_bg` placeholder.
        Host.save(a, "album");
        assertTrue(shown);
        // Moving the pager updates the caption at once: these checks do not wait.
        pager.setCurrentItem(1);
        assertTrue(caption.getText().toString(), caption.getText().toString().contains("沿海赛段的加油声"));
        pager.setCurrentItem(2);
        assertTrue(caption.getText().toString().contains("冲过终点的业余选手"));
    }

    @Test
    public void topicListsEachColumnsNews() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://subject/30001"))
                .setClass(RuntimeEnvironment.getApplication(), ZhuanTiActivityNew.class);
        ZhuanTiActivityNew a = Host.start(link);
        RecyclerView list = a.findViewById(R.id.special_recycleView);
        assertTrue(Host.runUntil(() -> {
            // Until the adapter is set the rows text is "", so the check keeps polling.
            String t = list.getAdapter() == null ? "" : CommunityTest.rows(list);
            return t.contains("交通出行") && t.contains("市区新增三条公交线路") && t.contains("图片")
                    && t.contains("雪后古城 一组图片看街巷") && t.contains("聚焦城市更新");
        }, 15000));
        Host.save(a, "topic");
        // opened by its link, the topic still shares its own page
        Host.tap(a.findViewById(R.id.share_special));
        // Of the log lines tagged "SharedUtil" that start with "link-->", `reduce` keeps the last
        // one, the share just made; with none it is "".
        String shared = org.robolectric.shadows.ShadowLog.getLogsForTag("SharedUtil").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("link-->")).reduce((x, y) -> y).orElse("");
        // The shared address must be https and point at topic 30001 with "&share=1".
        assertTrue(shared, shared.startsWith("link-->https://") && shared.contains("/nid/30001&share=1"));
    }
}
