/*
 * Robolectric tests of the forum screens against the stub server. They cover the boards fragment,
 * a board's thread list, both thread screens with posting and replying, the network questions
 * fragment, and rebuilding after the activity is recreated. The static helpers host,
 * restorableHost, fetch, threadPage and open are shared with Forum2Test. Text checks read what the
 * view tree shows. Pages held in a WebView are fetched again from the stub server. A signed-in
 * state is set through SPUtil before the screen that reads it is started.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.ForumListActivity;
import com.belvaren.ui.fragments.forum.ForumFragment;
import com.belvaren.ui.fragments.forum.ForumNewThreadActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.forum.ForumWebviewActivity;
import com.belvaren.ui.fragments.forum.ForumWebviewActivity2;
import com.belvaren.ui.fragments.netspoken.NetSpokenFragment;
import com.belvaren.utils.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The Discuz forum's boards, threads, posting and replies, and the network questions, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {

    @Before
    public void server() {
        Host.startServer();
    }

    /** A fragment that nothing in the app hosts, in a plain host activity. */
    static FragmentActivity host(Fragment f) {
        // Returns the activity only, for tests that never recreate it.
        return restorableHost(f).get();
    }

    /** As host, with the controller that can destroy the activity and make it again (recreate), as a rotation does. */
    static ActivityController<FragmentActivity> restorableHost(Fragment f) {
        // setup takes the activity through create, start and resume, so it is shown before the
        // fragment is added.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment and creates its view at once, so callers can find its
        // views as soon as this returns.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    /** What the server answers at url, posting body when it is not null (as a WebView's postUrl does). */
    static byte[] fetch(String url, String body) throws Exception {
        // Opening the connection sends nothing yet; the request goes out when output or input is
        // first asked for.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // With output enabled, HttpURLConnection sends the request as a POST carrying the
            // body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a failing page fails the test instead of
        // returning an error body.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The thread page that a ForumWebviewActivity posts for. */
    static String threadPage(ForumWebviewActivity a) throws Exception {
        // postData is read from the screen's private field. Posting it again to the thread
        // endpoint yields the same page the screen's WebView was given.
        String postData = Host.field(a, "postData");
        return new String(fetch("http://forum.example/appapi/t_forum_viewthread.php", postData), StandardCharsets.UTF_8);
    }

    /** Taps the list's row (the pull-to-refresh header is row 0) and starts the screen it asks for. */
    static <T extends Activity> T open(Activity from, PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted; with position 1 first on screen, row 2 is child 1.
        Host.tap(lv.getChildAt(row - lv.getFirstVisiblePosition()));
        // The tap only records an intent; Host.start builds and sets up the activity it names.
        return Host.start(Host.nextStarted(from));
    }

    @Test
    public void boardListsItsThreadsAndOneOpensWithItsReplies() throws Exception {
        FragmentActivity a = host(new ForumFragment());
        // The last board name showing is taken as the board list having loaded.
        assertTrue(Host.runUntil(() -> Host.texts(a.getWindow().getDecorView()).contains("二手市场"), 15000));
        String shown = Host.texts(a.getWindow().getDecorView());
        // The thread count label is joined to its number by a tab character.
        assertTrue(shown, shown.contains("惠生活") && shown.contains("房屋租售") && shown.contains("主题:\t2"));

        PullToRefreshListView boards = a.findViewById(R.id.news_item_listview);
        // Row 1 is the first board under the refresh header, and its name becomes the list
        // screen's title.
        ForumListActivity list = open(a, boards, 1);
        assertEquals("房屋租售", ((TextView) list.findViewById(R.id.forum_list_title_content)).getText().toString());
        PullToRefreshListView threads = list.findViewById(R.id.forum_listview);
        assertTrue(Host.runUntil(() -> Host.texts(threads).contains("城东两房一厅出租"), 15000));
        Host.save(list, "forum-threads");
        shown = Host.texts(threads);
        // The first thread must be listed above the second, and the reply count label must show.
        assertTrue(shown, shown.indexOf("滨河小区三房出售") < shown.indexOf("城东两房一厅出租") && shown.contains("回帖:1"));

        ForumWebviewActivity thread = open(list, threads, 2);
        String page = threadPage(thread);
        assertTrue(page, page.contains("近地铁，拎包入住") && page.contains("请问可以养宠物吗？"));
        // The back control must finish the thread screen.
        Host.tap(thread.findViewById(R.id.forum_ll_back));
        assertTrue(thread.isFinishing());
    }

    @Test
    public void signedInUsersThreadIsListedFirstAndAReplyWithAPictureShowsInIt() throws Exception {
        UserBean user = new UserBean();
        user.setUid("1001");
        // Uid, ucenter id and nickname are all set; the nickname is later expected as the new
        // thread's author in the list.
        user.setUcenterid("1001");
        user.setNickname("读者小林");
        SPUtil.getInstance().setUser(user);
        // The same board intent is used before and after posting, so the second list is a fresh
        // load from the server.
        Intent board = new Intent(RuntimeEnvironment.getApplication(), ForumListActivity.class)
                .putExtra("fid", "12").putExtra("name", "二手市场");
        ForumListActivity before = Host.start(board);
        Host.tap(before.findViewById(R.id.forum_list_comment));
        ForumNewThreadActivity post = Host.start(Host.nextStarted(before));
        ((EditText) post.findViewById(R.id.thread_title)).setText("出一台旧冰箱");
        ((EditText) post.findViewById(R.id.thread_content)).setText("双门冰箱，制冷正常，自提。");
        Host.tap(post.findViewById(R.id.ll_thread_send));
        assertTrue(Host.runUntil(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // After a successful post the compose screen closes itself.
        assertTrue(post.isFinishing());

        ForumListActivity list = Host.start(board);
        PullToRefreshListView threads = list.findViewById(R.id.forum_listview);
        assertTrue(Host.runUntil(() -> Host.texts(threads).contains("九成新自行车转让"), 15000));
        String shown = Host.texts(threads);
        // The thread just posted must be listed above the older one and show the user's nickname.
        assertTrue(shown, shown.indexOf("出一台旧冰箱") < shown.indexOf("九成新自行车转让") && shown.contains("读者小林"));

        ForumWebviewActivity thread = open(list, threads, 1);
        // A small red bitmap stands for the thumbnail a camera returns in its "data" extra.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // the picture button, then 相机; the camera answers a photo
        Host.tap(thread.findViewById(R.id.forum_detail_img_id));
        // The picture button opens a list dialog whose first item is the camera choice.
        Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0));
        Intent camera = shadowOf(thread).getNextStartedActivityForResult().intent;
        // Answering the recorded request delivers onActivityResult with the camera intent's own
        // request code.
        shadowOf(thread).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) thread.findViewById(R.id.forum_detail_comm)).setText("还在吗？想要这台冰箱");
        Host.tap(thread.findViewById(R.id.forum_detail_send));
        assertTrue(Host.runUntil(() -> "回帖成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        String page = threadPage(thread);
        assertTrue(page, page.contains("双门冰箱，制冷正常") && page.contains("还在吗？想要这台冰箱"));
        // The leading (?s).* is greedy, so the capture is the src of the last img tag on the page.
        // With no img tag the whole page comes back unchanged.
        String picture = page.replaceFirst("(?s).*<img src=\"([^\"]+)\".*", "$1");
        byte[] jpeg = fetch(picture, null);
        // A JPEG file begins with the bytes FF D8. Masking with 0xff compares them as unsigned
        // values.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    /** The second thread screen: signed out, 发送 asks for the sign-in; signed in, the reply is the user's. */
    @Test
    public void replyFromTheSecondThreadScreenIsTheSignedInUsers() throws Exception {
        // The thread is named by its tid extra alone; no user is stored yet.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ForumWebviewActivity2.class).putExtra("tid", "121");
        ForumWebviewActivity2 signedOut = Host.start(open);
        ((EditText) signedOut.findViewById(R.id.forum_detail_comm)).setText("自行车还在吗？周末能看车吗");
        Host.tap(signedOut.findViewById(R.id.forum_detail_send));
        // Sending while signed out must start the sign-in screen rather than post.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(signedOut).getComponent().getClassName());
        UserBean user = new UserBean();
        user.setUid("1002");
        user.setUcenterid("1002");
        SPUtil.getInstance().setUser(user);
        // A new activity from the same intent reads the user stored just before.
        ForumWebviewActivity2 thread = Host.start(open);
        ((EditText) thread.findViewById(R.id.forum_detail_comm)).setText("自行车还在吗？周末能看车吗");
        Host.tap(thread.findViewById(R.id.forum_detail_send));
        assertTrue(Host.runUntil(() -> "回帖成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        Host.save(thread, "forum-thread-2");
        // The thread is fetched with the tid as post body, the same request that returns the
        // screen's page.
        String page = new String(fetch("http://forum.example/appapi/t_forum_viewthread.php", "tid=121"), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<p>街坊老陈 ") && page.contains("自行车还在吗？周末能看车吗"));
    }

    /** The forum left before its boards come back: the late reply builds no tabs and nothing fails. */
    @Test
    public void forumLeftBeforeItsBoardsComeBackClosesQuietly() {
        // The activity is destroyed right after setup, before the board request can answer.
        ActivityController<FragmentActivity> c = restorableHost(new ForumFragment());
        c.pause().stop().destroy();
        // Running the looper for 1.5 s lets the late answer arrive. The test passes as long as
        // nothing throws.
        Host.runUntil(() -> false, 1500);
    }

    @Test
    public void threadWithoutATitleIsRefused() {
        // No user is stored, and only the content box is filled.
        ForumNewThreadActivity post = Host.start(new Intent(RuntimeEnvironment.getApplication(), ForumNewThreadActivity.class)
                .putExtra("fid", "12"));
        ((EditText) post.findViewById(R.id.thread_content)).setText("只有内容没有标题的帖子");
        Host.tap(post.findViewById(R.id.ll_thread_send));
        assertTrue(Host.runUntil(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused post leaves the compose screen open.
        assertFalse(post.isFinishing());
    }

    @Test
    public void networkQuestionsListTheirThreads() throws Exception {
        NetSpokenFragment netspoken = new NetSpokenFragment();
        FragmentActivity a = host(netspoken);
        // The private tab list of the fragment, read by reflection; index 3 is checked below for
        // the answered questions.
        java.util.List<Fragment> tabs = Host.field(netspoken, "mFragmentsList");
        assertTrue(Host.runUntil(() -> Host.texts(a.getWindow().getDecorView()).contains("关于冬季供暖的通知")
                && Host.texts(tabs.get(3).getView()).contains("小区门口路灯不亮"), 15000));
        Host.save(a, "netspoken");
        String shown = Host.texts(a.getWindow().getDecorView());
        // 我要发布: the group's boards; 最新问政: all its questions with their state; 最新回复: the answered ones
        assertTrue(shown, shown.contains("我要问政") && shown.contains("学校周边早高峰拥堵") && shown.contains("未回复"));
        String replied = Host.texts(tabs.get(3).getView());
        // Questions not yet answered must not appear in the answered tab.
        assertTrue(replied, replied.contains("小区门口路灯不亮") && !replied.contains("学校周边早高峰拥堵"));
    }

    @Test
    public void boardTabsLoadAgainAfterAndroidRestoresThem() throws Exception {
        ActivityController<FragmentActivity> c = restorableHost(new ForumFragment());
        assertTrue(Host.runUntil(() -> Host.texts(c.get().getWindow().getDecorView()).contains("二手市场"), 15000));
        // recreate destroys the activity and builds a new one. The fragment manager restores the
        // fragment instead of the test adding it again.
        FragmentActivity a = c.recreate().get();
        assertTrue(Host.runUntil(() -> Host.texts(a.getWindow().getDecorView()).contains("二手市场"), 15000));
        // the second tab loads its boards when chosen, and the first one again on a pull-down
        java.util.List<Fragment> tabs = Host.field(a.getSupportFragmentManager().getFragments().get(0), "mFragmentsList");
        // The indicator's first child holds the tab views, so child 1 is the second tab.
        Host.tap(((ViewGroup) ((ViewGroup) a.findViewById(R.id.forum_indicator)).getChildAt(0)).getChildAt(1));
        assertTrue(Host.runUntil(() -> Host.texts(tabs.get(1).getView()).contains("城事杂谈"), 15000));
        PullToRefreshListView boards = tabs.get(0).getView().findViewById(R.id.news_item_listview);
        // setRefreshing(true) starts a pull-down refresh as a user's drag would, running the
        // list's refresh listener.
        boards.setRefreshing(true);
        // The refresh must finish, not just start, and the boards must show again.
        assertTrue(Host.runUntil(() -> !boards.isRefreshing() && Host.texts(boards).contains("二手市场"), 15000));
    }

    @Test
    public void networkQuestionsListTheirThreadsAgainAfterAndroidRestoresThem() throws Exception {
        ActivityController<FragmentActivity> c = restorableHost(new NetSpokenFragment());
        assertTrue(Host.runUntil(() -> Host.texts(c.get().getWindow().getDecorView()).contains("关于冬季供暖的通知"), 15000));
        // The restored fragment is looked up in the new activity, since the original instance is
        // gone.
        Fragment netspoken = c.recreate().get().getSupportFragmentManager().getFragments().get(0);
        java.util.List<Fragment> tabs = Host.field(netspoken, "mFragmentsList");
        assertTrue(Host.runUntil(() -> Host.texts(tabs.get(3).getView()).contains("小区门口路灯不亮")
                && Host.texts(netspoken.getView()).contains("关于冬季供暖的通知"), 15000));
        // the restored tabs are shown, not new ones beside them
        java.util.List<Fragment> added = netspoken.getChildFragmentManager().getFragments();
        // Equal size together with containsAll means the child fragment manager holds exactly the
        // restored tabs. Any extra added beside them fails the check, and the message lists them.
        assertTrue(added.toString(), added.size() == tabs.size() && added.containsAll(tabs));
    }
}
