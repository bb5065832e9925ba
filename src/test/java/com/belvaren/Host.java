package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The host's part under Robolectric, as Android would do it: the stub server up, the main looper run
 * while the app's requests come back (and each service the app starts created and handed its Intent),
 * the activity an Intent names started, and what a screen shows (its text and a PNG picture) saved.
 */
public final class Host {
    private Host() {
    }

    public static void startServer() {
        StubServer.startOnce();
    }

    /**
     * Runs the main looper (and its clock, by step), and the services the app starts, until the
     * condition holds or the time is up.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Creates each service that the app has started since the last call and hands it its Intent. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                Robolectric.buildService(type, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps the view as a finger would: once a refresh layout around it has closed a finished refresh,
     * scrolled into the window as a user would scroll to it, then a touch down and up at the middle of
     * its part inside the window, sent to the window. Fails when the view is not shown, not enabled, or
     * has no area inside the window.
     */
    public static void tap(View view) {
        runUntil(() -> !view.getRootView().isLayoutRequested(), 1000);
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError(view + (view.isShown() ? " is not enabled" : " is not shown"));
        }
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof RefreshLayout) { // a refresh layout drops touches while it shows that a refresh finished
                RefreshLayout list = (RefreshLayout) p;
                runUntil(() -> !list.getState().isFinishing, 5000);
            }
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(area) || area.isEmpty()) {
            throw new AssertionError(view + " has no area inside the window");
        }
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, action == MotionEvent.ACTION_DOWN ? t : t + 50, action, area.exactCenterX(), area.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        runUntil(() -> false, 100);
    }

    /**
     * Draws the window frame by frame, as a phone does, until the view stays where it is: Robolectric
     * draws no frames, and a pager slides to its page or a list scrolls only while it is drawn.
     */
    private static void settle(View view) {
        View root = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        int[] at = null, before;
        int frames = 0;
        do {
            before = at;
            at = new int[2];
            runUntil(() -> !root.isLayoutRequested(), 1000);
            root.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.getLocationInWindow(at);
        } while (!Arrays.equals(at, before) && ++frames < 50);
    }

    /**
     * The soft keyboard, as a phone shows it for a tapped text box: while the app asks for it, the
     * window's visible part is the display's upper half and the window is laid out again (Robolectric
     * has no keyboard and takes the visible part from the display).
     */
    public static void keyboard(Activity a) {
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        shadowOf(a.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? height / 2 : height);
            a.getWindow().getDecorView().requestLayout();
        });
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that an Intent names, through the manifest, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field of one of the app's objects, as the object itself holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Every text the view tree shows, one a line, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Saves the screen's text and picture as name.txt and name.png in the screens folder. */
    public static void save(Activity activity, String name) throws IOException {
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Files.write(new File(dir, name + ".txt").toPath(), texts(root).getBytes(StandardCharsets.UTF_8));
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
