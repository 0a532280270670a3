/*
 * Tests the review screens opened from the Entertainment card: a grid of categories, then the
 * chosen category's reviews, then a review's details and its share. Each list is filled after its
 * screen is set up, so every count is polled for up to ten seconds. The first test changes the
 * server data before Home opens, so that one category has no pictures, and checks that a recycled
 * cell bound to it shows none. The second test follows the whole path and waits for Picasso to
 * deliver a category picture.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evmetra.mmhash.view.adapter.ReviewCategoryAdapter;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static com.evmetra.mmhash.view.EntertainmentTabTest.rows;
import static com.evmetra.mmhash.view.EntertainmentTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews: the categories, a category's reviews, a review's details and its share. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private static final String NOODLES = "ရှမ်းခေါက်ဆွဲ ဆိုင်";

    @Rule
    public final TownServer town = new TownServer();

    @Test
    public void aCategoryWithoutPicturesIsListedWithNone() throws Exception {
        // The server data is edited before Home opens, giving the second category an empty image
        // array.
        town.server.update(data -> data.getAsJsonArray("reviewCategories").get(1).getAsJsonObject().add("image", new JsonArray()));
        MainActivity home = EntertainmentTabTest.openHome(1);
        home.findViewById(R.id.cardView5).performClick();
        RecyclerView grid = Robolectric.buildActivity(ReviewCategoryListActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 3, 10000));
        ReviewCategoryAdapter categories = (ReviewCategoryAdapter) grid.getAdapter();
        // bare is the index of the adapter item with no images. The test finds it instead of
        // assuming the server's order: 0 if item 0 is empty, else 1 if item 1 is empty, else 2.
        int bare = categories.getItem(0).getImage().isEmpty() ? 0 : categories.getItem(1).getImage().isEmpty() ? 1 : 2;
        // A row at another position (1 when bare is 0, otherwise 0) is rebound to the bare item
        // and must end with no drawable.
        assertNull(DirectoryScreens.rebound(grid, bare == 0 ? 1 : 0, bare, R.id.imageView));
    }

    @Test
    public void reviewCardOpensCategoriesThenReviewsThenDetailsToShare() throws Exception {
        MainActivity home = EntertainmentTabTest.openHome(1);
        home.findViewById(R.id.cardView5).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ReviewCategoryListActivity.class.getName(), opened.getComponent().getClassName());

        ReviewCategoryListActivity categories = Robolectric.buildActivity(ReviewCategoryListActivity.class, opened).setup().get();
        // The expected title starts with a space, as the screen shows it.
        assertEquals(" ရီဗျူးများ", text(categories, R.id.txt_title));
        RecyclerView grid = categories.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 3, 10000));
        assertEquals(List.of("အစားအသောက်", "တည်းခိုရန်", "ခရီးသွား"), rows(grid));
        // The category pictures come from this machine's town.server.
        ImageView picture = grid.getChildAt(0).findViewById(R.id.imageView);
        // Each pass advances the main looper by 200 ms. The pictures are polled until the first
        // cell's drawable is set or ten seconds pass.
        assertTrue(Host.idleUntil(() -> {
            // Picasso hands finished images over in batches, every 200 ms of the device's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() != null;
        }, 10000));

        Host.tapRow(grid, 0);
        Intent items = shadowOf(categories).getNextStartedActivity();
        // The extra carries the tapped category's id to the review list.
        assertEquals("64b07c000000000000000001", items.getStringExtra("categoryID"));
        ReviewItemListActivity reviews = Robolectric.buildActivity(ReviewItemListActivity.class, items).setup().get();
        assertEquals("အစားအသောက်", text(reviews, R.id.txt_title));
        RecyclerView list = reviews.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 10000));
        assertEquals(List.of("ရွှေမြင့် စားသောက်ဆိုင် | အမှတ် ၄၊ ဘူတာလမ်း၊ မုံရွာ | Myanmar food | Curry",
                NOODLES + " | အမှတ် ၁၆၊ ကမ်းနားလမ်း၊ မုံရွာ | Noodles | Breakfast",
                "ကံကောင်း လက်ဖက်ရည်ဆိုင် | အမှတ် ၇၀၊ ဈေးလမ်း၊ မုံရွာ | Tea | Snacks"), rows(list));

        // Row 1 is the noodle shop.
        Host.tapRow(list, 1);
        Intent detail = shadowOf(reviews).getNextStartedActivity();
        assertEquals(ReviewDetailActivity.class.getName(), detail.getComponent().getClassName());
        ReviewDetailActivity screen = Robolectric.buildActivity(ReviewDetailActivity.class, detail).setup().get();
        String body = "ခရမ်းချဉ်သီး ဟင်းနှင့် ဆန်ခေါက်ဆွဲ နူးညံ့သည်။";
        List<String> texts = Host.texts(screen.findViewById(android.R.id.content));
        // The phone is shown as 092501005. The texts are checked for presence, not order.
        assertTrue(texts.toString(), texts.containsAll(List.of(NOODLES, "အမှတ် ၁၆၊ ကမ်းနားလမ်း၊ မုံရွာ", "1500 - 3000 Ks",
                "ခေါက်ဆွဲ", body, "ဈေးနှုန်း", "Noodles", "Breakfast", "092501005")));
        screen.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        MMTextUtils zawgyi = new MMTextUtils(screen);
        // Only the start of the share (name and newline) and the presence of the body are checked,
        // both in Zawgyi.
        assertTrue(shared, shared.startsWith(zawgyi.uniToZg(NOODLES + "\n")));
        assertTrue(shared, shared.contains(zawgyi.uniToZg(body)));
    }
}
