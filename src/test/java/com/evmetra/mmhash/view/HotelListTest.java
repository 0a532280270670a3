/*
 * Tests the hotels grid through the DirectoryScreens base class, which supplies the server, the
 * HOTELS category, the intent and search helpers, and the shows, scrollDown, tap and rebound
 * checks. The grid fills from one getUpdateMainCategoryDirectory request, and hotelRequests counts
 * those requests so the test can show that scrolling asks for nothing more. Searches narrow and
 * restore the five cells, and tapping a cell opens ApiContainerDetailActivity with Temp.mDirectory
 * set. The other tests cover a search typed before any answer, searches that narrow or empty the
 * grid, and a recycled cell bound to a hotel without pictures.
 */
package com.evmetra.mmhash.view;

import android.support.v7.widget.RecyclerView;

import com.evmetra.mmhash.view.adapter.ApiDataAdapter;
import com.evmetra.mmhash.view.model.Temp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hotels grid from the server, its search, scrolling on, and a hotel's details. */
public class HotelListTest extends DirectoryScreens {

    private long hotelRequests() {
        // Counts only requests whose "maincategory" is HOTELS, so requests for other categories
        // made during home() do not count.
        return server.queries("getUpdateMainCategoryDirectory").stream().filter(q -> HOTELS.equals(q.get("maincategory"))).count();
    }

    @Test
    public void gridSearchScrollingOnAndAHotelsDetails() {
        home();
        HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class,
                intent(HotelListActivity.class, HOTELS, "ဟိုတယ်များ")).setup().get();
        RecyclerView grid = hotels.findViewById(R.id.recycler_view);
        assertTrue(shows(grid, 5));
        // The five hotels came from a single request.
        assertEquals(1, hotelRequests());
        // Each hotel name is shown with a leading space.
        assertTrue(Host.texts(grid).containsAll(Arrays.asList(" ဝင်းယူနတီ ဟိုတယ်", " ချင်းတွင်း ဟိုတယ်")));

        search(hotels, "မုံ");
        assertTrue(shows(grid, 1));
        assertEquals(Arrays.asList(" မုံရွာ ဟိုတယ်"), Host.texts(grid));
        search(hotels, "");
        assertTrue(shows(grid, 5));

        // The category's whole list came in the first answer: scrolling on keeps it and asks for nothing more.
        scrollDown(grid);
        // Still five items and still one request after the scroll.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(1, hotelRequests());

        tap(grid, 4);
        assertEquals(ApiContainerDetailActivity.class.getName(), shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
        // The tap on the fifth cell leaves that hotel in Temp.mDirectory, from which the detail
        // screen reads it.
        assertEquals("Bodhi Guest House", Temp.mDirectory.getNameEng());
    }

    /** Typing when no answer has come filters nothing. */
    @Test
    public void searchWithoutAnAnswerFiltersNothing() {
        // The server is stopped first, so no answer can arrive.
        server.stop();
        HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class,
                intent(HotelListActivity.class, HOTELS, "ဟိုတယ်များ")).setup().get();
        // The condition is never true, so this just runs the looper for 500 ms while the request
        // fails.
        Host.idleUntil(() -> false, 500);
        search(hotels, "မုံ");
        // The adapter stays null: with no data the search finds no adapter to filter and does not
        // crash.
        assertNull(((RecyclerView) hotels.findViewById(R.id.recycler_view)).getAdapter());
    }

    private RecyclerView hotels(HotelListActivity hotels) {
        RecyclerView grid = hotels.findViewById(R.id.recycler_view);
        // Waits until all five hotels are shown before returning the grid.
        assertTrue(shows(grid, 5));
        return grid;
    }

    @Test
    public void aLongSearchNarrowsTheGridAndOneWithNoMatchEmptiesIt() {
        home();
        HotelListActivity hotels = Robolectric.buildActivity(HotelListActivity.class,
                intent(HotelListActivity.class, HOTELS, "ဟိုတယ်များ")).setup().get();
        RecyclerView grid = hotels(hotels);
        // A multi-word query still narrows the grid to the one matching hotel.
        search(hotels, "မုံရွာ ဟို");
        assertTrue(shows(grid, 1));
        assertEquals(Arrays.asList(" မုံရွာ ဟိုတယ်"), Host.texts(grid));
        search(hotels, "ဇ");
        // A letter with no match leaves zero cells.
        assertTrue(shows(grid, 0));
    }

    @Test
    public void aRecycledRowBoundToAHotelWithoutPicturesShowsNone() {
        home();
        RecyclerView grid = hotels(Robolectric.buildActivity(HotelListActivity.class,
                intent(HotelListActivity.class, HOTELS, "ဟိုတယ်များ")).setup().get());
        ((ApiDataAdapter) grid.getAdapter()).getItem(1).getImage().clear();
        assertNull(rebound(grid, 0, 1, R.id.imageView));
    }
}
