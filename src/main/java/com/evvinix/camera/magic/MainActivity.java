/*
 * Builds the main screen. The four fragments go into one list that backs the pager adapter, and a
 * tab strip over main_tabnames drives the pager through onItemClick. ViewPagerHelper keeps the
 * strip's selection in step with the pager. The activity registers with HandlerManager in onCreate
 * and unregisters in onDestroy, so messages sent through that manager can switch tabs only while
 * it is alive. Swiping is disabled, so tab taps and handler messages are the only ways to change
 * page.
 */
package com.evvinix.camera.magic;

import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvinix.camera.magic.adapter.MainFragmentPagerAdapter;
import com.evvinix.camera.magic.adapter.MainTabNavigator;
import com.evvinix.camera.magic.ui.fragment.MainFragment;
import com.evvinix.camera.magic.ui.fragment.MindFragment;
import com.evvinix.camera.magic.ui.fragment.SettingMainFragment;
import com.evvinix.camera.magic.ui.fragment.TabFragment;
import com.evvinix.common.lib.base.ViewPagerFixed;
import com.evvinix.common.lib.manager.HandlerManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The four tabs: home, wallpapers, mind tests and settings. Handler message 10 switches to the
 * wallpaper tab and 11 to the mind-test tab.
 */
public class MainActivity extends AppCompatActivity implements HandlerManager.HandlerCallBack,
        MainTabNavigator.OnTabItemClickListener {

    /** Page index of each tab. */
    public static final int TAB_HOME = 0;
    public static final int TAB_WALLPAPER = 1;
    public static final int TAB_MIND = 2;
    public static final int TAB_SETTINGS = 3;

    public ViewPagerFixed viewPager;
    public MagicIndicator magicIndicator;
    public MainFragmentPagerAdapter pagerAdapter;

    public MainFragment mainFragment;
    public TabFragment tabFragment;
    public MindFragment mindFragment;
    public SettingMainFragment settingMainFragment;
    /**
     * Shared with the adapter, which reads this list directly, so its order is the page order.
     */
    public final List<Fragment> fragments = new ArrayList<>(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.vp_content);
        magicIndicator = findViewById(R.id.mi_main_tab);

        mainFragment = new MainFragment();
        tabFragment = new TabFragment();
        mindFragment = new MindFragment();
        settingMainFragment = new SettingMainFragment();
        // Add order is page order (TAB_*), as in main_tabnames.
        fragments.add(mainFragment);
        fragments.add(tabFragment);
        fragments.add(mindFragment);
        fragments.add(settingMainFragment);

        // With scrolling off, pages change only through setCurrentItem, from onItemClick or
        // handleMessage.
        viewPager.setEnableScroll(false);
        // A limit of 3 keeps the other three pages alive around any current page, so with four
        // tabs no page is destroyed when switching.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        // This activity is the listener, so tapping title i calls onItemClick(i); titles must
        // follow the fragment order for taps to reach the right page.
        navigator.setAdapter(new MainTabNavigator(getResources().getStringArray(R.array.main_tabnames), this));
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Undone in onDestroy, which removes this instance from the same list.
        HandlerManager.getInstance().callBacks.add(this);
    }

    @Override
    public void onItemClick(int position) {
        // false switches without the slide animation.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            viewPager.setCurrentItem(TAB_WALLPAPER, false);
        } else if (msg.what == 11) {
            viewPager.setCurrentItem(TAB_MIND, false);
        }
    }

    @Override
    protected void onDestroy() {
        HandlerManager.getInstance().callBacks.remove(this);
        super.onDestroy();
    }
}
