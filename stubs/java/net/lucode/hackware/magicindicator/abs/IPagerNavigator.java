/*
 * Stand-in for MagicIndicator (not served): the members the app calls. A row of title views
 * with a line under the selected one; a title tap is the adapter's, the pager moves the selection.
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * The library's interface also has onDetachFromMagicIndicator and notifyDataSetChanged; this stub
 * has neither.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
