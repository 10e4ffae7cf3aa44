/*
 * Supplies the MagicIndicator tab strip. getCount follows the titles array, and getTitleView
 * builds one color-changing title per index with a click handler that reports that index.
 * getIndicator draws the line under the selected tab. Both use color_1296DB as the selected color,
 * and the listener turns a tap into a page change.
 */
package com.evvinix.camera.magic.adapter;

import android.content.Context;
import android.graphics.Color;

import com.evvinix.camera.magic.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab strip over fixed titles; a tap on title i is handed to the listener as onItemClick(i).
 */
public class MainTabNavigator extends CommonNavigatorAdapter {

    public String[] titles;
    public OnTabItemClickListener listener;

    public MainTabNavigator(String[] titles, OnTabItemClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null titles array gives an empty strip rather than an exception.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(Color.BLACK);
        // Titles are black when unselected and color_1296DB when selected; the title view blends
        // between the two as the pager scrolls.
        titleView.setSelectedColor(context.getResources().getColor(R.color.color_1296DB));
        titleView.setText(titles[index]);
        // index is captured per title, so each click reports its own position; with a null
        // listener a tap does nothing here.
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_WRAP_CONTENT sizes the line to the title text rather than the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(context.getResources().getColor(R.color.color_1296DB));
        return indicator;
    }

    public interface OnTabItemClickListener {
        void onItemClick(int position);
    }
}
