/*
 * Stand-in for MagicIndicator (not served): the members the app calls. A row of title views
 * with a line under the selected one; a title tap is the adapter's, the pager moves the selection.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface also has onEnter and onLeave for scroll progress; this stub has neither.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
