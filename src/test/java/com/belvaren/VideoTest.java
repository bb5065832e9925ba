/*
 * Exercises the video screens in three settings: reached through the main screen's 视听 tab, started
 * directly with lists of NewsBeans built by video, and as fragments that host places in a bare
 * FragmentActivity. The first test reaches fragments' views through the pager adapters, and news
 * reads a page's loaded items, giving an empty list until an adapter exists. find walks a view
 * tree to reach the inline player. Tests that sign in store a UserBean in SPUtil, and those
 * started outside the app start the server themselves.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.adapter.NewsItemRecycleViewAdapter;
import com.belvaren.adapter.VideoFragmentPagerAdapter;
import com.belvaren.adapter.editcolumn.VideoDragAdapter;
import com.belvaren.adapter.editcolumn.VideoDragGridView;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.VideoOrderEditctivity;
import com.belvaren.ui.activity.VideoPlayActivity;
import com.belvaren.ui.activity.WatchLittleVideoDiyActivity;
import com.belvaren.ui.fragments.LiveListFragment;
import com.belvaren.ui.fragments.ShitingFragment;
import com.belvaren.ui.fragments.VideoFragment;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.SPUtil;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 视听 and its short videos, the live-room list, the older video section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {

    /** From the start 视听 lists each tab's videos, a TV video plays inline, pauses while 视听 is left and goes on when it is back, a short video opens. */
    @Test
    public void shitingListsItsThreeTabsPlaysInlineAndOpensAShortVideo() throws Exception {
        // the host's part: Robolectric's MediaPlayer decodes nothing, so every video is said to last a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The media info provider is set before the launch so every player made afterwards gets
        // it; its 0 is the preparation delay, so playback need not wait.
        MainActivity main = (MainActivity) AppLauncher.launch("video-");
        MainPagesTest.tap(main, R.id.main_tab_shiting);
        ShitingFragment shiting = (ShitingFragment) MainPagesTest.shown(main);
        ViewPager pager = Host.field(shiting, "pager");
        NewsFragmentPagerAdapter pages = (NewsFragmentPagerAdapter) pager.getAdapter();
        // Page 1 holds the short videos and pages 0 and 2 news rows; each fragment's view is
        // reached through the adapter's getItem.
        RecyclerView shorts = pages.getItem(1).getView().findViewById(R.id.recycler_videolist_id);
        assertTrue(Host.runUntil(() -> shorts.getAdapter().getItemCount() == 3, 15000));
        // news gives an empty list while a page has no adapter, so this check can run before
        // loading ends.
        assertTrue(Host.runUntil(() -> news(pages, 0).size() == 2 && news(pages, 2).size() == 2, 15000));
        // Page 0's first item has tid 500 and page 2's first is the live title, which tells the
        // two news tabs apart.
        assertEquals("500", news(pages, 0).get(0).getTid());
        assertEquals("直播：市民文化节开幕式", news(pages, 2).get(0).getTitle());
        Host.save(main, "video-shiting");
        assertTrue(Host.texts(shorts), Host.texts(shorts).contains("清晨的海边栈道"));

        // pages are moved at once: a ViewPager's scroll to a page runs on drawn frames, which Robolectric does not draw
        pager.setCurrentItem(0, false);
        // a tap on the TV row's picture plays it in the row
        NiceVideoPlayer player = find(pages.getItem(0).getView(), NiceVideoPlayer.class);
        // Playing is then waited for, not read at once after the tap.
        Host.tap(player.getController());
        assertTrue(Host.runUntil(player::isPlaying, 5000));
        MainPagesTest.tap(main, R.id.main_tab_home);
        // Leaving 视听 must pause the inline player at once, read without waiting.
        assertTrue(player.isPaused());

        MainPagesTest.tap(main, R.id.main_tab_shiting);
        assertTrue(player.isPlaying());
        pager.setCurrentItem(1, false);
        // The wait lets the short-video list finish layout after the page switch, so
        // findViewByPosition(1) finds its cell; the result is ignored.
        Host.runUntil(() -> !shorts.hasPendingAdapterUpdates() && !shorts.isLayoutRequested(), 3000);
        // a tap on the cell's picture opens the video
        View picture = shorts.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_littlevideo_outlist_img);
        Host.tap(picture);
        Intent open = Host.nextStarted(main);
        assertEquals(WatchLittleVideoDiyActivity.class.getName(), open.getComponent().getClassName());
        // The tapped cell's position 1 is passed on with the whole list, so item 1 of datalist_diy
        // is the same video, 50202.
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals("50202", ((List<NewsBean>) open.getSerializableExtra("datalist_diy")).get(1).getNid());
    }

    /** A short video shows with its comments; an empty comment is refused, a posted one and a reply to it are listed; a swipe moves to the next video. */
    @Test
    public void shortVideoListsPostedCommentAndReplyRefusesEmpty() throws Exception {
        Host.startServer();
        UserBean user = new UserBean();
        user.setUid("1002");
        user.setNickname("街坊老陈");
        SPUtil.getInstance().setUser(user);
        ArrayList<NewsBean> list = new ArrayList<>();
        list.add(video("50201", "清晨的海边栈道", "short1"));
        list.add(video("50203", "雨后的荔枝林", "short3"));
        // Opened at position 1 of a two-video list, the second video, 雨后的荔枝林, is the one shown.
        WatchLittleVideoDiyActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), WatchLittleVideoDiyActivity.class)
                .putExtra("datalist_diy", list).putExtra("position", 1));
        assertTrue(Host.texts(page.findViewById(R.id.watch_video_list)).contains("雨后的荔枝林"));
        RecyclerView comments = page.findViewById(R.id.video_comment_list);

        Host.tap(page.findViewById(R.id.send_comment_tv));
        Dialog input = ShadowDialog.getLatestDialog();
        // Sending with the box empty must be refused by toast before anything is posted.
        Host.tap(input.findViewById(R.id.zq_reply_tv_send));
        assertTrue(Host.runUntil(() -> "输入内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ((EditText) input.findViewById(R.id.zq_reply_et_content)).setText("雨后空气真好");
        Host.tap(input.findViewById(R.id.zq_reply_tv_send));
        // One comment in the list after the send means the posted text came back.
        assertTrue(Host.runUntil(() -> comments.getAdapter().getItemCount() == 1, 15000));
        Host.save(page, "video-short");
        assertTrue(Host.texts(comments), Host.texts(comments).contains("雨后空气真好"));

        // Row 0's reply button opens a dialog with that comment's thread, whose send control opens
        // another input dialog, taken as the latest.
        Host.tap(comments.getLayoutManager().findViewByPosition(0).findViewById(R.id.video_reply_bu));
        Dialog replies = ShadowDialog.getLatestDialog();
        Host.tap(replies.findViewById(R.id.send_comment_tv));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.zq_reply_et_content)).setText("是啊");
        Host.tap(reply.findViewById(R.id.zq_reply_tv_send));
        RecyclerView thread = replies.findViewById(R.id.video_comment_list);
        // Two items are awaited in the thread, one of them the reply text checked next.
        assertTrue(Host.runUntil(() -> thread.getAdapter().getItemCount() == 2, 15000));
        assertTrue(Host.texts(thread), Host.texts(thread).contains("是啊"));
        replies.dismiss();

        // a swipe to the other video lists that video's comments: none yet
        RecyclerView.Adapter<?> before = comments.getAdapter();
        ((RecyclerView) page.findViewById(R.id.watch_video_list)).smoothScrollToPosition(0);
        // Scrolling to video 0 gives the comment list a new adapter; inequality of reference with
        // the one held before detects the change.
        assertTrue(Host.runUntil(() -> comments.getAdapter() != before, 5000));
        // Video 0 has no comments yet, so the new adapter is empty.
        assertEquals(0, comments.getAdapter().getItemCount());
    }

    /** A short video's like button praises it once a user and shows the praises the server counts. */
    @Test
    public void aShortVideosLikeIsCountedOnceAndShown() throws Exception {
        Host.startServer();
        UserBean user = new UserBean();
        user.setUid("1003");
        SPUtil.getInstance().setUser(user);
        ArrayList<NewsBean> list = new ArrayList<>();
        list.add(video("50201", "清晨的海边栈道", "short1"));
        WatchLittleVideoDiyActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), WatchLittleVideoDiyActivity.class)
                .putExtra("datalist_diy", list).putExtra("position", 0));
        // Half a second lets the list lay out, since findViewHolderForAdapterPosition returns null
        // for a position not yet bound.
        Host.runUntil(() -> false, 500);
        View row = ((RecyclerView) page.findViewById(R.id.watch_video_list)).findViewHolderForAdapterPosition(0).itemView;
        TextView count = row.findViewById(R.id.like_tv);
        Host.tap(row.findViewById(R.id.mylikebu));
        // The count must read 1 after the first praise.
        assertTrue(Host.runUntil(() -> "1".equals(count.getText().toString()), 10000));
        Host.tap(row.findViewById(R.id.mylikebu));
        // A second tap is refused with 已赞过 and the count stays 1, so the praise is booked once.
        assertTrue(Host.runUntil(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1", count.getText().toString());
        assertTrue(((com.belvaren.likebutton.LikeButton) row.findViewById(R.id.mylikebu)).isLiked());
        Host.save(page, "video-short-like");
    }

    /** LiveListFragment in a host lists the server's live rooms with their state. */
    @Test
    public void liveListShowsTheServersRooms() throws Exception {
        Host.startServer();
        FragmentActivity host = host(LiveListFragment.newInstance(0));
        RecyclerView rooms = host.findViewById(R.id.recycler_videolist_id);
        assertTrue(Host.runUntil(() -> rooms.getAdapter().getItemCount() == 3, 15000));
        String shown = Host.texts(rooms);
        // The three state labels 直播, 回放 and 预告 must all appear among the rooms.
        assertTrue(shown, shown.contains("市民文化节开幕式") && shown.contains("直播") && shown.contains("回放") && shown.contains("预告"));
        Host.save(host, "video-live-list");
    }

    /** The older section's channels come from the server; reordered in the editor, the order is kept; a channel's video opens its player page. */
    @Test
    public void videoChannelsReorderedKeepTheirOrder() throws Exception {
        Host.startServer();
        App.getInstance().setFirstStartApp(true); // as WelcomeActivity marks a first run: every channel starts chosen
        ViewPager first = host(new VideoFragment()).findViewById(R.id.video_pager);
        assertTrue(Host.runUntil(() -> first.getAdapter().getCount() == 3, 15000));
        ActivityController<VideoOrderEditctivity> editor = Robolectric.buildActivity(VideoOrderEditctivity.class).setup();
        VideoDragGridView chosen = editor.get().findViewById(R.id.choise_sv);
        VideoDragAdapter order = (VideoDragAdapter) chosen.getAdapter();
        // After the move from index 2 to 1, 纪录 is third in the chosen list.
        order.reorderItems(2, 1);
        assertEquals("纪录", order.getAdapterData().get(2).getCnname());
        // Destroying the editor is its normal leaving; the order must outlive it.
        editor.pause().stop().destroy();

        // A new VideoFragment reads the order afresh, so its tabs 新闻, 综艺, 纪录 must match what the
        // editor left.
        FragmentActivity again = host(new VideoFragment());
        ViewPager pager = again.findViewById(R.id.video_pager);
        VideoFragmentPagerAdapter tabs = (VideoFragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("新闻", tabs.getPageTitle(0));
        assertEquals("综艺", tabs.getPageTitle(1));
        assertEquals("纪录", tabs.getPageTitle(2));

        // 新闻 lists its videos; a video's bar opens the player page with it
        RecyclerView videos = tabs.getItem(0).getView().findViewById(R.id.rv_vieo_list);
        assertTrue(Host.runUntil(() -> videos.getAdapter().getItemCount() == 2, 15000));
        Host.save(again, "video-older-list");
        Host.tap(videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.video_info_rl));
        Intent play = Host.nextStarted(again);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Host.start(play);
        Host.runUntil(() -> false, 1000);
        assertTrue(Host.texts(player.getWindow().getDecorView()).contains("跨海大桥合龙现场"));

        // a comment sent from the page shows on the screen, its list (in the page's scroll view) as tall as its row
        UserBean user = new UserBean();
        user.setUid("1002");
        // A user is stored only now; the list and player pages above ran without one.
        SPUtil.getInstance().setUser(user);
        EditText input = player.findViewById(R.id.et_pinglun_id);
        input.setText("合龙那一刻真震撼，建设者们在海上干了整整三年，向每一位工人师傅致敬！");
        // The keyboard's send action submits the comment; no button is tapped.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView comments = player.findViewById(R.id.comment_ll);
        // Counting children as well as adapter items checks that the row was laid out, not only
        // loaded.
        assertTrue(Host.runUntil(() -> comments.getAdapter().getCount() == 1 && comments.getChildCount() == 1, 15000));
        Host.save(player, "video-older-play");
        View row = comments.getChildAt(0);
        Rect shown = new Rect();
        assertTrue(row.getGlobalVisibleRect(shown));
        // A list inside a scroll view can be measured shorter than its row; the message shows both
        // heights if so.
        assertTrue(comments.getHeight() + " < " + row.getHeight(), comments.getHeight() >= row.getHeight());

        // 收藏 in the page's bar keeps the video for the user
        Host.tap(player.findViewById(R.id.newdetail_collection));
        assertTrue(Host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /**
     * Builds a short-video NewsBean with tid 502, rtype 6 and a comment count of 0, its picture
     * and video urls named after file: short1 gives short1.png and short1.mp4.
     */
    private static NewsBean video(String nid, String title, String file) {
        NewsBean b = new NewsBean();
        b.setNid(nid);
        b.setTid("502");
        b.setRtype("6");
        b.setTitle(title);
        b.setComcount("0");
        b.setImgs(new String[]{"https://files.newsapp.example/newsapp/files/Uploads/video/" + file + ".png"});
        b.setVideourl("https://files.newsapp.example/newsapp/files/Uploads/video/" + file + ".mp4");
        return b;
    }

    /**
     * Places the fragment in a new FragmentActivity's content view; commitNow makes its view exist
     * on return, and 2000 ms let its loads run.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Host.runUntil(() -> false, 2000);
        return a;
    }

    /**
     * Returns the news rows of page i, or an empty list while that page's list has no adapter yet.
     */
    private static List<NewsBean> news(NewsFragmentPagerAdapter pages, int i) {
        RecyclerView list = pages.getItem(i).getView().findViewById(R.id.news_item_sv);
        return list.getAdapter() == null ? new ArrayList<>() : ((NewsItemRecycleViewAdapter) list.getAdapter()).getAdapterData();
    }

    /**
     * Depth-first, pre-order search for the first view of the type, v itself included; a
     * ViewGroup's children are tried in index order, and null comes back when none matches. For a
     * row whose child 2 holds the player, children 0 and 1 are searched fully first.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
