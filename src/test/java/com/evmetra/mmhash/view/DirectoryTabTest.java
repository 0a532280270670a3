/*
 * Tests of Home's Directory tab, built on DirectoryScreens' server and helpers. The slider test
 * taps adverts of two types through openAd, which finds the page, clicks it and follows the
 * AdvAdapterActivity router to the detail screen it starts. The tile tests first run syncedHome to
 * fill the database, then build a second Home, click each tile and read the intent Home started.
 * The last tests open MoreCategoryActivity through the "Categories" link and check its rows, its
 * taps and a recycled row's picture.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetra.mmhash.view.adapter.CategoryAdapter;
import com.evmetra.mmhash.view.adapter.SliderPagerAdapter;
import com.evmetra.mmhash.view.model.Temp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 12: the Directory tab's advert slider, its six category tiles and its "Categories" link. */
public class DirectoryTabTest extends DirectoryScreens {

    /**
     * Expected names in order: the six tile labels, then a seventh that the all-categories list
     * maps to the EMERGENCY id.
     */
    private static final String[] NAMES = {"စားသောက်ဆိုင်များ", "သယ်ယူပို့ဆောင်ရေး", "ဟိုတယ်များ", "ဈေးဝယ်ခြင်း",
            "ကျန်းမာရေး", "ပညာရေး", "အရေးပေါ်"};

