/*
 * Indicator strip placed under a TabLayout: it draws a bar under the current tab, and its
 * SliderOnPageChangeListener moves and stretches the bar along with the pager's scrolling, from
 * the tab being left to the tab being reached.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class SliderLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar position and width in this view's coordinates; they are set only through slideTo, so
     * until the listener first runs the width is 0 and no bar shows.
     */
    private float barLeft;
    private float barWidth;

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#C62828"));
        setWillNotDraw(false);
    }

    /**
     * Stores the new bar and invalidates so dispatchDraw paints it in the new place.
     */
    private void slideTo(float left, float width) {
        barLeft = left;
        barWidth = width;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it sits on top of them, and it fills the view's
        // full height.
        super.dispatchDraw(canvas);
        canvas.drawRect(barLeft, 0, barLeft + barWidth, getHeight(), paint);
    }

    public static class SliderOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final TabLayout tabLayout;
        private final SliderLayout slider;

        public SliderOnPageChangeListener(final TabLayout tabLayout, SliderLayout slider) {
            this.tabLayout = tabLayout;
            this.slider = slider;
            // Puts the bar under the selected tab once the tabs have been laid out.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    // getSelectedTabPosition gives -1 when no tab is selected; that is raised to 0
                    // so the bar starts under the first tab.
                    onPageScrolled(Math.max(tabLayout.getSelectedTabPosition(), 0), 0, 0);
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The tab views are read from the TabLayout's first child, the strip that holds them;
            // with no child there is nothing to measure.
            if (tabLayout.getChildCount() == 0) {
                return;
            }
            ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
            View tab = strip.getChildAt(position);
            // A position with no tab, such as one past the last, leaves the bar where it was.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float width = tab.getWidth();
            // The bar is interpolated toward the next tab by the scroll fraction; a tab at 0 with
            // width 100, next at 100 with width 140, offset 0.5 gives left 50, width 120. On the
            // last tab there is no next, so the bar stays on it.
            View next = strip.getChildAt(position + 1);
            if (next != null) {
                left += (next.getLeft() - tab.getLeft()) * positionOffset;
                width += (next.getWidth() - tab.getWidth()) * positionOffset;
            }
            // Tab lefts are in the strip's coordinates; subtracting the TabLayout's scroll keeps
            // the bar under the tab when the tabs are scrolled.
            slider.slideTo(left - tabLayout.getScrollX(), width);
        }

        /**
         * The bar is driven only by onPageScrolled, so selection and state changes need no work
         * here.
         */
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
