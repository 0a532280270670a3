package com.evmetra.mmhash.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evmetra.mmhash.view.model.Temp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paged well-known places, their search, and a place's details with its images and map. */
public class WellKnownPlaceTest extends DirectoryScreens {

    /**
     * Expected among the visible texts of both the detail screen and the full map screen. Its
     * coordinates are the ones later checked as the Latitude and Longitude extras of the map
     * intent.
     */
    private static final String MAP = "Marker: သမ္ဗုဒ္ဓေ ဘုရား at 22.1073,95.1339\nCamera: 22.1073,95.1339 zoom 15.0";

    private WellKnownPlaceListActivity places;
    private RecyclerView grid;

    /**
     * Runs before every test, so each one starts on the list with its first page of 10 rows
     * already shown. The field `grid` is left set for the tests to scroll, search and click.
     */
    @Before
    public void openPlaces() {
        MainActivity home = home();
        home.findViewById(R.id.wellknownLayout).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(WellKnownPlaceListActivity.class.getName(), link.getComponent().getClassName());
        places = Robolectric.buildActivity(WellKnownPlaceListActivity.class, link).setup().get();
        grid = places.findViewById(R.id.recycler_view);
        assertTrue(shows(grid, 10));
    }

    /**
     * Clicks the row at position in the current grid, then builds the detail screen from the
     * intent that the click started. Afterwards the tests read the chosen place from
     * Temp.mPlaceItem.
     */
    private WellKnownDetailActivity openPlace(int position) {
        row(grid, position).performClick();
        Intent detail = shadowOf(places).getNextStartedActivity();
        assertEquals(WellKnownDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(WellKnownDetailActivity.class, detail).setup().get();
    }

    @Test
    public void pagedListSearchAndAPlacesDetailsWithImagesAndMap() {
        // The first page is asked for from skipCount 0. Scrolling to the end asks for the second
        // page from 10. Only one more row arrives, so 10 + 1 = 11 rows are shown.
        assertEquals("0", server.lastQuery("getLoadMorePlaceItem").get("skipCount"));
        scrollDown(grid);
        assertTrue(shows(grid, 11));
        assertEquals("10", server.queries("getLoadMorePlaceItem").get(1).get("skipCount"));

        // The search text is the first Myanmar letters of one place's name, and only that place's
        // row is expected to remain.
        search(places, "သမ္ဗ");
        assertTrue(shows(grid, 1));
        WellKnownDetailActivity place = openPlace(0);
        assertEquals("Thanboddhay Pagoda", Temp.mPlaceItem.getNameEng());
        // This place has two images in the pager and two description rows. Its opening hours row
        // is shown, unlike the place at position 7 in the last test.
        assertEquals(2, ((ViewPager) place.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) place.findViewById(R.id.descriptionLayout)).getChildCount());
        assertEquals(View.VISIBLE, place.findViewById(R.id.timeLayout).getVisibility());
        List<String> shown = texts(place);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(" သမ္ဗုဒ္ဓေ ဘုရား၊ မုံရွာ အနီး", "သမိုင်း", "လာရောက်ရန်", MAP)));

        // The message icon opens a message to the number with nothing written in it.
        ((LinearLayout) place.findViewById(R.id.phoneLayout)).getChildAt(0).findViewById(R.id.message).performClick();
        Intent sms = shadowOf(place).getNextStartedActivity();
        assertEquals("sms:092508001", sms.getDataString());
        // The body extra is present but empty, not absent, so getStringExtra gives "" rather than
        // null.
        assertEquals("", sms.getStringExtra("sms_body"));

        place.findViewById(R.id.mapButton).performClick();
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), map.getComponent().getClassName());
        // The delta of 1e-9 lets the doubles match exactly as written, with no rounding room.
        assertEquals(22.1073, map.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(95.1339, map.getDoubleExtra("Longitude", 0), 1e-9);
        MapDetailActivity full = Robolectric.buildActivity(MapDetailActivity.class, map).setup().get();
        assertTrue(texts(full).containsAll(Arrays.asList("သမ္ဗုဒ္ဓေ ဘုရား", MAP)));
    }

    /** A page that fails to come is asked for again on the next scroll. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // With the server stopped, this scroll's page request fails.
        server.stop();
        scrollDown(grid);
        // A fresh server starts on a new free port, so the app must be pointed at it again before
        // retrying.
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
        // Scrolls back up first, so the following scroll reaches the end again and can ask for the
        // page once more.
        grid.scrollBy(0, -grid.getHeight());
        scrollDown(grid);
        assertTrue(shows(grid, 11));
        // The retry still asks from 10, so the failed page was not counted as loaded.
        assertEquals("10", server.lastQuery("getLoadMorePlaceItem").get("skipCount"));
    }

    @Test
    public void aPlaceWithoutOpeningHoursHidesTheHoursRow() {
        // The eighth row is the place whose data has no opening hours, so its hours row is GONE
        // rather than just empty.
        WellKnownDetailActivity place = openPlace(7);
        assertEquals("Chindwin Riverside", Temp.mPlaceItem.getNameEng());
        assertEquals(View.GONE, place.findViewById(R.id.timeLayout).getVisibility());
        assertTrue(texts(place).contains("Marker: ချင်းတွင်း မြစ်ကမ်း at 22.1192,95.1486\nCamera: 22.1192,95.1486 zoom 15.0"));
    }
}
