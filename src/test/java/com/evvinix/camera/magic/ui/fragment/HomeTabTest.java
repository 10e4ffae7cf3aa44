/*
 * Starts MainActivity against the stub servers and follows the home tab from loaded data to the
 * screens it opens. The first test waits for both home adapters to fill, then clicks a
 * feature-grid item and a type-9 banner, reading each resulting intent from the application's
 * record of started activities. It then posts the wallpaper "more" message and checks the tab
 * switch. The second test binds an icon row built by hand, without any server data.
 */
package com.evvinix.camera.magic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.camera.magic.ui.camerabase.CameraActivity;
import com.evvinix.camera.magic.ui.camerabase.beauty.SoftenBeautyActivity;
import com.evvinix.common.lib.bean.BannerBean;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.bean.IconsBean;
import com.evvinix.common.lib.bean.MainBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's rows come from the API stand-in, and a tap opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The servers start once for the whole class, before any activity sends its requests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.startAll();
    }

    /**
     * Each call consumes the earliest recorded start, so consecutive calls return consecutive
     * started activities.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeRowsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = main.mainFragment;
        // The home answer arrives asynchronously; the test continues only once both the row
        // adapter and the feature grid hold items.
        assertTrue(TestHost.idleUntil(() -> home.mainAdapter.getItemCount() > 0 && home.itemAdapter.getItemCount() > 0));

        // the feature grid: type 1 opens the video face swap's camera screen
        FaceBean first = home.itemAdapter.getItem(0);
        assertEquals(1, first.getType());
        // The view argument is null; only the adapter and position 0 are passed on.
        home.itemAdapter.getOnItemClickListener().onItemClick(home.itemAdapter, null, 0);
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("is_video", false));

        // a banner whose face is type 9 opens the beauty camera with the feature list
        BannerBean beauty = null;
        for (MainBean row : home.mainAdapter.getData()) {
            if (row.getItemType() == 0) {
                for (BannerBean banner : row.getBannerBeans()) {
                    if (banner.getFace() != null && banner.getFace().getType() == 9) beauty = banner;
                }
            }
        }
        home.mainAdapter.onBannerClick(beauty, 0);
        Intent soften = nextStarted();
        assertEquals(SoftenBeautyActivity.class.getName(), soften.getComponent().getClassName());
        // The number of faces sent in the intent matches the adapter's faceBeans list.
        assertEquals(home.mainAdapter.faceBeans.size(), soften.getParcelableArrayListExtra("faceBeanList").size());

        // the "more" link of the wallpaper title switches to the wallpaper tab (message 10)
        new MainAdapter.MoreWallpaperClickListener(home.mainAdapter).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_WALLPAPER, main.viewPager.getCurrentItem());
    }

    @Test
    public void iconRowBindsTheIconsItHas() {
        MainFragment home = Robolectric.buildActivity(MainActivity.class).setup().get().mainFragment;
        MainBean row = new MainBean();
        // Item type 1 is the icon row, and the same type is passed to createViewHolder below.
        row.setItemType(1);
        for (int i = 0; i < 3; i++) {
            IconsBean icon = new IconsBean();
            icon.title = "icon " + i;
            row.getIconsBeans().add(icon);
        }
        // Collections.singletonList is immutable, so it is copied into an ArrayList before it is
        // handed to the adapter as its data.
        home.mainAdapter.setNewData(new java.util.ArrayList<>(java.util.Collections.singletonList(row)));
        BaseViewHolder holder = home.mainAdapter.createViewHolder(home.recyclerView, 1);
        home.mainAdapter.bindViewHolder(holder, 0);
        // With three icons bound, tv_guess is expected to show the third icon's title.
        assertEquals("icon 2", ((TextView) holder.getView(R.id.tv_guess)).getText().toString());
    }
}
