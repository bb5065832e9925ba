package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Album 2.1.3 picker (support AppCompatActivity) from the community square, reached as CommunityTest
 * reaches it: main screen -> 民心桥 -> 光明城事, then the square's + and 图片.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPickerTest {

    @Test
    public void picturesInTheSquareOpenTheAlbumPicker() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch("album-");
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_uname_id)).setText("13800000012");
        ((TextView) login.findViewById(R.id.login_passwd_id)).setText("sq123456");
        login.findViewById(R.id.login_login_bt).performClick();
        assertTrue(Host.runUntil(login::isFinishing, 10000));
        Host.runUntil(() -> false, 400);
        View tab = main.findViewById(R.id.main_tab_mxq);
        tab.setPressed(true);
        tab.performClick();
        Host.runUntil(() -> false, 2000);
        ViewPager pager = Host.field(home(main), "pager");
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null, 10000));
        Fragment square = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);

        // a user who has let the app read and write the phone's storage before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((View) Host.field(square, "open_select")).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.texts(sheet), Host.texts(sheet).contains("图片"));
        sheet.findViewById(R.id.select_localpic).performClick();
        Intent pick = Host.nextStarted(main);
        assertNotNull(pick);
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity", pick.getComponent().getClassName());
        Activity album = Host.start(pick);
        Host.runUntil(() -> false, 1000);
        Host.save(album, "album-picker");
        assertTrue(Host.texts(album.getWindow().getDecorView()), Host.texts(album.getWindow().getDecorView()).contains("选择图片"));
    }

    private static UGCHomeFragment home(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof UGCHomeFragment) return (UGCHomeFragment) f;
            }
        }
        return null;
    }
}
