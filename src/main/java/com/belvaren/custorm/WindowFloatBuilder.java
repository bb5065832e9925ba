/*
 * Shows one draggable floating button window over the current activity through the WindowManager,
 * and opens MyHuodongActivity with the stored data as its "url" extra when the button is tapped.
 * The view and its layout params are static, so every instance shares one window. Touches drag the
 * window inside the bounds in maxX and maxY. On release, a Timer slides it to the left or right
 * edge in five steps, each applied on the UI thread. isShown guards addView and removeView, so
 * showing or hiding twice does nothing.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.xutils.common.util.LogUtil;

public class WindowFloatBuilder implements View.OnTouchListener {

    private final String LOG_TAG = "WindowFloatBuilder";
    private WindowManager mWindowManager = null;
    /**
     * Static, so it is inflated once and then reused by later instances; only the activity
     * reference and listeners are rebound.
     */
    private static View mView;
    /**
     * Static layout params shared by every instance; drag and snap code change x and y here in
     * place before calling updateViewLayout.
     */
    private static WindowManager.LayoutParams params;
    private Boolean isMove = false;

    private WeakReference<Activity> mActivityReference = null;

    /**
     * Largest allowed params.x and params.y, so the whole view stays on screen; set each time the
     * layout is built.
     */
    private int maxX;
    private int maxY;

    /**
     * Raw position of the previous touch event, used by updatewindowxy to apply only the change
     * since the last event.
     */
    private float initialX;
    private float initialY;
    /**
     * Runs the edge-snap animation; set to null when it finishes, is cancelled or the window is
     * hidden, and the UI-thread step checks for null so that it stops.
     */
    private Timer timer;
    private float lastX;
    private float lastY;
    public Boolean isShown = false;

    private boolean isChanging;
    private String data;

    public WindowFloatBuilder(Activity activity, String data) {
        mActivityReference = new WeakReference<Activity>(activity);
        this.data = data;
        mWindowManager = (WindowManager) mActivityReference.get().getSystemService(Context.WINDOW_SERVICE);

        initlayout();
    }

    public void setActivity(Activity activity) {
        mActivityReference = new WeakReference<Activity>(activity);
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A FIRST_SUB_WINDOW needs its parent's window token, so this copies the decor view's token
     * into the shared params; call it after the activity's window is attached and before showing.
     */
    public void setParamsToken() {
        if (params != null && mActivityReference.get() != null) {
            params.token = mActivityReference.get().getWindow().getDecorView().getWindowToken();
        }
    }

    private void initlayout() {
        Activity curActivity = mActivityReference.get();
        // 初始化layout
        if (curActivity == null) {
            return;
        }
        // The measure calls run only here, so the measured size read later by the snap code comes
        // from this first inflation.
        if (mView == null) {

            LayoutInflater inflater = LayoutInflater.from(curActivity.getApplicationContext());

            mView = inflater.inflate(R.layout.home_float_window_layout, null);
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    , PixelFormat.RGBA_8888);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // AT_MOST with an almost unbounded size lets the WRAP_CONTENT view report its natural
            // size before it is ever added to a window.
            int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            mView.measure(w, h);
            // 计算最大位置
            maxX = CommonUtils.getScreenWidth(curActivity) - mView.getMeasuredWidth();
            // The status bar height is added because the window uses FLAG_LAYOUT_NO_LIMITS and may
            // reach into that area.
            maxY = CommonUtils.getScreenHeight(curActivity) + ImmersionBar.getStatusBarHeight(curActivity) - mView.getMeasuredHeight();

            // Starts at the right edge, with y at (maxY - height) / 2; for example, maxY 1800 and
            // height 200 give y 800.
            params.x = maxX;
            params.y = (maxY - mView.getMeasuredHeight()) / 2;
        } else {
            maxX = CommonUtils.getScreenWidth(curActivity) - mView.getMeasuredWidth();
            maxY = CommonUtils.getScreenHeight(curActivity) + ImmersionBar.getStatusBarHeight(curActivity) - mView.getMeasuredHeight();
        }

        View closeIcon = mView.findViewById(R.id.close_icon);
        // Both icons get the drag listener as well as a click listener; onTouch returns true after
        // a drag, so the click does not fire.
        closeIcon.setOnTouchListener(this);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });

        View lotteryIcon = mView.findViewById(R.id.lottery_icon);
        lotteryIcon.setOnTouchListener(this);
        lotteryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Uses the current weak reference; data + "" turns a null into the text "null".
                Activity activity = mActivityReference.get();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, MyHuodongActivity.class);
                intent.putExtra("url", data + "");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns without effect if the window is already shown or the activity has been collected.
     */
    public void PopWindowInApp() {
        if (isShown) {
            return;
        }
        Activity curActivity = mActivityReference.get();
        if (curActivity == null) {
            return;
        }
        mWindowManager.addView(mView, params);
        isShown = true;

    }

    public void attach(Activity c) {
        this.mActivityReference = new WeakReference<Activity>(c);
        isChanging = true;
    }

    /**
     * If the latch is already at zero, it shows the window at once on the calling thread, which
     * must then be the UI thread. Otherwise a new thread waits on the latch and posts the show to
     * the activity's UI thread.
     */
    public void waitToPopup(final CountDownLatch latch) {

        if (latch.getCount() != 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the show still goes ahead.
                        e.printStackTrace();
                    }
                    Activity curActivity = mActivityReference.get();
                    if (curActivity != null) {
                        curActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                PopWindowInApp();
                            }
                        });
                    }
                }
            }).start();
        } else {
            PopWindowInApp();
        }

    }

    /**
     * Also stops any running snap animation, so no later step calls updateViewLayout on a view
     * that was removed.
     */
    public void hidePopupWindow() {
        LogUtil.i("WindowFloatBuilderhide " + isShown);

        if (isShown) {
            LogUtil.i("WindowFloatBuilderhidePopupWindow");
            mWindowManager.removeView(mView);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isShown = false;
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        float curX = event.getRawX();
        float curY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                LogUtil.e("MotionEvent.ACTION_DOWN");
                isMove = false;
                initialX = event.getRawX();
                initialY = event.getRawY();

                // A new touch stops a snap already running, so the finger takes over from the
                // animation.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                LogUtil.e("MotionEvent.ACTION_MOVE");

                updatewindowxy(curX, curY);
                mWindowManager.updateViewLayout(mView, params);
                isMove = true;
                // Returns before lastX and lastY are set, so those keep the values from the last
                // DOWN or UP event.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // Compares against lastX and lastY, which hold the position from the last event
                // that reached the end of this method; exact equality clears isMove.
                if (Math.abs(curX - lastX) == 0 && Math.abs(curY - lastY) == 0) {
                    isMove = false;
                }
                updatewindowxy(curX, curY);
                LogUtil.e("MotionEvent.ACTION_UP");

                // 松手后分步贴回屏幕边缘
                int count = 5;
                TimerTask task = buildTimerTask(params.x, count,
                        new int[]{count});

                timer = new Timer();
                // Runs at once and then every 100 ms; five steps take about 400 ms.
                timer.schedule(task, 0, 100);
                if (isMove) {
                    return true;
                }
                break;
            }
            default:
                break;
        }

        lastX = curX;
        lastY = curY;
        return false;
    }

    /**
     * Adds the change since the previous event to params, then clamps to 0..maxX and 0..maxY. For
     * example, x 500 plus a move of 150 with maxX 600 gives 600.
     */
    private void updatewindowxy(float rawX, float rawY) {
        params.x += (rawX - initialX);
        params.y += (rawY - initialY);
        initialX = rawX;
        initialY = rawY;
        // 限制x轴和y轴
        if (params.x > maxX){
            params.x = maxX;
        }
        if (params.x < 0){
            params.x = 0;
        }
        if (params.y > maxY){
            params.y = maxY;
        }
        if (params.y < 0){
            params.y = 0;
        }
    }

    /**
     * The one-element array lets the timer thread and the UI-thread step share one counter, which
     * ticks from val down to 0. oldx is the x when the finger lifted.
     */
    private TimerTask buildTimerTask(final int oldx, final int val,
                                     final int[] count) {
        return new TimerTask() {

            @Override
            public void run() {
                // The counter drops on the timer thread even if the UI step is later skipped, so a
                // skipped step is not retried.
                count[0]--;
                Activity curActivity = mActivityReference.get();
                if (curActivity == null) {
                    return;
                }
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == null) {
                            return;
                        }
                        Activity curActivity = mActivityReference.get();
                        if (curActivity == null) {
                            return;
                        }
                        int step = Math.max(count[0], 0);
                        // Chooses the side from the current x against half of the free width. Left
                        // moves x down to 0; with oldx 300 and val 5, the steps are 240, 180, 120,
                        // 60, 0. Right moves x up to maxX; with oldx 400 and maxX 600, the steps
                        // are 440, 480, 520, 560, 600.
                        if (params.x < (CommonUtils.getScreenWidth(curActivity) - mView.getMeasuredWidth()) / 2) {
                            params.x = oldx * step / val;
                        } else {
                            params.x = oldx + (maxX - oldx) * (val - step)
                                    / val;
                        }
                        mWindowManager.updateViewLayout(mView, params);
                        // The count reaches zero on the last step, which has already placed x
                        // exactly on the edge.
                        if (step == 0) {
                            timer.cancel();
                            timer = null;
                        }

                    }
                });

            }
        };

    }

}
