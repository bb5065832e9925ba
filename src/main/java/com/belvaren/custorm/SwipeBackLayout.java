/*
 * Frame that lets the user close its screen by swiping right: the content follows the finger,
 * and when it is let go past a third of the width it slides out and the activity finishes;
 * otherwise it slides back.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SwipeBackLayout extends FrameLayout {

    /**
     * Distance a finger must move right before the move counts as a swipe.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Set when a release commits to closing; computeScroll finishes the activity once the
     * slide-out ends and then clears it.
     */
    private boolean finishing;
    private boolean touchAble = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** 关闭后不再跟随右滑返回 */
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch off the children get every event and no swipe can start here.
        if (!touchAble) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because they do not shift when this view's
                // content is scrolled during the drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each new gesture starts undragged.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only a mainly horizontal move to the right takes the gesture from the children.
                if (dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx) {
                    dragging = true;
                    return true;
                }
                break;
        }
        // Any other move is left to the default handling, so the children keep it.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When touch is off, only a drag already under way keeps being handled here.
        if (!touchAble && !dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child took is recorded and claimed, so the rest of the gesture
                // comes to this view.
                downX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A negative scroll moves the content right by dx; moves to the left are held
                    // at 0, so the content never slides past its start.
                    scrollTo(-(int) Math.max(dx, 0), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // shown is how far the content has moved right; for width 900 the threshold is
                    // 300: shown 400 slides a further 500 to fully off screen, shown 200 slides
                    // 200 back to 0.
                    int shown = -getScrollX();
                    if (shown > getWidth() / 3) {
                        finishing = true;
                        scroller.startScroll(getScrollX(), 0, -(getWidth() - shown), 0);
                    } else {
                        scroller.startScroll(getScrollX(), 0, shown, 0);
                    }
                    // The redraw calls computeScroll, which runs the scroller animation.
                    postInvalidate();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content to the scroller's point and asks for another frame; once
        // the slide-out ends, the activity is finished once and the flag is cleared.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && finishing) {
                finishing = false;
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Unwraps context wrappers until an Activity is found; with none it returns null and nothing
     * is finished.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
