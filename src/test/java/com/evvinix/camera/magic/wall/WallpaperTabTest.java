/*
 * Exercises the wallpaper tab of MainActivity against the stub API. firstCategoryList, which the
 * wallpaper screen test also uses, switches tabs and waits until the categories and the first page
 * have loaded. One test checks the category pages, loading the next page by scrolling to the end,
 * and the intent a tap sends. Another checks that a failed category request leaves the tab without
 * pages or titles.
 */
package com.evvinix.camera.magic.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.camera.magic.ui.fragment.TabFragment;
import com.evvinix.camera.magic.ui.fragment.WallPaperListFragment;
import com.evvinix.camera.magic.ui.wallpaper.WallpaperActivity;
import com.evvinix.common.lib.bean.WallPaperBean;
import com.evvinix.stubs.ApiStubServer;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The wallpaper tab from the main screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTabTest {

    @After
    public void tearDown() {
        // Stopping the API after each test means every test must start or take down the server
        // itself.
        ApiStubServer.stop();
    }

    /** From the app's start to the first category's list with its first page (20 of 26). */
    static WallPaperListFragment firstCategoryList(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.get();
        activity.onItemClick(MainActivity.TAB_WALLPAPER);
        TabFragment tab = activity.tabFragment;
        assertTrue(TestHost.idleUntil(() -> tab.pagerAdapter != null && tab.pagerAdapter.getCount() == 3));
        // fragments.get(0) is the first category's list, which the test expects to be "nature".
        WallPaperListFragment list = (WallPaperListFragment) tab.fragments.get(0);
        assertTrue(TestHost.idleUntil(() -> list.wallpapers.size() == 20));
        return list;
    }

    @Test
    public void tabShowsCategoriesPagesOnScrollAndOpensTheWallpaper() throws Exception {
        StubServers.startApi();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WallPaperListFragment list = firstCategoryList(controller);
        TabFragment tab = controller.get().tabFragment;

        // one page per category, titled from the stand-in's categories
        CommonNavigator navigator = (CommonNavigator) tab.mMainMagicIndicator.getNavigator();
        assertEquals(3, navigator.getAdapter().getCount());
        assertEquals("nature", list.category);
        assertEquals("anime", ((WallPaperListFragment) tab.fragments.get(1)).category);

        // scrolling to the end loads page 2: the last 6 of the category's 26
        RecyclerView recyclerView = list.recyclerView;
        // measure(0, 0) passes unspecified measure specs. layout then gives the list a 1080 x 1920
        // frame, so its rows are created.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        // Jumping to position 19, the last of the first page, and scrolling far past it reaches
        // the end of the list, which loads the next page.
        recyclerView.scrollToPosition(19);
        recyclerView.scrollBy(0, 100000);
        assertTrue(TestHost.idleUntil(() -> list.wallpapers.size() == 26));
        // Ids count from 1, so position 20 is nature-21, and position 2 below is nature-3.
        assertEquals("nature-21", list.wallpapers.get(20).getId());

        // a tap opens WallpaperActivity on that wallpaper
        recyclerView.scrollToPosition(0);
        recyclerView.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(2);
        holder.itemView.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The intent sends the clicked position, the full list and the category name.
        assertEquals(2, intent.getIntExtra("position", -1));
        ArrayList<WallPaperBean> sent = intent.getParcelableArrayListExtra("list");
        assertEquals("nature-3", sent.get(2).getId());
        assertEquals("nature", intent.getStringExtra("category"));
    }

    @Test
    public void withTheApiDownTheTabShowsNoPages() throws Exception {
        StubServers.apiDown();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onItemClick(MainActivity.TAB_WALLPAPER);
        TabFragment tab = activity.tabFragment;
        // the category request fails: CategoryObserver only logs, so no page and no title appear
        assertTrue(TestHost.idleUntil(() -> tab.viewModel != null));
        // The condition is always false, so the wait runs for its whole span.
        TestHost.idleUntil(0, 1_000, () -> false);   // 1 s of real time for the failed request
        assertEquals(0, tab.pagerAdapter.getCount());
        // The navigator is never set when no categories arrive.
        assertEquals(null, tab.mMainMagicIndicator.getNavigator());
    }
}