    @Test
    public void sliderShowsTheHomeAdsAndATappedAdOpensItsItem() {
        MainActivity home = home();
        ViewPager slider = home.findViewById(R.id.vp_slider);
        assertTrue(Host.idleUntil(() -> slider.getAdapter() != null, 10000));
        // Pins which category's adverts the slider asks the server for.
        assertEquals("5a6f1a481a4587950d3996d9", server.lastQuery("getAdvItem").get("categoryId"));
        assertEquals(3, slider.getAdapter().getCount());
        // One dot per slider page.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_dots)).getChildCount());

        Intent detail = openAd(home, slider, "Directory", "64b0d0000000000000000006");
        assertEquals(ApiContainerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The router leaves the chosen directory item in Temp.mDirectory before starting the
        // detail screen.
        assertEquals("Shwe Myint Restaurant", Temp.mDirectory.getNameEng());
        Activity screen = Robolectric.buildActivity(ApiContainerDetailActivity.class, detail).setup().get();
        // The expected text keeps its leading space; the full list of texts is passed as the
        // failure message.
        assertTrue(texts(screen).toString(), texts(screen).contains(" ရွှေမြင့် စားသောက်ဆိုင်"));

        detail = openAd(home, slider, "Place", "64b08a000000000000000001");
        assertEquals(WellKnownDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Thanboddhay Pagoda", Temp.mPlaceItem.getNameEng());
    }

    /** Taps the slider's page of the ad of this type; returns the screen its router, once answered, opens. */
    private Intent openAd(MainActivity home, ViewPager slider, String type, String id) {
        SliderPagerAdapter ads = (SliderPagerAdapter) slider.getAdapter();
        int page = 0;
        // Picks the first page whose advert type matches.
        while (!ads.getItem(page).getAdvtype().equals(type)) {
            page++;
        }
        // Jumps without animation so the page's view is placed at once.
        slider.setCurrentItem(page, false);
        // idleUntil with a condition that is never true runs for its whole limit, so this is a
        // fixed short wait for layout.
        Host.idleUntil(() -> false, 50);
        for (int i = 0; i < slider.getChildCount(); i++) {
            View child = slider.getChildAt(i);
            // With full-width pages laid side by side, page n starts at n times the width; page 2
            // of a 480-wide slider has left 960, so only that child is clicked.
            if (child.getLeft() == page * slider.getWidth()) {
                child.performClick();
            }
        }
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap is read
        // once.
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvAdapterActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(type, ad.getStringExtra("Type"));
        assertEquals(id, ad.getStringExtra("Id"));
        Activity router = Robolectric.buildActivity(AdvAdapterActivity.class, ad).setup().get();
        // peek leaves the intent queued, so the call on return gets the same one; the wait covers
        // the router's server request.
        assertTrue(Host.idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null, 10000));
        // The router finishes itself once it has started the detail screen.
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void theSixTilesOpenTheirCategoryScreens() {
        syncedHome();
        // A second Home is built after the sync, so it starts with the categories already stored.
        MainActivity home = home();
        int[] tiles = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6};
        int[] labels = {R.id.txtLabel1, R.id.txtLabel2, R.id.txtLabel3, R.id.txtLabel4, R.id.txtLabel5, R.id.txtLabel6};
        // Tiles 1, 4, 5 and 6 are expected to open EatDrinkListActivity, tile 2 the transport list
        // and tile 3 the hotel list.
        Class<?>[] screens = {EatDrinkListActivity.class, TransportationListActivity.class, HotelListActivity.class,
                EatDrinkListActivity.class, EatDrinkListActivity.class, EatDrinkListActivity.class};
        for (int i = 0; i < 6; i++) {
            assertEquals(NAMES[i], ((TextView) home.findViewById(labels[i])).getText().toString());
            home.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The id is the tile's 1-based index appended to a fixed prefix: i = 2 gives ...0003,
            // the HOTELS id.
            assertEquals("64b0c000000000000000000" + (i + 1), next.getStringExtra("ID"));
            assertEquals(NAMES[i], next.getStringExtra("Name"));
            // getIntExtra returns -1 when the extra is absent, so EatDrinkListActivity must carry
            // HomePage 1 and the other screens none, or -1.
            assertEquals(screens[i] == EatDrinkListActivity.class ? 1 : -1, next.getIntExtra("HomePage", -1));
        }
        // Home finishes after a tile opens its screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void theThirdTileOpensTheSubcategoryScreenWhenItsCategoryHasSubcategories() {
        // Marks the third main category as having subcategories before the sync stores it, so tile
        // 3 leads to EatDrinkListActivity with HomePage 1 instead of the hotel list.
        server.update(data -> data.getAsJsonArray("mainCategories").get(2).getAsJsonObject().addProperty("issubcategory", true));
        syncedHome();
        MainActivity home = home();
        home.findViewById(R.id.layout3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EatDrinkListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HOTELS, next.getStringExtra("ID"));
        assertEquals(1, next.getIntExtra("HomePage", -1));
    }

    @Test
    public void aRecycledCategoryRowBoundToACategoryWithoutPicturesShowsNone() {
        MainActivity home = syncedHome();
        home.findViewById(R.id.categoryLayout).performClick();
        RecyclerView list = Robolectric.buildActivity(MoreCategoryActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.category_recyclerview);
        ((CategoryAdapter) list.getAdapter()).getItem(1).getImage().getImage().clear();
        // Row 0 already shows a picture; rebinding it to entry 1, whose image list was just
        // emptied, must clear the picture rather than keep row 0's.
        assertNull(rebound(list, 0, 1, R.id.profile_image));
    }

    @Test
    public void allCategoriesListsEveryMainCategoryAndOpensItsScreen() {
        syncedHome();
        MainActivity home = home();
        home.findViewById(R.id.categoryLayout).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreCategoryActivity.class.getName(), link.getComponent().getClassName());
        // Home finishes when the link opens.
        assertTrue(home.isFinishing());

        MoreCategoryActivity more = Robolectric.buildActivity(MoreCategoryActivity.class, link).setup().get();
        RecyclerView list = more.findViewById(R.id.category_recyclerview);
        // Seven rows, one per stored main category.
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            // tap scrolls the row into view first, so row() below finds it laid out.
            tap(list, i);
            // The row's first text, trimmed, is its category name.
            assertEquals(NAMES[i], Host.texts(row(list, i)).get(0).trim());
            Intent next = shadowOf(more).getNextStartedActivity();
            // The third and the seventh categories are expected to open HotelListActivity; the
            // rest open CommonSubCategoryActivity.
            boolean withSubcategories = i != 2 && i != 6;
            assertEquals((withSubcategories ? CommonSubCategoryActivity.class : HotelListActivity.class).getName(),
                    next.getComponent().getClassName());
            // The seventh row's id is the EMERGENCY constant, which does not follow the numbered
            // pattern of the other six.
            assertEquals(i == 6 ? EMERGENCY : "64b0c000000000000000000" + (i + 1), next.getStringExtra("ID"));
            assertEquals(NAMES[i], next.getStringExtra("Name"));
        }
    }
}
