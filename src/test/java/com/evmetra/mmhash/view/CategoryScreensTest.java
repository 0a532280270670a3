/*
 * Robolectric tests, built on DirectoryScreens, of the screens for one category. They cover
 * EatDrinkListActivity with its subcategory strip, advert slider and item rows, and
 * EatDrinkItemListActivity reached through See all, which pages on skipCount. They also cover
 * CommonSubCategoryActivity's item rows and the search action of both subcategory screens. A
 * typical test changes the stub server's data with update, opens a screen, waits for the stored
 * item to change, and opens the screen again to see the result.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evmetra.mmhash.view.adapter.DynamicAdapter;
import com.evmetra.mmhash.view.model.Temp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category with subcategories, a subcategory's full list, and the quick-search action. */
public class CategoryScreensTest extends DirectoryScreens {

    /**
     * Server ids from the default data: a category without an advert of its own, an item of that
     * category, and an Eat & Drink item whose Myanmar name the first test changes.
     */
    private static final String SHOPPING = "64b0c0000000000000000004";
    private static final String NIGHT_MARKET = "64b0d0000000000000000027";
    private static final String LUCKY_TEA = "64b0d0000000000000000018";
    private static final String NEW_NAME = "ကံကောင်း လက်ဖက်ရည်ဆိုင် သစ်";

    /**
     * Builds the category screen for the given id and display name, with HomePage 1, and runs it
     * through setup before returning it.
     */
    private static EatDrinkListActivity open(String id, String name) {
        return Robolectric.buildActivity(EatDrinkListActivity.class,
                intent(EatDrinkListActivity.class, id, name).putExtra("HomePage", 1)).setup().get();
    }

