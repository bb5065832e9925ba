package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.welcome.AdFlashFragment;
import com.belvaren.utils.db.ChannelListDbTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J1: the start, from the launcher through the guide (or, later, the splash ad) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGuideStoresChannelsAndReachesMain() throws Exception {
        Activity main = AppLauncher.launch("test-");
        assertTrue(main instanceof MainActivity);
        ChannelListDbTask channels = new ChannelListDbTask(RuntimeEnvironment.getApplication());
        List<NewsChannelBean> all = channels.findAll();
        assertEquals(9, all.size());
        assertEquals("推荐", all.get(0).getCnname());
        assertEquals(5, channels.findChoiceList().size());
    }

    @Test
    public void secondStartShowsSplashAdNotGuide() throws Exception {
        AppLauncher.launch("test-");
        Host.startServer();
        WelcomeActivity again = Host.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Host.runUntil(() -> AppLauncher.page(again) != null, 15000);
        assertTrue(AppLauncher.page(again) instanceof AdFlashFragment);
        Host.runUntil(() -> false, 4000);
        assertNotNull(Host.nextStarted(again));
    }
}
