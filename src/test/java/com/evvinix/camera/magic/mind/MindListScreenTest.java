/*
 * Drives MindTestListActivity in Robolectric against the stub API server that MindTestSupport
 * starts. open builds the screen from an intent and waits until the first 12 items have arrived.
 * scrollToEnd brings the last row into a laid-out position so the adapter asks for the next page.
 * The tests then check the totals, the page counter, the hasMore flag, the category background and
 * the intent that a tapped row starts. They rely on the server giving fixed answers for type 3 and
 * for category 2 of type 1.
 */
package com.evvinix.camera.magic.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvinix.camera.magic.ui.mindtest.MindTestListActivity;
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The paged category, popular and recommended lists against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MindListScreenTest extends MindTestSupport {

    /**
     * Puts the type, category and title extras on the intent and blocks until dataList holds 12
     * entries, so every caller starts from a loaded first page. If that takes longer than the 10 s
     * limit of idleUntil, the assertion fails.
     */
    static MindTestListActivity open(int type, int categoryId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindTestListActivity.class)
                .putExtra("mind_content_type", type).putExtra("categoryid", categoryId).putExtra("title", "列表");
        MindTestListActivity list = Robolectric.buildActivity(MindTestListActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> list.dataList.size() == 12));
        return list;
    }

    /** Scrolls to the list's end, where the adapter asks for the next page. */
    static void scrollToEnd(MindTestListActivity list) {
        // The first layout gives the RecyclerView a size, because without one it binds no rows.
        // The second layout, after scrollToPosition, binds the last position, and binding that row
        // is what requests the next page.
        layout(list.recyclerView);
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        list.recyclerView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void recommendedListLoadsItsNextPageThenEndsAndATapOpensTheTest() throws Exception {
        MindTestListActivity list = open(3, 1);
        // 22 items in all: page 1 holds 12, so page 2 has to bring the remaining 10, which the
        // wait for a size of 22 confirms.
        assertEquals(22, list.total);
        scrollToEnd(list);
        assertTrue(idleUntil(() -> list.dataList.size() == 22));
        assertEquals(2, list.page);
        assertEquals("测试17", list.dataList.get(12).getName());   // page 2 starts after the first 12

        scrollToEnd(list);                                         // nothing after the last page
        // The end of the data shows as hasMore turning false, while the page counter stays at 2.
        assertTrue(idleUntil(() -> !list.hasMore));
        assertEquals(2, list.page);
        // The recommended type hides the category background, unlike the category list in the test
        // below.
        assertEquals(View.GONE, list.categoryBgImgView.getVisibility());

        // Scrolls back and lays out again so that position 1 has a bound view holder, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.recyclerView.scrollToPosition(0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent test = shadowOf(list).getNextStartedActivity();
        assertEquals(MindTestWebViewActivity.class.getName(), test.getComponent().getClassName());
        // The started intent must carry the home_url of the tapped item, which is dataList entry
        // 1.
        assertEquals(list.dataList.get(1).getHome_url(), test.getStringExtra("home_url"));
    }

    @Test
    public void categoryListShowsItsBackgroundAndPagesThroughItsTests() throws Exception {
        MindTestListActivity list = open(1, 2);
        assertEquals(26, list.total);                              // the tests of category 2
        assertEquals("测试4", list.dataList.get(1).getName());
        assertEquals(View.VISIBLE, list.categoryBgImgView.getVisibility());
        scrollToEnd(list);
        // With 26 in all, two pages of 12 make 24. Accepting 24 or more keeps the check from
        // depending on whether a further page has also loaded.
        assertTrue(idleUntil(() -> list.dataList.size() >= 24));
        assertEquals("测试23", list.dataList.get(12).getName());   // page 2 of the same category
    }
}
