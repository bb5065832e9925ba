/*
 * Callbacks a paging video list fires when its first page is ready, when a page is released, and
 * when a page is selected for playback.
 */
package com.belvaren.custorm;

public interface OnViewPagerListener {
    /**
     * 初始化完成(首个播放)
     */
    void onInitComplete();

    /**
     * 释放视频
     *
     * @param isNext   是否是滑到下一个
     * @param position 当前位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中视频（播放）
     *
     * @param position 位置
     * @param isBottom 是否滑到底部
     */
    void onPageSelected(int position, boolean isBottom);
}
