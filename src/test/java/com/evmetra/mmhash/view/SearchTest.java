/*
 * Drives the quick and advanced search screens under Robolectric against a stub API server that is
 * started for each test and given to the app. Each test types into the search box and fires the
 * search, by the keyboard's search action or by the search button. It then waits with
 * Host.idleUntil for rows to bind before checking the parameters the server recorded and the rows
 * shown. The quickSearch and advancedSearch helpers hold these waits, and advancedSearch also
 * follows the started intent into the results list activity. A tap on a row is followed with next
 * to the detail screen, and Temp.mDirectory is read as the item that tap selected.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evmetra.mmhash.view.adapter.SearchApiAdapter;
import com.evmetra.mmhash.view.model.Temp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import stubs.host.Host;
import stubs.server.ApiServer;

import static com.evmetra.mmhash.view.ItemDetailTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick and advanced search, Zawgyi input sent as Unicode, results opening their details. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** "မုံရွာ" (Monywa) typed in Zawgyi. */
    static final String MONYWA_ZG = "\u1019\u1036\u102f\u101b\u103c\u102c";
    /**
     * Expected on the server as the query's name parameter, so the typed Zawgyi text must be
     * converted before it is sent.
     */
    static final String MONYWA = "မုံရွာ";

    /**
     * A new stub is started in each setUp, so lastQuery only sees requests made by the current
     * test.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, ApiServer.defaultData());
        // Runs after start so the app is given the address of this test's server.
        Host.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so no server is left running into the next
        // test.
        server.stop();
    }

    @Test
    public void quickSearchFromAListOpensAResult() {
        // The list screen is started with the ID, Name and HomePage extras it reads, here for the
        // Eat & Drink category.
        Activity list = Robolectric.buildActivity(EatDrinkListActivity.class, new Intent()
                .putExtra("ID", "64b0c0000000000000000001").putExtra("Name", "Eat & Drink").putExtra("HomePage", 1)).setup().get();
        MenuItem action = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Selects the search menu item directly; Robolectric only records the started intent, so
        // next takes that intent and it is replayed into a real SearchItemActivity.
        list.onOptionsItemSelected(action);
        Activity search = Robolectric.buildActivity(SearchItemActivity.class, next(list, SearchItemActivity.class)).setup().get();

        RecyclerView results = quickSearch(search, MONYWA_ZG);
        // lastQuery returns the parameters of the latest request to the named endpoint as a map of
        // strings.
        assertEquals(MONYWA, server.lastQuery("getSearchDirectoryItem").get("name"));
        assertEquals(5, results.getAdapter().getItemCount());
        assertTrue(Host.texts(results).containsAll(Arrays.asList("Monywa Hotel", "Monywa Railway Station")));

        // Tapping the second row must set Temp.mDirectory before the detail screen starts, because
        // that screen renders from it and must show the item's address.
        Host.tapRow(results, 1);
        Intent detail = next(search, ApiContainerDetailActivity.class);
        assertEquals("Monywa Railway Station", Temp.mDirectory.getNameEng());
        Activity screen = Robolectric.buildActivity(ApiContainerDetailActivity.class, detail).setup().get();
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains(" No. 73, Yone Gyi Street, Monywa"));
    }

    /** After two searches on one screen, a tap opens one screen, also on a second quick search screen. */
    @Test
    public void repeatedSearchOpensOneScreenPerTap() {
        // The first search runs on a separate screen, so the later tap count only concerns the
        // second screen.
        quickSearch(Robolectric.buildActivity(SearchItemActivity.class).setup().get(), "hotel");

        Activity search = Robolectric.buildActivity(SearchItemActivity.class).setup().get();
        // Two searches on the same screen replace its results twice before the tap, yet the tap
        // must start exactly one detail screen.
        quickSearch(search, "tea");
        RecyclerView results = quickSearch(search, "Express");
        Host.tapRow(results, 0);
        next(search, ApiContainerDetailActivity.class);
        // next has already taken the one expected intent, so any further start would make this
        // non-null.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** A search with no match says so; after one with results, those rows stay and a tap opens the row's item. */
    @Test
    public void quickSearchWithNoMatchSaysSo() {
        Activity search = Robolectric.buildActivity(SearchItemActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Before any search finds something, a search with no match leaves the list with no
        // adapter at all.
        searchForNothing(search);
        assertNull(results.getAdapter());

        quickSearch(search, "tea");
        int shown = results.getAdapter().getItemCount();
        // Clears the earlier toasts so the wait inside searchForNothing needs a new "Not Exist"
        // toast, not the one shown by the first empty search.
        ShadowToast.reset();
        searchForNothing(search);
        // The rows from the earlier search remain after a search that finds nothing.
        assertEquals(shown, results.getAdapter().getItemCount());
        Host.tapRow(results, 0);
        next(search, ApiContainerDetailActivity.class);
        // The tapped row's text holds Temp.mDirectory's English name, so the tap selected the
        // row's own item.
        assertTrue(Host.texts(results.getChildAt(0)).contains(Temp.mDirectory.getNameEng()));
    }

    /**
     * Succeeds only when the "Not Exist" toast appears within the wait bound, because a search
     * with no match changes no adapter that could be waited on.
     */
    private static void searchForNothing(Activity search) {
        ((EditText) search.findViewById(R.id.searchEdittext)).setText("Pizza");
        ((EditText) search.findViewById(R.id.searchEdittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.idleUntil(() -> "Not Exist".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aRecycledRowBoundToAResultWithoutPicturesShowsNone() {
        RecyclerView results = quickSearch(Robolectric.buildActivity(SearchItemActivity.class).setup().get(), "tea");
        ((SearchApiAdapter) results.getAdapter()).getItem(1).getImage().clear();
        assertNull(DirectoryScreens.rebound(results, 0, 1, R.id.imageView));
    }

    @Test
    public void advancedSearchOpensAResult() {
        RecyclerView results = advancedSearch(Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get(), MONYWA_ZG);
        Map<String, String> query = server.lastQuery("getAdvanceSearchDirectoryItem");
        assertEquals(MONYWA, query.get("name"));
        // With no category chosen, the form sends an empty maincategory rather than leaving the
        // parameter out.
        assertEquals("", query.get("maincategory"));
        assertEquals(5, results.getAdapter().getItemCount());

        Host.tapRow(results, 0);
        // The results list's context is the AdvanceSearchListActivity, which is where the tap
        // starts the detail screen.
        next((Activity) results.getContext(), ApiContainerDetailActivity.class);
        assertEquals("Monywa Hotel", Temp.mDirectory.getNameEng());
    }

    /** A chosen category and subcategory narrow the search; with no match the screen offers to search again. */
    @Test
    public void advancedSearchByCategoryAndNoMatch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's start-up sync fills the stored categories that the form's spinners list,
        // so the form is built only after categoriesStored holds.
        assertTrue(Host.idleUntil(() -> AddBusinessTest.categoriesStored(), 10000));
        Activity form = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
        AddBusinessTest.choose(form, R.id.categorySpinner, "Eat & Drink");
        AddBusinessTest.choose(form, R.id.subcategorySpinner1, "Tea Shops");

        RecyclerView results = advancedSearch(form, "Shwe");
        // The server receives the ids of the category and subcategory whose labels were chosen,
        // not the labels themselves.
        assertEquals(Arrays.asList("64b0c0000000000000000001", "64b0c1000000000000000002"), Arrays.asList(
                server.lastQuery("getAdvanceSearchDirectoryItem").get("maincategory"),
                server.lastQuery("getAdvanceSearchDirectoryItem").get("subcategory")));
        assertEquals(1, results.getAdapter().getItemCount());

        ((EditText) form.findViewById(R.id.searchEdittext)).setText("Pizza");
        // A second search from the same form, this time with no match, opens another list screen.
        form.findViewById(R.id.searchButton).performClick();
        Activity none = Robolectric.buildActivity(AdvanceSearchListActivity.class,
                next(form, AdvanceSearchListActivity.class)).setup().get();
        View retry = none.findViewById(R.id.retryLayout);
        // The retry layout only appears after the empty answer arrives asynchronously, so its
        // visibility is waited for.
        assertTrue(Host.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        none.findViewById(R.id.retryButton).performClick();
        // The retry button finishes the list screen, which leads back to the search form.
        assertTrue(none.isFinishing());
    }

    /** A category flagged with subcategories, none of them stored, is searched alone. */
    @Test
    public void advancedSearchInACategoryWithoutStoredSubcategories() {
        // Sets the subcategory flag on the third main category in the server data before the sync
        // stores it.
        server.update(data -> data.getAsJsonArray("mainCategories").get(2).getAsJsonObject().addProperty("issubcategory", true));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(() -> AddBusinessTest.categoriesStored(), 10000));
        Activity form = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
        AddBusinessTest.choose(form, R.id.categorySpinner, "Hotels");
        advancedSearch(form, "Monywa");
        // With no stored subcategory to choose, the request carries an empty subcategory.
        assertEquals("", server.lastQuery("getAdvanceSearchDirectoryItem").get("subcategory"));
    }

    private static RecyclerView quickSearch(Activity search, String text) {
        EditText box = search.findViewById(R.id.searchEdittext);
        box.setText(text);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Keeps the old adapter so the wait needs a new adapter instance; on a screen already
        // showing rows, a bare child count would pass before the new answer arrived.
        RecyclerView.Adapter<?> before = results.getAdapter();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.idleUntil(() -> results.getAdapter() != before && results.getChildCount() > 0, 10000));
        return results;
    }

    private static RecyclerView advancedSearch(Activity form, String text) {
        ((EditText) form.findViewById(R.id.searchEdittext)).setText(text);
        form.findViewById(R.id.searchButton).performClick();
        // The search button starts the list activity and passes the typed text unchanged in the
        // SearchName extra.
        Intent list = next(form, AdvanceSearchListActivity.class);
        assertEquals(text, list.getStringExtra("SearchName"));
        Activity screen = Robolectric.buildActivity(AdvanceSearchListActivity.class, list).setup().get();
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Waits until at least one row is bound, so callers can read and tap rows immediately.
        assertTrue(Host.idleUntil(() -> results.getChildCount() > 0, 10000));
        return results;
    }
}
