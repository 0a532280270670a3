/*
 * Covers the transport screens on top of DirectoryScreens, whose inherited helpers open screens,
 * count stored rows, read texts, tap rows, search and rebind holders. Each test starts from
 * syncedHome, opens the list of transport kinds, and waits until the three Express items are
 * stored, since they arrive asynchronously. It then opens the bus list, filters it by a name
 * search and by a city chosen in a dialog, and opens a bus's details through Temp.items. Other
 * tests check recycled rows without pictures, the Type sent for each kind, and a later visit that
 * applies server edits.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.evmetra.mmhash.view.adapter.BusListAdapter;
import com.evmetra.mmhash.view.adapter.SubCategoryAdapter;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.model.Temp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transport kinds, a kind's list by city and by search, and an item's details. */
public class TransportTest extends DirectoryScreens {

    @Before
    public void sync() {
        syncedHome();
    }

    /**
     * The kinds screen is opened with the TRANSPORT id and the Myanmar title it would receive from
     * Home.
     */
    private static TransportationListActivity openKinds() {
        return Robolectric.buildActivity(TransportationListActivity.class,
                intent(TransportationListActivity.class, TRANSPORT, "သယ်ယူပို့ဆောင်ရေး")).setup().get();
    }

    private static boolean expressStored() {
        // Opening the kinds screen starts fetching the Express items, so their count in the
        // subcategory1 column is waited for.
        return Host.idleUntil(() -> count(DirectoryItems.class, "subcategory1", EXPRESS) == 3, 10000);
    }

    @Test
    public void kindsThenABusListFilteredByCityAndSearchThenAnItemsDetails() {
        TransportationListActivity kinds = openKinds();
        RecyclerView list = kinds.findViewById(R.id.category_recyclerview);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("သယ်ယူပို့ဆောင်ရေး", " အမြန်ယာဉ်များ", " ကုန်တင်ယာဉ်များ"), texts(kinds).subList(0, 3));
        assertTrue(expressStored());
        tap(list, 0);
        // Robolectric only records the started intent, so its class and extras are checked before
        // the intent is replayed by hand.
        Intent kind = shadowOf(kinds).getNextStartedActivity();
        assertEquals(BusListActivity.class.getName(), kind.getComponent().getClassName());
        assertEquals(EXPRESS, kind.getStringExtra("ID"));
        assertEquals("အမြန်ယာဉ်များ", kind.getStringExtra("Name"));
        assertEquals("Bus", kind.getStringExtra("Type"));

        BusListActivity buses = Robolectric.buildActivity(BusListActivity.class, kind).setup().get();
        RecyclerView grid = buses.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A short name search narrows the grid to one bus, and an empty search restores all three.
        search(buses, "ကျ");
        assertTrue(shows(grid, 1));
        assertEquals(Arrays.asList(" ကျော် အမြန်ယာဉ်"), Host.texts(grid));
        search(buses, "");
        assertTrue(shows(grid, 3));
        // A city picked after a name search lists that city's lines alone.
        search(buses, "ကျ");
        assertTrue(shows(grid, 1));

        // The icon opens the city dialog, whose GridView is found in the dialog's view tree.
        buses.findViewById(R.id.icon).performClick();
        GridView cities = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        assertEquals(4, cities.getAdapter().getCount());
        int kalay = 0;
        while (!"ကလေး".equals(cities.getAdapter().getItem(kalay))) {
            kalay++;
        }
        // The city's index is passed as both position and id, as a real tap would pass them.
        cities.performItemClick(null, kalay, kalay);
        assertTrue(shows(grid, 1));
        // Picking a city writes its name into the query box, so the single row shown is that
        // city's line.
        assertEquals("ကလေး", ((TextView) buses.findViewById(R.id.editQuery)).getText().toString());
        assertEquals(Arrays.asList(" ချင်းတွင်း အမြန်ယာဉ်"), Host.texts(grid));

        tap(grid, 0);
        Intent detail = shadowOf(buses).getNextStartedActivity();
        assertEquals(ContainerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Bus", detail.getStringExtra("Type"));
        // The tap stores the chosen bus in Temp.items, which the detail screen then renders.
        assertEquals("Chindwin Express", Temp.items.getNameEng());
        Activity screen = Robolectric.buildActivity(ContainerDetailActivity.class, detail).setup().get();
        // The screen's texts are the failure message, so a failure shows what was rendered.
        assertTrue(texts(screen).toString(), texts(screen).contains(" ချင်းတွင်း အမြန်ယာဉ်"));
    }

