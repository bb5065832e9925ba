/*
 * Checks the user centre's screens by reaching them from the app's launch: userCentre taps 我的 on
 * the main screen and starts the Intent it records, and fromUserCentre does the same for one cell,
 * waits, and saves a picture of the screen. Sign-in is faked by storing a UserBean in SPUtil, and
 * read opens an article the way a list does, so favourites, history and points have something to
 * show. Waits whose condition is never true only let time pass, their result unused.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyCommentsActivityNew;
import com.belvaren.ui.activity.ReplyActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.calmeza.ui.dialog.SelectAvatarDialog;
import com.calmeza.ui.fragments.MyCommentsFragmentUGC;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.utils.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The user centre's lists (favourites, reading history, my comments), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

    @Before
    public void server() {
        // Runs before every test, so each one has the server whatever the order of tests.
        Host.startServer();
    }

    @Test
    public void favouriteIsListedAndOpensAgain() throws Exception {
        signedIn("1001", "读者小林");
        XF_NewsHtmlDetailActivity2 article = read("10009");
        Host.tap(article.findViewById(R.id.rl_newdetail_collection));
        assertTrue(Host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 15000));

        Activity collect = fromUserCentre(R.id.mycol_layer, "collect");
        ListView list = ((PullToRefreshListView) collect.findViewById(R.id.mycollect_news_list)).getRefreshableView();
        assertTrue(Host.runUntil(() -> shows(list, "市民中心举办冬季便民服务周"), 15000));
        // With the list unscrolled, position 1 maps to child 1, the row after position 0.
        Host.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        Intent open = Host.nextStarted(collect);
        assertEquals(XF_NewsHtmlDetailActivity2.class.getName(), open.getComponent().getClassName());
        // The opened Intent must carry the nid of the article favourited above, 10009.
        assertEquals("10009", ((NewsBean) open.getSerializableExtra("newbean")).getNid());
    }

    @Test
    public void historyListsWhatWasReadAndIsEmptyAfterClearing() throws Exception {
        signedIn("1002", "街坊老陈");
        read("10011");
        Activity history = fromUserCentre(R.id.myhistory_layer, "history");
        RecyclerView list = history.findViewById(R.id.history_rv);
        assertTrue(Host.runUntil(() -> shows(list, "河道治理工程通过验收 水质稳定达标"), 15000));
        // The article read moments ago is labelled 今天 in the list.
        assertTrue(Host.texts(list).contains("今天"));
        ListView day = history.findViewById(R.id.history_day_list);
        // Child 0 of the day list opens the article read, checked by the nid in its newbean extra.
        Host.tap(day.getChildAt(0));
        assertEquals("10011", ((NewsBean) Host.nextStarted(history).getSerializableExtra("newbean")).getNid());
        Host.tap(history.findViewById(R.id.clear_history_tv));
        assertTrue(Host.runUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The count is read straight after the toast: clearing must empty the adapter of the
        // screen still open.
        assertEquals(0, list.getAdapter().getItemCount());

        Activity again = fromUserCentre(R.id.myhistory_layer, "history-cleared");
        // A fresh history screen, given 1500 ms to load, must stay empty, so the clearing lasts
        // beyond the screen that did it.
        Host.runUntil(() -> false, 1500);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.history_rv)).getAdapter().getItemCount());
    }

    @Test
    public void commentPostedIsListedUnderMyComments() throws Exception {
        signedIn("1003", "河畔小周");
        ReplyActivity reply = Host.start(new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("replay", new ReplayBean("1003", "10012", "176", "1", "")));
        ((EditText) reply.findViewById(R.id.zq_reply_et_content)).setText("盼着早点开放");
        Host.tap(reply.findViewById(R.id.zq_reply_tv_send));
        // The reply screen finishing is taken as the comment having been sent.
        assertTrue(Host.runUntil(reply::isFinishing, 15000));

        Activity mine = fromUserCentre(R.id.mycomments_layer, "comments");
        assertTrue(Host.runUntil(() -> shows(mine.getWindow().getDecorView(), "盼着早点开放"), 15000));
    }

    /** 我的评论 opened on its second tab keeps each list under its own title. */
    @Test
    public void myCommentsOnTheSecondTabKeepsEachListsTitle() throws Exception {
        signedIn("1003", "河畔小周");
        // tabposition 1 opens the screen on its second page rather than the first.
        MyCommentsActivityNew mine = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCommentsActivityNew.class)
                .putExtra("tabposition", 1));
        Host.save(mine, "my-comments-second-tab");
        ViewPager pager = mine.findViewById(R.id.pager);
        NewsFragmentPagerAdapter tabs = (NewsFragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            View tab = CommunityTest.tab(mine.findViewById(R.id.tablayout), i);
            Host.tap(tab);
            // The expected title follows from the page actually shown, not from the tab's index: a
            // MyCommentsFragmentUGC page must sit under 数字社区 and any other under 普通稿件, so titles
            // swapped against their pages fail here.
            assertEquals(tabs.getItem(pager.getCurrentItem()) instanceof MyCommentsFragmentUGC ? "数字社区" : "普通稿件", Host.texts(tab).trim());
        }
    }

    @Test
    public void messagesListTheNoticesSentToAllAndToTheUser() throws Exception {
        signedIn("1001", "读者小林");
        Activity messages = fromUserCentre(R.id.mymes_layer, "messages");
        View root = messages.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(root, "今冬首场寒潮来袭 气象台发布降温提示")
                && shows(root, "城市马拉松鸣枪开跑 两万名跑者参赛"), 15000));
        assertFalse(shows(root, "暂无消息"));
    }

    @Test
    public void checkForUpdateSaysTheVersionIsTheLatest() throws Exception {
        Host.tap(userCentre().findViewById(R.id.update_click));
        assertTrue(Host.runUntil(() -> "当前已是最新版".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void signedOutMyCommentsGoesToSignIn() throws Exception {
        // No user is set in this test, so the cell must send to LoginActivity instead of opening
        // 我的评论.
        Activity centre = userCentre();
        Host.tap(centre.findViewById(R.id.mycomments_layer));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(centre).getComponent().getClassName());
    }

    @Test
    public void pointsShowTheServersTotalAndAnAvatarChosenIsTheHeadImage() throws Exception {
        signedIn("1011", "街坊十一");
        SPUtil.getInstance().getUser().setToken("tk1011");
        Activity centre = userCentre();
        // The points view belongs to the centre, which stays alive while the vote pages below run,
        // so its changes are read from this one view.
        TextView points = centre.findViewById(R.id.integralnum_tv);
        ActivityController<VoteActivity> vote = Robolectric.buildActivity(VoteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://vote/10302"))).setup();
        VoteActivity praised = vote.get();
        Host.tap(praised.findViewById(R.id.rl_newdetail_zan));
        // the layout shows "0" until the server's total comes; each praise books 1 point
        assertTrue(Host.runUntil(() -> !"0".equals(points.getText().toString()), 15000));
        // The first total is whatever the server holds; only the step of 1 is asserted after it.
        int total = Integer.parseInt(points.getText().toString());
        vote.pause().stop().destroy(); // leaving the page drops its 30 s reading timer
        // the page takes its praise button's click away once praised: a second vote page's praise books one more
        ActivityController<VoteActivity> other = Robolectric.buildActivity(VoteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("valnevo://vote/10304"))).setup();
        Host.runUntil(() -> false, 300); // xUtils drops a click within 300 ms of the one before
        Host.tap(other.get().findViewById(R.id.rl_newdetail_zan));
        // Example: if the first praise left 5, this waits for 6.
        assertTrue(Host.runUntil(() -> String.valueOf(total + 1).equals(points.getText().toString()), 15000));
        other.pause().stop().destroy();
        Host.save(centre, "centre-points");
        Host.runUntil(() -> false, 300);
        Host.tap(centre.findViewById(R.id.myscore_layer));
        // myscore_layer's Intent carries a url ending in the #/myCredit route.
        assertTrue(Host.nextStarted(centre).getStringExtra("url").endsWith("#/myCredit"));

        Host.runUntil(() -> false, 300);
        Host.tap(centre.findViewById(R.id.uploadavater_iv));
        // The dialog's type is waited for before any of its views are read.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectAvatarDialog, 15000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView avatars = dialog.findViewById(R.id.avatarlist);
        assertTrue(Host.runUntil(() -> avatars.getChildCount() > 1, 5000));
        Host.tap(avatars.getChildAt(1));
        Host.tap(dialog.findViewById(R.id.tv_confirm_button));
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("头像已更换"), 15000));
        // The second avatar, child 1, is stored as the head image, so its url ends in a2.png.
        assertTrue(SPUtil.getInstance().getHeadImageUrl().endsWith("/Uploads/avatar/a2.png"));
    }

    /**
     * Fakes a sign-in by storing a UserBean whose uid and ucenterid hold the same value.
     */
    private static void signedIn(String uid, String nickname) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setUcenterid(uid);
        user.setNickname(nickname);
        SPUtil.getInstance().setUser(user);
    }

    /** Opens an article as a news list does and waits until the page counted the view. */
    private static XF_NewsHtmlDetailActivity2 read(String nid) throws Exception {
        // The NewsBean carries nid, tid 176 and rtype 1, and the from extra is newsitem, as a news
        // list opens an article.
        NewsBean nb = new NewsBean();
        nb.setNid(nid);
        nb.setTid("176");
        nb.setRtype("1");
        XF_NewsHtmlDetailActivity2 a = Host.start(new Intent(RuntimeEnvironment.getApplication(), XF_NewsHtmlDetailActivity2.class)
                .putExtra("newbean", nb).putExtra("from", "newsitem"));
        // The page's WebView is read from its private field; the cast requires getView to give the
        // platform WebView here.
        com.tencent.smtt.sdk.WebView wv = Host.field(a, "xf_newshtmldetail_wv_detail");
        android.webkit.WebView view = (android.webkit.WebView) wv.getView();
        // String.valueOf turns a null last URL into text, so until a page loads the check is false
        // instead of throwing.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("newsInfo2Html"), 15000));
        Host.runUntil(() -> false, 1000);
        return a;
    }

    /** From the app's start: the top bar's 我的 opens the user centre. */
    static Activity userCentre() throws IOException {
        Activity main = AppLauncher.launch("centre-");
        Host.tap(main.findViewById(R.id.main_top_user));
        // Under Robolectric a tap only records the started Intent, so the centre is created from
        // it here.
        return Host.start(Host.nextStarted(main));
    }

    /** The screen that a cell of the user centre opens; its picture goes to target/screens. */
    private static Activity fromUserCentre(int cell, String name) throws IOException {
        Activity centre = userCentre();
        Host.tap(centre.findViewById(cell));
        Activity screen = Host.start(Host.nextStarted(centre));
        // 1500 ms let the screen's first load arrive before its picture is saved.
        Host.runUntil(() -> false, 1500);
        // The picture's name is centre- plus the given name, e.g. centre-collect.
        Host.save(screen, "centre-" + name);
        return screen;
    }

    /** Whether the view shows the text. */
    static boolean shows(View v, String text) {
        return Host.texts(v).contains(text);
    }
}
