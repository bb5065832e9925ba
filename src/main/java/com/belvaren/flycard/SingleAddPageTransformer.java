/*
 * Page transformer for a ViewPager that keeps the current page at 0.8 scale, lifts pages to its
 * right upward in proportion to their position, and shrinks the next few in fixed steps. Page size
 * and the vertical offset base are cached lazily on the first call with usable values. Visibility
 * is toggled only while FlyCardFrament.isPageSelected is true, so a page hidden earlier stays
 * hidden until that flag is set again.
 */
package com.belvaren.flycard;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SingleAddPageTransformer implements ViewPager.PageTransformer {
    private static final int DEFAULT_TRANSLATE_Y = 30;
    private static final int DEFAULT_SHOW_ITEM = 3;
    private static final float DEFAULT_SCALE = 0.05f;
    private float mOffset = 0;
    private int pagerWidth;
    private int pagerHeight;
    private int offscreenPageLimit;
    private String TAG = getClass().getSimpleName();
    private float verticalOffsetBase;
    private float scall = CENTER_PAGE_SCALE;
    private static final float CENTER_PAGE_SCALE = 0.8f;
    private boolean addToBottom = true;

    /**
     * offscreenPageLimit both scales the vertical offset base and sets the position from which
     * pages are hidden.
     */
    public SingleAddPageTransformer(int offscreenPageLimit, float myoffset, boolean addToBottom) {
        this.mOffset = myoffset;
        this.offscreenPageLimit = offscreenPageLimit;
        this.addToBottom = addToBottom;
    }

    @Override
    public void transformPage(View page, float position) {
        // Cached from the first page with a nonzero height; later size changes are not picked up,
        // while a zero height from a page not yet laid out is retried on the next call.
        if (pagerHeight == 0) {
            pagerHeight = page.getHeight();
        }
        if (pagerWidth == 0) {
            pagerWidth = page.getWidth();
        }
        // Example: myoffset 20 and limit 3 give 20 * (3 + 4) / 2 = 70; if the product is 0 it is
        // simply recomputed on every call.
        if (verticalOffsetBase == 0f) {
            verticalOffsetBase = mOffset * (offscreenPageLimit + 4) / 2f;
        }
        // With height 500 and base 70, each unit of position moves the page up by 430, so position
        // 1 sits at -430 and position 0.5 at -215; pages left of the centre are reset to 0.
        if (position >= 0) {
//            根据原点，只处理右边，也就是大于原点的。
            page.setTranslationY((verticalOffsetBase - pagerHeight) * (position));
        } else {
            page.setTranslationY(0);
        }
//            如果参数是NaN或无穷大或正负0，那么结果等于参数
        double floor = Math.floor(position);
        // Fractional positions share a step, so 1.3 uses the floor-1 value; with scall equal to
        // 0.8 the steps give 0.76, 0.72, then 0.8 wide by 0.7 tall, and negative or farther
        // positions stay at 0.8.
        if (floor == 0) {
            //中间 最大
            page.setScaleX(CENTER_PAGE_SCALE);
            page.setScaleY(CENTER_PAGE_SCALE);
        } else if (floor == 1) {
            //右 开始下降
//            -4% 逐步下降，第一张1左边
            float scale = Math.min(scall, CENTER_PAGE_SCALE) - 0.02f * 2;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (floor == 2) {
            //右 开始下降
//            -8% 逐步下降，第2张2左边
            float scale = Math.min(scall, CENTER_PAGE_SCALE) - 0.02f * 4;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (floor == 3) {
            //第3个 宽度不变，高度 -10%
            float scale = Math.min(scall, CENTER_PAGE_SCALE);
            page.setScaleX(scale);
            page.setScaleY(scale - 0.1f);
        } else {
            //其余位置 保持中间大小
            page.setScaleX(CENTER_PAGE_SCALE);
            page.setScaleY(CENTER_PAGE_SCALE);
        }

        if (FlyCardFrament.isPageSelected) {
            // Hides pages at or beyond offscreenPageLimit or fully off to the left; with limit 3,
            // a page at 2.9 shows while one at 3.0 is gone.
            if (position >= offscreenPageLimit || position <= -1) {
                page.setVisibility(View.GONE);
            } else {
                page.setVisibility(View.VISIBLE);
            }
        }
    }

}
