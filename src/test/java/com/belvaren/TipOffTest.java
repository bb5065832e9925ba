/*
 * Drives the tip-off screens by taps and by activity results answered through Robolectric's
 * shadows, with fill as the shared step that types into a field's pop-up dialog. The first test
 * runs in order: a submit without a title is refused, then a picture and title are added and sent,
 * and a new screen instance reads the submission back and opens its detail page. The second test
 * starts one Intent twice, so the comment has to come back on a fresh page. The third places the
 * list fragment in a bare FragmentActivity.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaren.ui.activity.TSBL_Activity;
import com.belvaren.ui.fragments.tsbl.Tsbl_DetailActicvity;
import com.belvaren.ui.fragments.tsbl.ZY_TsblFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Tip-offs (投诉爆料), from their own Intents: TSBL_Activity's form sends a tip-off with a
 * picture (through the picker's answer) and its list of the user's tip-offs shows it; a tip-off's
 * page takes a comment; ZY_TsblFragment in a host lists the published ones; against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipOffTest {

    @Test
    public void aTipOffWithAPictureIsListedAndOneWithoutTitleIsRefused() throws Exception {
        LettersTest.signIn("13800000001", "123456");
        TSBL_Activity tsbl = Host.start(new Intent(RuntimeEnvironment.getApplication(), TSBL_Activity.class));
        Host.tap(tsbl.findViewById(R.id.zy_tsbl_tv_t2));
        fill(tsbl, R.id.zy_tsbl_bl_et_name, "林先生");
        fill(tsbl, R.id.zy_tsbl_bl_et_tel, "13800000001");
        fill(tsbl, R.id.zy_tsbl_bl_et_email, "lin@example.com");
        fill(tsbl, R.id.zy_tsbl_bl_et_place, "青溪桥");
        fill(tsbl, R.id.zy_tsbl_bl_et_content, "桥下的人行道塌了一个坑，晚上看不见。");
        // Every field but the title is filled, so this submit must be refused with the title
        // toast, which is read straight after the tap.
        Host.tap(tsbl.findViewById(R.id.confirm_bt));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        // the add cell opens the picker; the picker answers one picture
        GridView grid = tsbl.findViewById(R.id.zy_tsbl_hlv);
        // Child 0 of the picture grid is the add cell; its tap starts the picker for a result,
        // whose Intent is taken back from the shadow.
        Host.tap(grid.getChildAt(0).findViewById(R.id.zy_tsbl_bl_item_iv));
        Intent picker = shadowOf(tsbl).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("hole", ".png");
        // createTempFile has already made the empty file, so without REPLACE_EXISTING Files.copy
        // would throw FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/server/data/uploads/news/news1.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The picker's answer carries the chosen paths under select_result, here a one-item list
        // holding the copied picture.
        shadowOf(tsbl).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        fill(tsbl, R.id.zy_tsbl_bl_et_title, "人行道塌陷");
        Host.tap(tsbl.findViewById(R.id.confirm_bt));
        assertTrue(Host.runUntil(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // opened again, the screen's list of the user's tip-offs shows it
        TSBL_Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), TSBL_Activity.class));
        PullToRefreshListView list = (PullToRefreshListView) again.findViewById(R.id.news_item_listview);
        // The list loads asynchronously, so the title is waited for; the 审核中 state is then read
        // from the same texts.
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("人行道塌陷"), 10000));
        assertTrue(Host.texts(list).contains("审核中"));
        Host.save(again, "tipoff-list");

        ListView rows = list.getRefreshableView();
        // Child index is adapter position minus first visible position: with the list unscrolled,
        // position 1 is child 1, the row after position 0.
        Host.tap(rows.getChildAt(1 - rows.getFirstVisiblePosition()));
        // Under Robolectric a tap only records the started Intent, so the detail page is started
        // from it here.
        Tsbl_DetailActicvity detail = Host.start(Host.nextStarted(again));
        assertTrue(Host.runUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains("人行道塌陷"), 10000));
        GridView pictures = detail.findViewById(R.id.tsbl_detail_grid);
        assertEquals(1, pictures.getAdapter().getCount());
        // with its picture shown, 评论 and 返回 are still on the screen
        Host.tap(detail.findViewById(R.id.tsbldetail_tv_comm));
        // The comment box is still empty, so sending is refused with a toast.
        assertEquals("回复内容不可为空", ShadowToast.getTextOfLatestToast());
        Host.tap(detail.findViewById(R.id.tsbl_detail_back));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCommentShowsOnTheTipOffsPage() throws Exception {
        LettersTest.signIn("13800000002", "abc12345");
        // The detail page takes the tip-off's id from the id extra; this same Intent is started
        // twice below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Tsbl_DetailActicvity.class).putExtra("id", "502");
        Tsbl_DetailActicvity detail = Host.start(open);
        assertTrue(Host.runUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains("我家楼下也是这样。"), 10000));
        ((TextView) detail.findViewById(R.id.tsbldetail_et_comm)).setText("已经向社区反映过了");
        Host.tap(detail.findViewById(R.id.tsbldetail_tv_comm));
        assertTrue(Host.runUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A second instance from the same Intent must show the new comment, so the text has to be
        // loaded again rather than kept in the first page's views.
        Tsbl_DetailActicvity again = Host.start(open);
        assertTrue(Host.runUntil(() -> Host.texts(again.getWindow().getDecorView()).contains("已经向社区反映过了"), 10000));
        assertTrue(Host.texts(again.getWindow().getDecorView()).contains("回复人：街坊老陈"));
        Host.save(again, "tipoff-detail");
    }

    @Test
    public void theSecondTipOffScreenListsThePublishedOnes() {
        Host.startServer();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment tipoffs = new ZY_TsblFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null for the checks
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tipoffs).commitNow();
        assertTrue(Host.runUntil(() -> Host.texts(tipoffs.getView()).contains("公园湖边护栏松动"), 10000));
        String shown = Host.texts(tipoffs.getView());
        assertTrue(shown, shown.contains("夜市油烟扰民") && shown.contains("全部爆料") && shown.contains("我要爆料"));
    }

    /** A form field opens its dialog; the text typed there is confirmed into the field. */
    private static void fill(Activity a, int field, String text) {
        Host.tap(a.findViewById(field));
        // The tap opens a dialog and the latest dialog is taken as that one; every field shares
        // the same edit and confirm ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.changname_edit)).setText(text);
        Host.tap(dialog.findViewById(R.id.changename_confirm));
    }
}