    private static BusListActivity openBuses() {
        // Opened with the "Bus" type that the first kind passes when tapped.
        return Robolectric.buildActivity(BusListActivity.class,
                intent(BusListActivity.class, EXPRESS, "အမြန်ယာဉ်များ").putExtra("Type", "Bus")).setup().get();
    }

    @Test
    public void aLongSearchNarrowsTheBusesAndOneWithNoMatchEmptiesThem() {
        openKinds();
        assertTrue(expressStored());
        BusListActivity buses = openBuses();
        RecyclerView grid = buses.findViewById(R.id.recycler_view);
        assertTrue(shows(grid, 3));
        search(buses, "ချင်းတွင်း");
        assertTrue(shows(grid, 1));
        assertEquals(Arrays.asList(" ချင်းတွင်း အမြန်ယာဉ်"), Host.texts(grid));
        // A letter that matches no bus empties the grid.
        search(buses, "ဇ");
        assertTrue(shows(grid, 0));
    }

    @Test
    public void recycledRowsBoundToAKindOrABusWithoutPicturesShowNone() {
        RecyclerView list = openKinds().findViewById(R.id.category_recyclerview);
        ((SubCategoryAdapter) list.getAdapter()).getItem(1).getImage().getImage().clear();
        assertNull(rebound(list, 0, 1, R.id.profile_image));
        assertTrue(expressStored());
        RecyclerView grid = openBuses().findViewById(R.id.recycler_view);
        assertTrue(shows(grid, 3));
        ((BusListAdapter) grid.getAdapter()).getItem(1).getImage().getImage().clear();
        assertNull(rebound(grid, 0, 1, R.id.imageView));
    }

    @Test
    public void eachKindTellsItsListTheKindOfVehicleByItsEnglishName() {
        TransportationListActivity kinds = openKinds();
        RecyclerView list = kinds.findViewById(R.id.category_recyclerview);
        String[] types = {"Bus", "Truck", "Craft", "Train", "Plane"};
        // getNextStartedActivity takes each start as it is checked, so a null at the end shows
        // that no extra screen was started.
        for (int i = 0; i < types.length; i++) {
            tap(list, i);
            assertEquals(types[i], shadowOf(kinds).getNextStartedActivity().getStringExtra("Type"));
        }
        assertNull(shadowOf(kinds).getNextStartedActivity());
    }

    @Test
    public void aLaterVisitSendsTheKindsNewestStoredDateAndAppliesChangesAndDeletions() {
        openKinds();
        assertTrue(expressStored());
        // The later updatedAt values make the next sync return one renamed item and one closed
        // item, since status 1 marks a row deleted.
        server.update(data -> {
            JsonObject renamed = data.getAsJsonArray("directoryItems").get(19).getAsJsonObject();
            renamed.addProperty("nameMyan", "ချင်းတွင်း အမြန်ယာဉ် သစ်");
            renamed.addProperty("updatedAt", "2026-05-02T08:00:00.000Z");
            JsonObject closed = data.getAsJsonArray("directoryItems").get(20).getAsJsonObject();
            closed.addProperty("status", 1);
            closed.addProperty("updatedAt", "2026-05-02T09:00:00.000Z");
        });
        // Reopening the kinds screen runs the Express sync again.
        openKinds();
        assertTrue(Host.idleUntil(() -> stored("64b0d0000000000000000021") == null
                && "ချင်းတွင်း အမြန်ယာဉ် သစ်".equals(stored("64b0d0000000000000000020").getNameMyan()), 10000));
        List<Map<String, String>> asked = server.queries("getUpdateSubCategory1Directory").stream()
                .filter(q -> EXPRESS.equals(q.get("subcategory"))).collect(Collectors.toList());
        // The last Express request sends the newest updatedAt stored by the first visit, not the
        // server's edited dates.
        assertEquals("2026-04-11T15:00:00.000Z", asked.get(asked.size() - 1).get("mobile_date"));

        RecyclerView grid = Robolectric.buildActivity(BusListActivity.class,
                intent(BusListActivity.class, EXPRESS, "အမြန်ယာဉ်များ").putExtra("Type", "Bus")).setup().get()
                .findViewById(R.id.recycler_view);
        // Closing one item drops the grid from three buses to two.
        assertTrue(shows(grid, 2));
        assertTrue(Host.texts(grid).contains(" ချင်းတွင်း အမြန်ယာဉ် သစ်"));
    }
}
