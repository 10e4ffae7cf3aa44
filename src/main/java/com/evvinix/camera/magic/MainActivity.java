package com.evvinix.camera.magic;

import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvinix.camera.magic.adapter.MainFragmentPagerAdapter;
import com.evvinix.camera.magic.adapter.MainTabNavigator;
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

    public static final int TAB_HOME = 0;
    public static final int TAB_WALLPAPER = 1;
    public static final int TAB_MIND = 2;
    public static final int TAB_SETTINGS = 3;

    public ViewPagerFixed viewPager;
    public MagicIndicator magicIndicator;
    public MainFragmentPagerAdapter pagerAdapter;

    public final List<Fragment> fragments = new ArrayList<>();
    /** The TAB_* of each page, in page order. */
    public final List<Integer> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.vp_content);
        magicIndicator = findViewById(R.id.mi_main_tab);

        initTabs();

        String[] names = getResources().getStringArray(R.array.main_tabnames);
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = names[tabs.get(i)];
        }
        viewPager.setEnableScroll(false);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new MainTabNavigator(titles, this));
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        HandlerManager.getInstance().callBacks.add(this);
    }

    /** The tabs whose fragments are in the build. */
    public void initTabs() {
        addTab(TAB_HOME, new com.evvinix.camera.magic.ui.fragment.MainFragment());
        addTab(TAB_WALLPAPER, new com.evvinix.camera.magic.ui.fragment.TabFragment());
        addTab(TAB_MIND, new com.evvinix.camera.magic.ui.fragment.MindFragment());
        addTab(TAB_SETTINGS, new com.evvinix.camera.magic.ui.fragment.SettingMainFragment());
    }

    public void addTab(int tab, Fragment fragment) {
        tabs.add(tab);
        fragments.add(fragment);
    }

    /** Selects the page of a TAB_*; a tab that is not hosted is ignored. */
    public void selectTab(int tab) {
        int index = tabs.indexOf(tab);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onItemClick(int position) {
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            selectTab(TAB_WALLPAPER);
        } else if (msg.what == 11) {
            selectTab(TAB_MIND);
        }
    }

    @Override
    protected void onDestroy() {
        HandlerManager.getInstance().callBacks.remove(this);
        super.onDestroy();
    }
}
