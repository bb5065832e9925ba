package com.belvaren;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.ui.activity.WelcomeActivity;
import com.valnevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The app's start (README: mvn test -Pstart): the stub server up, the launcher activity started
 * through the manifest as Android would, followed through the guide or the splash ad to the main
 * screen; each screen's text and picture go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Launches the app and follows it to the screen that the welcome screen hands on to. */
    public static Activity launch(String prefix) throws IOException {
        Host.startServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Host.start(launcher);
        Host.runUntil(() -> page(welcome) != null, 15000);
        save(welcome, prefix + "1-welcome");
        if (page(welcome) instanceof com.belvaren.ui.fragments.welcome.GuideFragment) {
            ViewPager pager = welcome.findViewById(R.id.wel_guid_vp);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            Host.runUntil(() -> welcome.findViewById(R.id.wel_guid_tv) != null
                    && welcome.findViewById(R.id.wel_guid_tv).isShown(), 5000);
            save(welcome, prefix + "2-guide");
            Host.tap(welcome.findViewById(R.id.wel_guid_tv));
            Host.runUntil(() -> !(page(welcome) instanceof com.belvaren.ui.fragments.welcome.GuideFragment), 5000);
        }
        save(welcome, prefix + "3-splash-ad");
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = Host.nextStarted(welcome)) != null, 20000);
        if (next[0] == null) {
            return welcome;
        }
        Activity main = Host.start(next[0]);
        Host.runUntil(() -> false, 1000);
        save(main, prefix + "4-main");
        return main;
    }

    static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.welcome_frame);
    }

    private static void save(Activity activity, String name) throws IOException {
        Host.save(activity, name);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + Host.texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void start() throws IOException {
        launch("");
    }
}
