/*
 * Pager whose swiping can be switched off: with setScanScroll(false) it ignores finger swipes
 * and only moves when the code calls setCurrentItem. The magazine screen turns swiping off on
 * its directory page, so an article is opened by tapping it.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MagazineViewpager extends ViewPager {

    private boolean scanScroll = true;

    public MagazineViewpager(Context context) {
        super(context);
    }

    public MagazineViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
