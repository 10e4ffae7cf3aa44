/*
 * Opens MainActivity, switches to the mind tab and waits until MindFragment has filled both its
 * tab list and its recommended list from the stub API server. It then checks the row types in
 * order and the item count of each row. row finds a row by its tabId, scrolls to it and lays the
 * RecyclerView out so the row's view holder exists. tap lays out and clicks a view, then returns
 * the intent it started, or null. The taps check that category icons and the "more" links open
 * MindTestListActivity with the matching content type, and that a popular item opens
 * MindTestWebViewActivity.
 */
package com.evvinix.camera.magic.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.fragment.MindFragment;
import com.evvinix.camera.magic.ui.fragment.bean.MindTabBean;
import com.evvinix.camera.magic.ui.mindtest.MindTestListActivity;
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mind-test tab of MainActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MindTabTest extends MindTestSupport {

    /** The row of a tab type, bound in the tab's list. */
    static View row(MindFragment tab, int tabId) {
        // Finds the position by matching tabId rather than taking a fixed index, and uses the
        // index in getTabs as the adapter position.
        for (int i = 0; i < tab.getTabs().size(); i++) {
            if (tab.getTabs().get(i).tabId == tabId) {
                tab.recyclerView.scrollToPosition(i);
                layout(tab.recyclerView);
                return tab.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails the test and names the missing tabId when no row has it.
        throw new AssertionError("no row " + tabId);
    }

    static Intent tap(MainActivity main, View v) {
        layout(v);
        v.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabShowsTheStandInsListsAndTapsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onItemClick(MainActivity.TAB_MIND);
        MindFragment tab = main.mindFragment;
        // Both lists must be non-empty, since they come from separate requests and waiting on one
        // alone would let the assertions below read the other half-filled.
        assertTrue(idleUntil(() -> tab.getTabs().size() > 0 && tab.getRecommendList().size() > 0));

        List<Integer> ids = new ArrayList<>();
        for (MindTabBean t : tab.getTabs()) ids.add(t.tabId);
        // The order of the ids is the row order on screen; no rows have ids 4 or 5.
        assertEquals(List.of(0, 1, 2, 3, 6, 7), ids);
        assertEquals(3, ((Banner) row(tab, 0).findViewById(R.id.banner)).getRealCount());
        assertEquals(3, tab.categoryAdapter.getData().size());
        assertEquals(28, tab.popularAdapter.getData().size());
        assertEquals(12, tab.moreAdapter.getData().size());        // page 1 of the recommended

        RecyclerView icons = (RecyclerView) row(tab, 1);
        // Child 1 of the icon row is the second category, which must open the list of type 1 for
        // category 2 under the title 性格.
        Intent category = tap(main, icons.getChildAt(1));
        assertEquals(MindTestListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("mind_content_type", 0));
        assertEquals(2, category.getIntExtra("categoryid", 0));
        assertEquals("性格", category.getStringExtra("title"));

        // The popular "more" link opens type 2 and the recommended one, in row 6, opens type 3,
        // the same types the list tests use.
        Intent popularMore = tap(main, row(tab, 2).findViewById(R.id.tv_right_more));
        assertEquals(2, popularMore.getIntExtra("mind_content_type", 0));
        Intent recommendMore = tap(main, row(tab, 6).findViewById(R.id.tv_right_more));
        assertEquals(MindTestListActivity.class.getName(), recommendMore.getComponent().getClassName());
        assertEquals(3, recommendMore.getIntExtra("mind_content_type", 0));

        RecyclerView populars = (RecyclerView) row(tab, 3);
        // The first popular item must open 测试2 with the page mind_test_2.html.
        Intent test = tap(main, populars.getChildAt(0));
        assertEquals(MindTestWebViewActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("测试2", test.getStringExtra("title"));
        assertTrue(test.getStringExtra("home_url").endsWith("/files/mind_test_2.html"));
    }
}
