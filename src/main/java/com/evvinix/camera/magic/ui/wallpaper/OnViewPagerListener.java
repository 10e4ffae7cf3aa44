/*
 * Declares the three callbacks a paging layout manager sends when pages are initialised, selected
 * or released.
 */
package com.evvinix.camera.magic.ui.wallpaper;

public interface OnViewPagerListener {
    //初始化完成
    void onInitComplete();
    //释放页面
    void onPageRelease(boolean isNext, int position);
    //选中页面
    void onPageSelected(int position, boolean isBottom);
}
