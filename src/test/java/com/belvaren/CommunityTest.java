package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.calmeza.ui.fragments.UGCHomeFragment;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J21-J26, the community 光明城事, from the app's start: main screen -> 民心桥 -> 光明城事, against the
 * stub server's community (stubs/server/Community.java, data/ugc.json and data/community.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CommunityTest {

    @Test
    public void newMemberChoosesACommunityAndSeesItsFeed() throws Exception {
        MainActivity main = mxq("13800000011");
        Intent select = Host.nextStarted(main);
        assertEquals("com.calmeza.ui.activity.SelectSqActivity", select.getComponent().getClassName());
        Activity sq = Host.start(select);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Host.runUntil(() -> (list[0] = find(sq, RecyclerView.class)) != null && list[0].getChildCount() > 0, 10000));
        RecyclerView cells = list[0];
        Host.save(sq, "ugc-select");
        assertTrue(Host.texts(cells), Host.texts(cells).startsWith("光明社区"));
        cells.getChildAt(0).performClick();
        assertTrue(Host.runUntil(sq::isFinishing, 10000));
        shadowOf(main).receiveResult(select, Activity.RESULT_CANCELED, null);

        UGCHomeFragment home = home(main);
        ViewPager pager = Host.field(home, "pager");
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null, 10000));
        pager.setCurrentItem(1);
        Host.runUntil(() -> false, 3000);
        Host.save(main, "ugc-my-community");
        String feed = rows(Host.field(home.getChildFragmentManager().getFragments().get(1), "news_item_sv"));
        assertTrue(feed, feed.contains("社区篮球场的灯修好了") && feed.contains("光明公园的荷花开了"));
        assertTrue(feed, !feed.contains("橘猫"));
    }

    /** Signs in (the sign-in page) and opens 民心桥 from the main screen's tab. */
    private static MainActivity mxq(String mobile) throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch("ugc-");
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_uname_id)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_passwd_id)).setText("sq123456");
        ShadowToast.reset();
        login.findViewById(R.id.login_login_bt).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        View tab = main.findViewById(R.id.main_tab_mxq);
        tab.setPressed(true);
        tab.performClick();
        Host.runUntil(() -> false, 2000);
        return main;
    }

    /** The rows of a list, as a user scrolls through it: each row's texts, one row a line. */
    static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.runUntil(() -> false, 100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            sb.append(row == null ? "" : Host.texts(row.itemView).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    private static UGCHomeFragment home(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof UGCHomeFragment) return (UGCHomeFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity a, Class<T> type) {
        return (T) find(a.getWindow().getDecorView(), type);
    }

    private static View find(View v, Class<?> type) {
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