    @Test
    public void subcategoriesAndTheirItemsRefreshedFromTheServerThenSeeAllPagesTheFullList() {
        syncedHome();
        // Index 17 of directoryItems is the LUCKY_TEA item. A new Myanmar name on the server lets
        // the test see the refresh reach the local store.
        server.update(data -> data.getAsJsonArray("directoryItems").get(17).getAsJsonObject().addProperty("nameMyan", NEW_NAME));
        EatDrinkListActivity category = open(EAT_DRINK, "စားသောက်ဆိုင်များ");
        // Two subcategories are listed as soon as setup returns, before the waits below.
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.morecategory)).getAdapter().getItemCount());
        ViewPager slider = category.findViewById(R.id.vp_slider);
        // The advert slider must fill with two pages.
        assertTrue(Host.idleUntil(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2, 10000));
        assertTrue(Host.idleUntil(() -> stored(LUCKY_TEA) != null && NEW_NAME.equals(stored(LUCKY_TEA).getNameMyan()), 10000));
        // At least one getFirstDirectory2 request must have asked for tea shops, whose items were
        // refreshed.
        assertTrue(server.queries("getFirstDirectory2").stream().anyMatch(q -> TEA_SHOPS.equals(q.get("subcategory_id"))));

        // The refreshed rows show when the screen is next built.
        category = open(EAT_DRINK, "စားသောက်ဆိုင်များ");
        LinearLayout rows = category.findViewById(R.id.containerLayout);
        // The first row starts with its subcategory name, led by a space, and then the See all
        // label.
        assertEquals(Arrays.asList(" စားသောက်ဆိုင်", "အားလုံး >"), Host.texts(rows.getChildAt(0)).subList(0, 2));
        assertTrue(Host.texts(rows.getChildAt(1)).contains(" " + NEW_NAME));
        // Tapping the first item must start ContainerDetailActivity and leave that item in
        // Temp.items.
        tap((RecyclerView) rows.getChildAt(1).findViewById(R.id.recycler_view), 0);
        assertEquals(ContainerDetailActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Shwe Pyi Tea House", Temp.items.getNameEng());

        rows.getChildAt(0).findViewById(R.id.seeall).performClick();
        Intent seeAll = shadowOf(category).getNextStartedActivity();
        assertEquals(EatDrinkItemListActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals(RESTAURANTS, seeAll.getStringExtra("Id"));
        assertEquals("စားသောက်ဆိုင်", seeAll.getStringExtra("Name"));
        RecyclerView list = Robolectric.buildActivity(EatDrinkItemListActivity.class, seeAll).setup().get()
                .findViewById(R.id.recycler_view);
        // The full list first shows 10 items from getFirstDirectory1. Scrolling to the bottom
        // loads one more through getLoadMoreDirectory1 at skipCount 10, giving 11.
        assertTrue(shows(list, 10));
        assertEquals(RESTAURANTS, server.lastQuery("getFirstDirectory1").get("subcategory_id"));
        scrollDown(list);
        assertTrue(shows(list, 11));
        assertEquals("10", server.queries("getLoadMoreDirectory1").get(0).get("skipCount"));
        assertEquals(RESTAURANTS, server.queries("getLoadMoreDirectory1").get(0).get("subcategory_id"));
    }

    @Test
    public void aCategoryWithoutItsOwnAdvertHidesTheSliderAndAnItemTakenOfflineLeavesTheCache() {
        syncedHome();
        // Counts the advert requests made so far. Opening Shopping must add none, since that
        // category has no advert of its own and hides the slider.
        int adRequests = server.queries("getAdvItem").size();
        assertEquals(View.GONE, open(SHOPPING, "ဈေးဝယ်ခြင်း").findViewById(R.id.advLayout).getVisibility());
        assertTrue(Host.idleUntil(() -> stored(NIGHT_MARKET) != null, 10000));
        assertEquals(adRequests, server.queries("getAdvItem").size());

        // Setting offlinestate 0 on index 26, the NIGHT_MARKET item, makes the next refresh drop
        // it from the store. A third opening then shows a single item in the row.
        server.update(data -> data.getAsJsonArray("directoryItems").get(26).getAsJsonObject().addProperty("offlinestate", 0));
        // This opening only starts the refresh. Its views are not checked.
        open(SHOPPING, "ဈေးဝယ်ခြင်း");
        assertTrue(Host.idleUntil(() -> stored(NIGHT_MARKET) == null, 10000));
        LinearLayout rows = open(SHOPPING, "ဈေးဝယ်ခြင်း").findViewById(R.id.containerLayout);
        assertEquals(1, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledItemRowBoundToAnItemWithoutPicturesShowsNone() {
        syncedHome();
        LinearLayout rows = Robolectric.buildActivity(CommonSubCategoryActivity.class, intent(CommonSubCategoryActivity.class,
                EAT_DRINK, "စားသောက်ဆိုင်များ")).setup().get().findViewById(R.id.containerLayout);
        // Waits until both rows exist and the second row has more than one item view attached.
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 2
                && ((RecyclerView) rows.getChildAt(1).findViewById(R.id.recycler_view)).getChildCount() > 1, 10000));
        Host.idleUntil(() -> false, 300);
        RecyclerView items = rows.getChildAt(1).findViewById(R.id.recycler_view);
        ((DynamicAdapter) items.getAdapter()).getItem(1).getImage().clear();
        assertNull(rebound(items, 0, 1, R.id.imageView));
    }

    @Test
    public void theSearchActionOfBothSubcategoryScreensOpensQuickSearch() {
        // Both subcategory screens are checked the same way, and the screen's simple name is the
        // failure message.
        for (Class<? extends Activity> screen : Arrays.asList(EatDrinkListActivity.class, CommonSubCategoryActivity.class)) {
            Activity category = Robolectric.buildActivity(screen, intent(screen, EAT_DRINK, "Eat & Drink")).setup().get();
            View action = category.findViewById(R.id.action_search);
            assertTrue(screen.getSimpleName(), action != null && action.isShown());
            action.performClick();
            assertEquals(SearchItemActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
            // The click must start exactly one activity, so a second queued intent fails here.
            assertNull(shadowOf(category).getNextStartedActivity());
        }
    }
}
