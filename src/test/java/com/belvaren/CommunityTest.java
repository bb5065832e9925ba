/*
 * Covers the community feature end to end under Robolectric on a tall 360 by 1000 dp screen. Most
 * tests begin with mxq, which launches the app through AppLauncher, signs in with a given mobile
 * number and opens the 民心桥 tab. From there, tests reach the pager pages of the home fragment (the
 * square at 0, my community at 1, my page at 2). Each tap's screen is started by pairing
 * Host.nextStarted with Host.start, and activity results are handed back by hand with
 * receiveResult. Lists are read by scrolling each position into view, and private fields are read
 * by name through field, so renaming a field in the app breaks these tests.
 */
package com.belvaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.belvaren.modle.UGCBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.calmeza.adapter.UGCItemRecycleViewAdapter;
import com.calmeza.ui.activity.FabuActivity;
import com.calmeza.ui.activity.FabuActivity2;
import com.calmeza.ui.activity.FourmListActivity;
import com.calmeza.ui.activity.UserPersonalPageActivity;
import com.calmeza.ui.fragments.GcFragment;
import com.calmeza.ui.fragments.UGCHomeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valnevo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The community 光明城事, from the app's start: main screen -> 民心桥 -> 光明城事, against the
 * stub server's community (stubs/server/Community.java, data/ugc.json and data/community.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

    @Test
    public void newMemberChoosesACommunityAndSeesItsFeed() throws Exception {
        // For this number, opening 民心桥 is expected to queue the community chooser straight away.
        MainActivity main = mxq("13800000011");
        Intent select = Host.nextStarted(main);
        assertEquals("com.calmeza.ui.activity.SelectSqActivity", select.getComponent().getClassName());
        // backing out without a choice, the member is asked, and 是 opens the choice again
        Activity left = Host.start(select);
        Host.tap(left.findViewById(R.id.back));
        assertTrue(left.isFinishing());
        // Robolectric does not pass a result from one started activity to another, so the cancel
        // is given to MainActivity by hand; that cancel is what brings up the question dialog.
        shadowOf(main).receiveResult(select, Activity.RESULT_CANCELED, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("请选择社区"));
        // Confirming queues the chooser again, which is read as the next started intent.
        Host.tap(ask.findViewById(R.id.clear_yes));
        select = Host.nextStarted(main);
        assertEquals("com.calmeza.ui.activity.SelectSqActivity", select.getComponent().getClassName());
        Activity sq = Host.start(select);
        assertTrue(Host.runUntil(() -> find(sq, RecyclerView.class) != null && find(sq, RecyclerView.class).getChildCount() > 0, 10000));
        RecyclerView cells = find(sq, RecyclerView.class);
        Host.save(sq, "ugc-select");
        // The first cell's text leads the rows, and that cell is the one tapped next.
        assertTrue(Host.texts(cells), Host.texts(cells).startsWith("光明社区"));
        Host.tap(cells.getChildAt(0));
        assertTrue(Host.runUntil(sq::isFinishing, 10000));
        // The chooser's result is handed back as cancelled; the feed checks below rest on what the
        // choice itself stored.
        shadowOf(main).receiveResult(select, Activity.RESULT_CANCELED, null);

        Fragment mine = page(home(main), 1);
        // Gives the chosen community's feed two seconds to load before its rows are read.
        Host.runUntil(() -> false, 2000);
        Host.save(main, "ugc-my-community");
        String feed = rows(field(mine, "news_item_sv"));
        assertTrue(feed, feed.contains("社区篮球场的灯修好了") && feed.contains("光明公园的荷花开了"));
        // A post from another community must not appear in this feed.
        assertTrue(feed, !feed.contains("橘猫"));
    }

    @Test
    public void postWithAPictureComesFirstInTheSquareAndOnMyPageAndAReplyShowsOnItsPage() throws Exception {
        MainActivity main = mxq("13800000012");
        UGCHomeFragment home = home(main);
        Fragment square = page(home, 0);
        // the album picker (picturesInTheSquareOpenTheAlbumPicker) lists no pictures of the phone under Robolectric, so the
        // picked picture comes as GcFragment hands it on to the publish page
        Intent publish = new Intent(main, FabuActivity.class).putExtra("cid", "475").putExtra("fid", "")
                .putStringArrayListExtra("path", new ArrayList<>(Collections.singletonList(picture().getPath())));
        // Opens the publish page directly with cid 475, an empty fid and one picture path.
        FabuActivity fabu = Host.start(publish);
        // A board is chosen before publishing; the helper passes it back through receiveResult.
        chooseFirstBoard(fabu);
        ((TextView) fabu.findViewById(R.id.image_content)).setText("楼下新开了一家早餐店，豆浆很香");
        Host.save(fabu, "ugc-post");
        Host.tap(fabu.findViewById(R.id.fabu_tv));
        // The page finishing is the sign that the post went through.
        assertTrue(Host.runUntil(fabu::isFinishing, 10000));

        String first = rows(refreshed(square)).split("\n")[1];
        assertTrue(first, first.contains("楼下新开了一家早餐店，豆浆很香") && first.contains("光明小李") && first.contains("身边事"));
        Host.save(main, "ugc-square");
        UGCBean post = (UGCBean) ((UGCItemRecycleViewAdapter) Host.field(square, "adapter")).getItem(0);
        // Fetches the post's first image URL from the server; the picture was picked as a PNG.
        HttpURLConnection picture = (HttpURLConnection) new URL(post.getImageList().get(0)).openConnection();
        byte[] jpeg = picture.getInputStream().readAllBytes();
        // The body must be more than 100 bytes and start with 0xFF 0xD8, the JPEG start marker.
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        String mine = rows(refreshed(page(home, 2))).split("\n")[1];
        assertTrue(mine, mine.contains("楼下新开了一家早餐店，豆浆很香"));

        // Returns to the square tab so its list is laid out before it is scrolled.
        page(home, 0);
        RecyclerView squareList = Host.field(square, "news_item_sv");
        // Row 1 is the new post; it is scrolled into view so that a view holder exists to tap.
        squareList.scrollToPosition(1);
        Host.runUntil(() -> false, 200);
        Host.tap(squareList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content));
        Activity detail = Host.start(Host.nextStarted(main));
        Host.keyboard(detail);
        Host.tap(detail.findViewById(R.id.et_pinglun_id));
        ((TextView) detail.findViewById(R.id.et_pinglun_id)).setText("周末去尝尝");
        Host.tap(detail.findViewById(R.id.comment_fabu_tv));
        View replies = detail.findViewById(R.id.newdetail_comm_listview);
        // Polls for up to ten seconds until the reply list contains the text just sent.
        assertTrue(Host.runUntil(() -> Host.texts(replies).contains("周末去尝尝"), 10000));
        assertTrue(Host.texts(replies), Host.texts(replies).contains("光明小李"));
        Host.save(detail, "ugc-detail");
    }

    /** The second of a post's three pictures, tapped in the square, opens the album on that picture. */
    @Test
    public void aPostsSecondPictureOpensTheAlbumOnIt() throws Exception {
        MainActivity main = mxq("13800000013");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        View post = row(square, "社区运动会开幕了");
        Host.save(main, "ugc-square-pictures");
        // Taps the middle one of the row's three picture views.
        Host.tap(post.findViewById(R.id.news_3_item2));
        NewsAlbumActivity album = Host.start(Host.nextStarted(main));
        View root = album.getWindow().getDecorView();
        int[] middle = new int[2];
        // The pager's window position; its y value is used to aim the probe below the pager's top.
        album.findViewById(R.id.img_detail_test_pager).getLocationInWindow(middle);
        // Colour at one point of news5.png, read from the server's upload folder, as the colour to
        // look for.
        int second = BitmapFactory.decodeStream(new FileInputStream("stubs/server/data/uploads/news/news5.png")).getPixel(160, 90);
        // the picture across the middle of the album is the second one (news5.png), once it has come
        assertTrue(Host.runUntil(() -> {
            // Each poll renders the whole window afresh, because the picture loads asynchronously.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The probe sits a quarter of the way across and halfway between the pager's top and
            // the window's bottom; for example, with a top of 200 and a height of 1000, y is 600.
            int seen = screen.getPixel(root.getWidth() / 4, (middle[1] + root.getHeight()) / 2);
            // Only red and blue are compared, and their summed difference must be under 12, so
            // small scaling or blending changes still match.
            return Math.abs(Color.red(seen) - Color.red(second)) + Math.abs(Color.blue(seen) - Color.blue(second)) < 12;
        }, 10000));
        Host.save(album, "ugc-album");
        // The counter text confirms that position 2 of 3 is shown.
        assertTrue(Host.texts(root), Host.texts(root).contains("2/3"));
    }

    @Test
    public void videoPostIsUploadedAndComesFirstInTheSquareWithItsVideo() throws Exception {
        MainActivity main = mxq("13800000012");
        Fragment square = page(home(main), 0);
        // The bytes need not be real video; videoPublishPage tells the metadata reader the file's
        // length and first frame.
        byte[] film = "a short film of the lantern fair".getBytes(StandardCharsets.UTF_8);
        FabuActivity2 fabu = videoPublishPage(square, "lanterns.mp4", film);
        chooseFirstBoard(fabu);
        ((TextView) fabu.findViewById(R.id.video_titie)).setText("元宵灯会");
        ((TextView) fabu.findViewById(R.id.video_content)).setText("湖边的花灯都亮起来了，录了一小段");
        // 保存本地 unticked: no copy is kept, and the picked video stays on the phone
        CheckBox save = fabu.findViewById(R.id.save_local_button);
        // Keeping a local copy starts ticked, and one tap unticks it.
        assertTrue(save.isChecked());
        Host.tap(save);
        assertFalse(save.isChecked());
        Host.save(fabu, "ugc-video-post");
        Host.tap(fabu.findViewById(R.id.fabu_tv));
        // Allows twenty seconds, longer than the picture posts, for the video upload.
        assertTrue(Host.runUntil(fabu::isFinishing, 20000));

        String first = rows(refreshed(square)).split("\n")[1];
        assertTrue(first, first.contains("湖边的花灯都亮起来了，录了一小段"));
        UGCBean post = (UGCBean) ((UGCItemRecycleViewAdapter) Host.field(square, "adapter")).getItem(0);
        // An rtype of "2" is what a video post carries.
        assertEquals("2", post.getRtype());
        // The server must return exactly the bytes written, so the file went up unchanged.
        assertArrayEquals(film, new URL(post.getVideoInfo().getVideoUrl()).openStream().readAllBytes());
        // With the box unticked, the picked file stays in the cache.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lanterns.mp4").exists());
        Host.save(main, "ugc-square-video");
    }

    @Test
    public void followingAUserListsThemUnderMyFollowsAndMeUnderTheirFans() throws Exception {
        MainActivity main = mxq("13800000013");
        UGCHomeFragment home = home(main);
        RecyclerView square = field(page(home, 0), "news_item_sv");
        // Tapping a post author's avatar opens that author's personal page.
        Host.tap(row(square, "光明小李").findViewById(R.id.user_pic));
        Activity person = Host.start(Host.nextStarted(main));
        TextView follow = person.findViewById(R.id.follow_tx);
        // Waits for the not-followed label before tapping, so the tap does not come before the
        // follow state has loaded.
        assertTrue(Host.runUntil(() -> "+关注".equals(follow.getText().toString()), 10000));
        Host.tap(follow);
        assertTrue(Host.runUntil(() -> "已关注".equals(follow.getText().toString()), 10000));

        // 关注 is in the square's menu, shown over the page once the square's tab is tapped again
        View follows = home.getView().findViewById(R.id.myfollows);
        // The follows entry stays hidden until the square's tab is tapped again.
        assertTrue(!follows.isShown());
        squareMenu(home);
        Host.save(main, "ugc-square-menu");
        Host.tap(follows);
        // Tapping the entry also hides the menu.
        assertTrue(!follows.isShown());
        Activity mine = Host.start(Host.nextStarted(main));
        assertTrue(Host.runUntil(() -> Host.texts(mine.getWindow().getDecorView()).contains("光明小李"), 10000));
        // Signs in as the followed member; tab 1 of their list must then show the first member
        // among their fans.
        signIn("13800000012");
        squareMenu(home);
        Host.tap(follows);
        Activity theirs = Host.start(Host.nextStarted(main));
        Host.tap(tab(theirs.findViewById(R.id.tablayout), 1));
        assertTrue(Host.runUntil(() -> Host.texts(theirs.getWindow().getDecorView()).contains("楼下阿强"), 10000));
        Host.save(theirs, "ugc-fans");
    }

    /** A member who has signed out in 我的 taps a post's avatar in the square: its author's page opens, not as their own. */
    @Test
    public void aPostsAuthorOpensFromTheSquareAfterSigningOut() throws Exception {
        MainActivity main = mxq("13800000013");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        Host.tap(main.findViewById(R.id.main_top_user));
        Activity centre = Host.start(Host.nextStarted(main));
        // Signs out in the user centre, then closes it to get back to the square.
        Host.tap(centre.findViewById(R.id.setting_quit));
        centre.finish();
        Host.tap(row(square, "光明小李").findViewById(R.id.user_pic));
        Intent person = Host.nextStarted(main);
        assertEquals(UserPersonalPageActivity.class.getName(), person.getComponent().getClassName());
        // The default passed here is true, so the assertion passes only if the intent carries
        // false explicitly.
        assertFalse(person.getBooleanExtra("ispersonal", true));
    }

    @Test
    public void anEmptyPostIsRefusedOnThePublishPage() throws Exception {
        // No main screen is needed here; signing in is enough to start the publish page.
        signIn("13800000012");
        FabuActivity fabu = Host.start(new Intent(RuntimeEnvironment.getApplication(), FabuActivity.class)
                .putExtra("fid", "20").putStringArrayListExtra("path", new ArrayList<>(Collections.singletonList(picture().getPath()))));
        Host.runUntil(() -> false, 500);
        ((TextView) fabu.findViewById(R.id.image_content)).setText("   ");
        Host.tap(fabu.findViewById(R.id.fabu_tv));
        Host.runUntil(() -> false, 1000);
        assertEquals("请输入图片描述", ShadowToast.getTextOfLatestToast());
        assertTrue(!fabu.isFinishing());
    }

    /** The video publish page's 所在位置 lists the places near the phone (Baidu stand-ins, stubs/com/baidu) and takes one found by name. */
    @Test
    public void aPlaceNearThePhoneOrFoundByNameShowsOnTheVideoPublishPage() throws Exception {
        MainActivity main = mxq("13800000012");
        // the phone's GPS fix, on 光明大街
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.75127);
        fix.setLongitude(113.94734);
        fix.setTime(System.currentTimeMillis());
        // The fix is set as the last known GPS location on the location manager's shadow, so
        // nearby places are looked up around this point.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FabuActivity2 fabu = videoPublishPage(page(home(main), 0), "street.mp4", "a walk down the street".getBytes(StandardCharsets.UTF_8));
        Host.tap(fabu.findViewById(R.id.goto_location_selector_rl));
        Intent choose = Host.nextStarted(fabu);
        Activity selector = Host.start(choose);
        RecyclerView near = selector.findViewById(R.id.my_locationlist_rl);
        assertTrue(Host.runUntil(() -> near.getAdapter().getItemCount() > 0, 10000));
        // Each expected row ends with a space before its newline, because rows turns the newlines
        // inside a row into spaces.
        Host.save(selector, "ugc-location");
        // within 100 m, nearest first, of the kinds asked for (no housing estate)
        assertEquals("不显示位置 \n深圳市 \n光明乳鸽城(光明大街店) 光明区光明大街128号 \n维也纳酒店(深圳光明大街店) 光明区光明大街142号 \n"
                + "光明大街公交站 光明区光明大街与碧眼路交叉口 \n海王星辰药店(光明大街店) 光明区光明大街96号 \n", rows(near));

        Host.tap(selector.findViewById(R.id.goto_search_location));
        Intent find = Host.nextStarted(selector);
        Activity search = Host.start(find);
        ((TextView) search.findViewById(R.id.search_content)).setText("虹桥");
        RecyclerView found = search.findViewById(R.id.search_result_recyc);
        // Results are expected from typing alone, with no search button tapped.
        assertTrue(Host.runUntil(() -> found.getAdapter().getItemCount() > 0, 10000));
        assertEquals("光明虹桥公园 深圳市光明区 \n", rows(found));
        Host.tap(found.getChildAt(0));
        // The results are passed back by hand, from search to selector and then from selector to
        // the publish page, both with code 777.
        shadowOf(selector).receiveResult(find, 777, shadowOf(search).getResultIntent());
        shadowOf(fabu).receiveResult(choose, 777, shadowOf(selector).getResultIntent());
        // The place picked by name ends up as the publish page's selected location.
        assertEquals("光明虹桥公园", ((TextView) fabu.findViewById(R.id.selected_loaction)).getText().toString());
        Host.save(fabu, "ugc-location-post");
    }

    @Test
    public void aWishMadeShowsOnTheWishWall() throws Exception {
        MainActivity main = mxq("13800000012");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        // Row 0 of the square holds the board strip; scrolling there creates its view holder.
        square.scrollToPosition(0);
        Host.runUntil(() -> false, 300);
        RecyclerView boards = square.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.childlist);
        // Taps each board whose text contains the wall's name.
        for (int i = 0; i < boards.getChildCount(); i++) {
            if (Host.texts(boards.getChildAt(i)).contains("心愿墙")) Host.tap(boards.getChildAt(i));
        }
        Activity wall = Host.start(Host.nextStarted(main));
        View list = wall.findViewById(R.id.xyq_rv);
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("希望社区能多办几场老人健康讲座"), 10000));
        Host.tap(list.findViewById(R.id.xyq_xxy));
        Activity wish = Host.start(Host.nextStarted(wall));
        ((TextView) wish.findViewById(R.id.content_edittext)).setText("想在小区里种一片向日葵");
        ((TextView) wish.findViewById(R.id.phone_edittext)).setText("13800000012");
        // the album picker's answer (the picker itself needs the support library, not on the class path)
        Method picked = wish.getClass().getDeclaredMethod("compressImgList", ArrayList.class);
        // The private handler is opened for reflection so the picture path can be passed in as the
        // picker's answer.
        picked.setAccessible(true);
        picked.invoke(wish, new ArrayList<>(Collections.singletonList(picture().getPath())));
        // Lets the handler's work finish before the page is saved and submitted.
        Host.runUntil(() -> false, 1000);
        Host.save(wish, "ugc-wish");
        Host.tap(wish.findViewById(R.id.xxy_submit_tv));
        assertTrue(Host.runUntil(wish::isFinishing, 10000));
        ((SmartRefreshLayout) wall.findViewById(R.id.xyq_smart_layout)).autoRefresh();
        // After the refresh started above, the new wish must appear in the wall's list.
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("想在小区里种一片向日葵"), 10000));
        Host.save(wall, "ugc-wish-wall");
    }

    @Test
    public void communitySearchFindsPostsByAWordOfTheirText() throws Exception {
        MainActivity main = mxq("13800000013");
        Host.tap(main.findViewById(R.id.main_top_search));
        Activity search = Host.start(Host.nextStarted(main));
        ((TextView) search.findViewById(R.id.search_edittext_id)).setText("橘猫");
        // The query is sent by tapping search_go after the text is set.
        Host.tap(search.findViewById(R.id.search_go));
        assertTrue(Host.runUntil(() -> find(search, RecyclerView.class) != null
                && rows(find(search, RecyclerView.class)).contains("谁家的橘猫在三栋楼下，好像走丢了"), 10000));
        String found = rows(find(search, RecyclerView.class));
        // Posts that lack the word are left out.
        assertTrue(found, !found.contains("荷花"));
        Host.save(search, "ugc-search");
    }

    @Test
    public void aPostIsPraisedOnceAUserAndListedUnderMyPraise() throws Exception {
        MainActivity main = mxq("13800000013");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        View row = row(square, "光明公园的荷花开了");
        Host.tap(row.findViewById(R.id.rl_zan));
        // The first tap praises the post, shown by the toast and a count of 1.
        assertTrue(Host.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        TextView count = row.findViewById(R.id.tv_zan_number);
        assertEquals("1", count.getText().toString());
        Host.tap(row.findViewById(R.id.rl_zan));
        // A second tap by the same member is refused with its own toast, and the count stays at 1.
        assertTrue(Host.runUntil(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1", count.getText().toString());
        // drawn again (scrolled away and back), the row still shows the praise
        square.getAdapter().notifyDataSetChanged();
        Host.runUntil(() -> false, 300);
        TextView again = row(square, "光明公园的荷花开了").findViewById(R.id.tv_zan_number);
        // After rebinding, the count is still drawn in the praised colour.
        assertEquals(Color.parseColor("#fa3f4c"), again.getCurrentTextColor());

        Host.tap(main.findViewById(R.id.main_top_user));
        Activity centre = Host.start(Host.nextStarted(main));
        Host.tap(centre.findViewById(R.id.praise_layer));
        Activity praised = Host.start(Host.nextStarted(centre));
        // Tab 1 of the praise page lists the posts this member praised.
        Host.tap(tab(praised.findViewById(R.id.tablayout), 1));
        assertTrue(Host.runUntil(() -> Host.texts(praised.getWindow().getDecorView()).contains("光明公园的荷花开了"), 10000));
        Host.save(praised, "ugc-my-praise");
    }

    @Test
    public void aMemberChangesCommunityInTheUserCentreAndBrowsesAnotherFromTheSquare() throws Exception {
        MainActivity main = mxq("13800000013");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        Host.tap(main.findViewById(R.id.main_top_user));
        Activity centre = Host.start(Host.nextStarted(main));
        // Tapping location_tv in the user centre opens the community change page.
        Host.tap(centre.findViewById(R.id.location_tv));
        Activity update = Host.start(Host.nextStarted(centre));
        assertTrue(Host.runUntil(() -> find(update, RecyclerView.class) != null && find(update, RecyclerView.class).getChildCount() > 0, 10000));
        Host.tap(find(update, RecyclerView.class).getChildAt(0));
        assertTrue(Host.runUntil(update::isFinishing, 10000));
        // The new choice is stored as SPUtil's community value.
        assertEquals("光明社区", SPUtil.getInstance().getCommunity());

        square.scrollToPosition(0);
        Host.runUntil(() -> false, 300);
        RecyclerView boards = square.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.childlist);
        for (int i = 0; i < boards.getChildCount(); i++) {
            // Taps each board whose text contains 社区家园, which opens the page for browsing other
            // communities.
            if (Host.texts(boards.getChildAt(i)).contains("社区家园")) {
                Host.tap(boards.getChildAt(i));
            }
        }
        Activity other = Host.start(Host.nextStarted(main));
        assertTrue(Host.runUntil(() -> find(other, RecyclerView.class) != null, 10000));
        ViewPager streets = other.findViewById(R.id.pager_sq);
        Host.tap(tab(other.findViewById(R.id.tab_sq), 1));
        // The fragment the adapter gives for position 1 is read for its view once the tab tap has
        // shown it.
        View street = ((androidx.fragment.app.FragmentPagerAdapter) streets.getAdapter()).getItem(1).getView();
        // Text that begins with another community's name shows that the second tab's list has
        // loaded.
        assertTrue(Host.runUntil(() -> Host.texts(street).startsWith("公明社区"), 10000));
        Host.tap(((RecyclerView) find(street, RecyclerView.class)).getChildAt(0));
        FragmentActivity community = Host.start(Host.nextStarted(other));
        // The first fragment of the opened community page holds that community's feed.
        RecyclerView feed = field(community.getSupportFragmentManager().getFragments().get(0), "news_item_sv");
        assertTrue(Host.runUntil(() -> rows(feed).contains("谁家的橘猫在三栋楼下，好像走丢了"), 10000));
        // Only the opened community's posts are listed.
        assertTrue(rows(feed), !rows(feed).contains("荷花"));
        Host.save(community, "ugc-community");
    }

    @Test
    public void aPostsBoardOpensWithThatBoardsPostsOnly() throws Exception {
        MainActivity main = mxq("13800000013");
        RecyclerView square = field(page(home(main), 0), "news_item_sv");
        // The row's topic_rl opens the board the post belongs to.
        Host.tap(row(square, "谁家的橘猫在三栋楼下").findViewById(R.id.topic_rl));
        FragmentActivity topic = Host.start(Host.nextStarted(main));
        RecyclerView board = field(topic.getSupportFragmentManager().getFragments().get(0), "news_item_sv");
        assertTrue(Host.runUntil(() -> rows(board).contains("谁家的橘猫在三栋楼下，好像走丢了"), 10000));
        // Posts from other boards must not be listed.
        assertTrue(rows(board), !rows(board).contains("荷花") && !rows(board).contains("篮球场"));
        Host.save(topic, "ugc-board");
    }

    /** After one member signs out in 我的 and another signs in, 民心桥, 我的主页 and the open 我的 show the second one's community, posts and counts. */
    @Test
    public void aSecondMemberOnThePhoneGetsTheirOwnCommunity() throws Exception {
        MainActivity main = mxq("13800000031");
        Fragment mine = page(home(main), 1);
        Fragment myPage = page(home(main), 2);
        // Loads the first member's own posts once, so the later check without them compares
        // against a list that had them.
        assertTrue(rows(refreshed(myPage)).contains("翠湖边的步道"));
        Host.tap(main.findViewById(R.id.main_top_user));
        Activity centre = Host.start(Host.nextStarted(main));
        TextView community = centre.findViewById(R.id.location_tv);
        assertEquals("翠湖社区", community.getText().toString());
        // Signs out while the user centre stays open, then signs in as another member.
        Host.tap(centre.findViewById(R.id.setting_quit));
        signIn("13800000032");
        // the open 我的 shows the new user's community as soon as their profile comes
        assertTrue(community.getText().toString(), Host.runUntil(() -> "上村社区".contentEquals(community.getText()), 10000));
        centre.finish();
        // Gives the pages time to reload for the new member.
        Host.runUntil(() -> false, 2000);
        String posts = rows(refreshed(myPage));
        assertTrue(posts, !posts.contains("翠湖边的步道"));
        String feed = rows(field(mine, "news_item_sv"));
        assertTrue(feed, !feed.contains("翠湖边的步道"));
        Host.tap(main.findViewById(R.id.main_top_user));
        Activity second = Host.start(Host.nextStarted(main));
        Host.save(second, "ugc-second-member");
        assertEquals("上村社区", Host.texts(second.findViewById(R.id.location_tv)).trim());
        // The second member's centre shows a count of 0 in dontainum_tv.
        assertEquals("0", Host.texts(second.findViewById(R.id.dontainum_tv)).trim());
    }

    /** 我的主页's header counts a new post after a pull-down. */
    @Test
    public void myPagesHeaderCountsANewPostAfterAPullDown() throws Exception {
        MainActivity main = mxq("13800000031");
        Fragment myPage = page(home(main), 2);
        View header = ((NewsBaseFragment) myPage).getTopView();
        // The header reads like "5动态"; stripping the suffix gives 5, and after one post the
        // expected text is "6动态".
        int before = Integer.parseInt(Host.texts(header.findViewById(R.id.dontai_tv)).replace("动态", "").trim());
        FabuActivity fabu = Host.start(new Intent(main, FabuActivity.class).putExtra("cid", "475").putExtra("fid", "")
                .putStringArrayListExtra("path", new ArrayList<>(Collections.singletonList(picture().getPath()))));
        chooseFirstBoard(fabu);
        ((TextView) fabu.findViewById(R.id.image_content)).setText("湖边新装了几张长椅");
        Host.tap(fabu.findViewById(R.id.fabu_tv));
        assertTrue(Host.runUntil(fabu::isFinishing, 10000));
        // The header count is checked only after a pull-down refresh.
        refreshed(myPage);
        assertEquals((before + 1) + "动态", Host.texts(header.findViewById(R.id.dontai_tv)).trim());
        Host.save(main, "ugc-my-page-header");
    }

    /** The square shows its banner; its + and 图片 open the Album picker (its classes pointed at androidx by jetify.py). */
    @Test
    public void picturesInTheSquareOpenTheAlbumPicker() throws Exception {
        MainActivity main = mxq("13800000012");
        Fragment square = page(home(main), 0);
        // The banner is reached through the square's private banner field.
        View banner = ((com.belvaren.custorm.NewsBannerSqjy) field(square, "banner")).getView();
        assertTrue(Host.runUntil(() -> Host.texts(banner).contains("光明城事邻里节本周六开幕"), 10000));
        // a user who has let the app read and write the phone's storage before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // open_select is read by field name; its tap shows a dialog with the picking choices.
        Host.tap(field(square, "open_select"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.texts(sheet), Host.texts(sheet).contains("图片"));
        Host.tap(sheet.findViewById(R.id.select_localpic));
        Intent pick = Host.nextStarted(main);
        assertNotNull(pick);
        // The picker is matched by class name, and the started intent is then run as that
        // activity.
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity", pick.getComponent().getClassName());
        Activity album = Host.start(pick);
        Host.runUntil(() -> false, 1000);
        Host.save(album, "album-picker");
        assertTrue(Host.texts(album.getWindow().getDecorView()), Host.texts(album.getWindow().getDecorView()).contains("选择图片"));
    }

    /** Signs in (the sign-in page) and opens 民心桥 from the main screen's tab. */
    private static MainActivity mxq(String mobile) throws Exception {
        // Each call launches the app anew, with "ugc-" prefixed to the saved screens. The cast
        // holds only when the launch reaches the main screen, because AppLauncher returns the
        // welcome activity if nothing further starts.
        MainActivity main = (MainActivity) AppLauncher.launch("ugc-");
        signIn(mobile);
        View tab = main.findViewById(R.id.main_tab_mxq);
        // Sets the pressed state before the tap, as a touch would.
        tab.setPressed(true);
        Host.tap(tab);
        // Gives the community home and its pages two seconds to load.
        Host.runUntil(() -> false, 2000);
        return main;
    }

    private static void signIn(String mobile) {
        // Starts the sign-in page on its own, so it works with or without a main screen; every
        // number uses the same password.
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_uname_id)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_passwd_id)).setText("sq123456");
        // Clears earlier toasts so a later toast check cannot pick up one from before sign-in.
        ShadowToast.reset();
        Host.tap(login.findViewById(R.id.login_login_bt));
        // The sign-in page finishing marks a successful sign-in.
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        // xUtils drops a click that comes within 300 ms of the one before, as it would a double tap
        Host.runUntil(() -> false, 400);
    }

    /**
     * The video publish page for a video of the phone: the Album picker (it lists no files under
     * Robolectric) hands the picked video to the square's doTranscodeAlbum, which opens the page.
     */
    private static FabuActivity2 videoPublishPage(Fragment square, String name, byte[] film) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes the video into the app cache, where the video test later checks that the file is
        // kept.
        Files.write(video.toPath(), film);
        // what the phone's media reader finds in the file: 8 seconds long, and its first frame
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // A 40 by 30 frame in a single colour, registered at time 1 as the file's frame.
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(220, 60, 40));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        // doTranscodeAlbum is private to GcFragment, so it is called by reflection with the file
        // path, in the form a picker's answer takes.
        Method picked = GcFragment.class.getDeclaredMethod("doTranscodeAlbum", String.class);
        picked.setAccessible(true);
        picked.invoke(square, video.getPath());
        // The publish page is the activity that the call queued from the square's activity.
        return Host.start(Host.nextStarted(square.getActivity()));
    }

    /** Picks the first board on the board list that the publish page opens. */
    private static void chooseFirstBoard(Activity fabu) {
        Host.tap(fabu.findViewById(R.id.goto_fourm_rl));
        Intent pick = Host.nextStarted(fabu);
        // Starts the board list by hand from the intent that the tap queued.
        FourmListActivity boards = Host.start(pick);
        RecyclerView list = boards.findViewById(R.id.topic_list_prv);
        assertTrue(Host.runUntil(() -> list.getChildCount() > 0, 10000));
        Host.tap(list.getChildAt(0).findViewById(R.id.selected_iv));
        // After the first board's tick is tapped, the list's result intent is handed to the
        // publish page as RESULT_OK.
        shadowOf(fabu).receiveResult(pick, Activity.RESULT_OK, shadowOf(boards).getResultIntent());
    }

    /** Taps the square's tab while the square shows: its menu (最新动态, 关注) comes up. */
    private static void squareMenu(UGCHomeFragment home) {
        // Tapping tab 0's custom view while the square is already showing brings up the menu; the
        // assertion fails at once if it does not.
        Host.tap(((XTabLayout) field(home, "mTabTl")).getTabAt(0).getCustomView());
        assertTrue(home.getView().findViewById(R.id.myfollows).isShown());
    }

    /** The view of a tab of a tab strip, as a user taps it. */
    static View tab(XTabLayout tabs, int i) {
        // Child 0 of the strip holds the tab views, so its child i is tab i.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }

    /** The first row of the list that shows the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Taken from rows, so line i of the split matches adapter position i.
        String[] rows = rows(list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(text)) {
                list.scrollToPosition(i);
                Host.runUntil(() -> false, 200);
                // Once the list has been scrolled, a holder exists at position i to return.
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails with the whole list so the message shows what was there.
        throw new AssertionError(text + " not in " + String.join("\n", rows));
    }

    /** The rows of a list, as a user scrolls through it: each row's texts, one row a line. */
    static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // A RecyclerView holds views only near the screen, so each position is scrolled to in
        // turn.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.runUntil(() -> false, 100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A position with no holder still adds an empty line, so line numbers keep matching
            // positions. Newlines inside a row become spaces, which keeps one row per line.
            sb.append(row == null ? "" : Host.texts(row.itemView).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** The page of 光明城事 at that tab, once the profile has come and the tabs are built. */
    private static Fragment page(UGCHomeFragment home, int tab) {
        ViewPager pager = field(home, "pager");
        // Waits for the pager's adapter, which is set once the tabs are built.
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null, 10000));
        // Taps only when another tab is showing, because tapping the square's tab while it is
        // shown opens its menu instead.
        if (pager.getCurrentItem() != tab) {
            Host.tap(tab(field(home, "mTabTl"), tab));
        }
        Host.runUntil(() -> false, 1000);
        // Returns the fragment the pager's adapter gives for that tab.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** The page's list after the user pulls it down to refresh. */
    private static RecyclerView refreshed(Fragment page) {
        SmartRefreshLayout pull = field(page, "newsitem_smart_layout");
        // Starts the pull-to-refresh from code and waits three seconds for the reload.
        pull.autoRefresh();
        Host.runUntil(() -> false, 3000);
        return field(page, "news_item_sv");
    }

    private static <T> T field(Object o, String name) {
        try {
            // Wraps Host.field's checked exceptions so these helpers can be called in lambdas
            // without throws clauses.
            return Host.field(o, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture on the phone, as the album offers it. */
    private static File picture() throws Exception {
        // Rewritten under the same name on each call, as a 40 by 30 single-colour PNG saved at
        // quality 100.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "breakfast.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static UGCHomeFragment home(MainActivity main) {
        // The community home is a child fragment of one of MainActivity's fragments; the method
        // returns null when none holds one yet.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof UGCHomeFragment) return (UGCHomeFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity a, Class<T> type) {
        // The search starts at the window's decor view; the cast is unchecked, but a match has
        // passed isInstance for the type.
        return (T) find(a.getWindow().getDecorView(), type);
    }

    private static View find(View v, Class<?> type) {
        // Depth first, the first shown match wins. A hidden view of the type is skipped, but its
        // children are still searched.
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
