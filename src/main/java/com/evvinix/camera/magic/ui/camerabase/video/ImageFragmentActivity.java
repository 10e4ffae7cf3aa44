/*
 * Shows an image picker tab and a video tab in a ViewPager, with a MagicIndicator tab strip bound
 * to the pager. initView asks for camera, storage and audio permissions when PermissionUtil
 * reports them missing. initData creates both fragments, the tab navigator and the pager adapter.
 * Tab clicks jump the pager straight to a page. Permission results are passed on to the picker
 * fragment.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lcw.library.imagepicker.activity.ImagePickerFragment;
import com.lcw.library.imagepicker.utils.PermissionUtil;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.adapter.MainFragmentPagerAdapter;
import com.evvinix.camera.magic.adapter.MainTabNavigator;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.base.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 视频首页，图片换视频
 */
public class ImageFragmentActivity extends BaseActivity implements MainTabNavigator.OnTabItemClickListener {

    public ViewPagerFixed viewPager;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public MainTabNavigator tabNavigator;

    public MainFragmentPagerAdapter pagerAdapter;
    public ImagePickerFragment imagePickerFragment;
    public Fragment videoFragment;
    /**
     * Holds the pages in tab order; initData adds two, the picker first and the video tab second.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>(4);

    @Override
    public void initView() {
        if (!PermissionUtil.checkPermission(this)) {
            // Request code 3 comes back in onRequestPermissionsResult, which forwards it to the
            // picker fragment.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 3);
        }
    }

    @Override
    public void initData() {
        viewPager = findViewById(R.id.vp_content);
        magicIndicator = findViewById(R.id.mi_main_tab);

        if (viewPager != null) {
            // Keeps up to three pages on each side alive, so with two pages neither fragment is
            // torn down when its tab is switched.
            viewPager.setOffscreenPageLimit(3);
        }

        imagePickerFragment = new ImagePickerFragment();
        videoFragment = new VideoTabFragment();
        Bundle data = new Bundle();
        // The video tab receives the fixed key faceId in its arguments.
        data.putString("faceId", "ai_change_face");
        videoFragment.setArguments(data);

        fragments.add(imagePickerFragment);
        fragments.add(videoFragment);

        commonNavigator = new CommonNavigator(this);
        // Tab titles come from video_tabnames and are matched to the fragments list by position.
        tabNavigator = new MainTabNavigator(getResources().getStringArray(R.array.video_tabnames), this);
        commonNavigator.setAdapter(tabNavigator);
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);

        // Binding makes pager swipes move the tab indicator as well.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Tab按钮点击事件
     *
     * @param position 点击的位置
     */
    @Override
    public void onItemClick(int position) {
        if (viewPager != null) {
            // false jumps to the page without the scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on initData having created imagePickerFragment before any permission result
        // arrives.
        imagePickerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

}
