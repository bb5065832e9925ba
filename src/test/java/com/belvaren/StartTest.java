/*
 * Tests the app's start under Robolectric. The first launch through AppLauncher must end on
 * MainActivity with the server's channels stored locally. A second launch, made once the first
 * start has saved its ad picture, must show AdFlashFragment with that picture and then start the
 * next screen.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.services.InitService;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.welcome.AdFlashFragment;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.ChannelListDbTask;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start, from the launcher through the guide (or, later, the splash ad) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGuideStoresChannelsAndReachesMain() throws Exception {
        // The "test-" argument is passed to AppLauncher.launch as given.
        Activity main = AppLauncher.launch("test-");
        assertTrue(main instanceof MainActivity);
        ChannelListDbTask channels = new ChannelListDbTask(RuntimeEnvironment.getApplication());
        List<NewsChannelBean> all = channels.findAll();
        assertEquals(10, all.size());
        assertEquals("推荐", all.get(0).getCnname());
        // Of the 10 stored channels, the first is 推荐 and 5 are in the chosen list.
        assertEquals(5, channels.findChoiceList().size());
    }

    /** The first start's InitService saves the server's ad picture; the second start shows it. */
    @Test
    public void secondStartShowsSplashAdNotGuide() throws Exception {
        AppLauncher.launch("test-");
        // The second start is made only once the file named by the stored welcome setting exists.
        assertTrue(Host.runUntil(() -> InitService.getWelcomePicFile(SPUtil.getInstance().getWelcome()).exists(), 10000));
        Host.startServer();
        // The package's launch intent is the one a launcher tap sends, so the start goes through
        // WelcomeActivity.
        WelcomeActivity again = Host.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // AppLauncher.page gives the fragment the welcome screen is showing, or null before it
        // shows one.
        Host.runUntil(() -> AppLauncher.page(again) != null, 15000);
        assertTrue(AppLauncher.page(again) instanceof AdFlashFragment);
        ImageView ad = again.findViewById(R.id.adflash_iv);
        // The picture is set on adflash_iv after the fragment appears, so the test polls for a
        // drawable.
        assertTrue(Host.runUntil(() -> ad.getDrawable() != null, 5000));
        Host.save(again, "test-3-splash-ad-again");
        // The condition never holds, so a full 4000 passes, after which the splash has asked to
        // start the next screen.
        Host.runUntil(() -> false, 4000);
        assertNotNull(Host.nextStarted(again));
    }
}
