/*
 * ViewPager transformer with the same layout as SingleAddPageTransformer but gentler steps: the
 * current page stays at 0.8 scale, and pages to its right are lifted upward by position and shrink
 * by 0.02 per step. Visibility is set on every call rather than behind a shared flag. Page height
 * and the vertical offset base are cached lazily on the first call with usable values, so later
 * size changes are ignored.
 */
package com.belvaren.flycard;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SingleAddPageTransformer1 implements ViewPager.PageTransformer {
    private float mOffset = 0;
    private int pagerWidth;
    private int pagerHeight;
    private int offscreenPageLimit;
    private String TAG = getClass().getSimpleName();
    private float verticalOffsetBase;
    private float scall = CENTER_PAGE_SCALE;
    private static final float CENTER_PAGE_SCALE = 0.8f;
    private boolean addToBottom = true;

    public SingleAddPageTransformer1(int offscreenPageLimit, float myoffset, boolean addToBottom) {
        this.mOffset = myoffset;
        this.offscreenPageLimit = offscreenPageLimit;
        this.addToBottom = addToBottom;
    }

    @Override
    public void transformPage(View page, float position) {
        if (pagerHeight == 0) {
            pagerHeight = page.getHeight();
        }
        if (pagerWidth == 0) {
            pagerWidth = page.getWidth();
        }
        // Uses limit + 2, so myoffset 20 and limit 3 give 20 * 5 / 2 = 50.
        if (verticalOffsetBase == 0f) {
            verticalOffsetBase = mOffset * (offscreenPageLimit + 2) / 2f;
        }
//        根据位置与否，显示或隐藏。（达到offscreenPageLimit直接隐藏，并且左侧隐藏）
        if (position >= offscreenPageLimit || position <= -1) {
            page.setVisibility(View.GONE);
        } else {
            page.setVisibility(View.VISIBLE);
        }
        // With base 50 and height 400, position 1 lands at -350 and position 2 at -700.
        if (position >= 0) {
//            根据原点，只处理右边，也就是大于原点的。
            page.setTranslationY((verticalOffsetBase - pagerHeight) * (position));
        } else {
            page.setTranslationY(0);
        }
//            如果参数是NaN或无穷大或正负0，那么结果等于参数
        double floor = Math.floor(position);
        // Steps from the 0.8 base: floor 1 gives 0.78, floor 2 gives 0.76, and floor 3 keeps width
        // 0.8 with height 0.74; a position of 1.6 still takes the floor-1 value.
        if (floor == 0) {
            //中间 最大
            page.setScaleX(CENTER_PAGE_SCALE);
            page.setScaleY(CENTER_PAGE_SCALE);
        } else if (floor == 1) {
            //右 开始下降
//            -2% 逐步下降，第一张1左边
            float scale = Math.min(scall, CENTER_PAGE_SCALE) - 0.02f * 1;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (floor == 2) {
            //右 开始下降
//            -4% 逐步下降，第2张2左边
            float scale = Math.min(scall, CENTER_PAGE_SCALE) - 0.02f * 2;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (floor == 3) {
            //第3个 宽度不变，高度 -6%
            float scale = Math.min(scall, CENTER_PAGE_SCALE);
            page.setScaleX(scale);
            page.setScaleY(scale - 0.02f * 3);
        } else {
            //其余位置 保持中间大小
            page.setScaleX(CENTER_PAGE_SCALE);
            page.setScaleY(CENTER_PAGE_SCALE);
        }

    }

}
