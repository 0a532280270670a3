/*
 * Robolectric tests of the add-a-business form. Each test opens MainActivity at the About tab and
 * waits until the start-up sync has stored 7 main categories and 13 subcategories. It then taps
 * row 1 and builds the NewDirectoryItemActivity that the tap started. Fields are filled through
 * choose and type, Send is clicked, and the stub server's record of createrequestinfo requests is
 * checked. The checks cover the sent fields of a full form, a blank subcategory for a category
 * that has none, and no request at all after a toast.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.host.Host;
import stubs.server.ApiServer;

import static com.evmetra.mmhash.view.ItemDetailTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a business from the About tab, sent to createrequestinfo; a form the screen refuses sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class AddBusinessTest {

    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newBusinessIsSentFromTheAboutTab() {
        Activity form = openForm();
        // Choosing a category that has subcategories must make the subcategory row visible before
        // a subcategory is chosen.
        choose(form, R.id.categorySpinner, "Eat & Drink");
        assertEquals(View.VISIBLE, form.findViewById(R.id.subcategoryLayout1).getVisibility());
        choose(form, R.id.subcategorySpinner1, "Tea Shops");
        type(form, R.id.nameEditText, "Mya Yadanar Tea");
        type(form, R.id.phoneEditText, "09-2509999");
        type(form, R.id.remarkEditText, "Opened in May");
        form.findViewById(R.id.sendButton).performClick();

        // Waits up to 10 seconds for the sent dialog, found by SuggestEditTest's helper, before
        // reading the first createrequestinfo request the server received.
        assertTrue(Host.idleUntil(() -> SuggestEditTest.sentDialog() != null, 10000));
        Map<String, String> sent = server.received("createrequestinfo").get(0);
        assertEquals("Mya Yadanar Tea", sent.get("name"));
        assertEquals("09-2509999", sent.get("phone"));
        assertEquals("Opened in May", sent.get("remark"));
        // The category names are sent in Myanmar script, although both spinners were chosen by
        // their English names.
        assertEquals("စားသောက်ဆိုင်များ", sent.get("categoryname"));
        assertEquals("လက်ဖက်ရည်ဆိုင်", sent.get("subcategoryname1"));
        // A status value is expected too, though no field for it was filled.
        assertEquals("အသစ်", sent.get("status"));
        // The typed contact details stay out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("09-2509999")));
    }

    /** A category without subcategories hides their row and sends none. */
    @Test
    public void categoryWithoutSubcategoriesSendsNone() {
        Activity form = openForm();
        // Choosing Eat & Drink first and then Hotels checks that the subcategory row hides again
        // when the second category has none.
        choose(form, R.id.categorySpinner, "Eat & Drink");
        choose(form, R.id.categorySpinner, "Hotels");
        assertEquals(View.GONE, form.findViewById(R.id.subcategoryLayout1).getVisibility());
        type(form, R.id.nameEditText, "Zaw Guest House");
        form.findViewById(R.id.sendButton).performClick();

        assertTrue(Host.idleUntil(() -> server.received("createrequestinfo").size() == 1, 10000));
        assertEquals("ဟိုတယ်များ", server.received("createrequestinfo").get(0).get("categoryname"));
        // An empty string is expected for the subcategory, not a missing field.
        assertEquals("", server.received("createrequestinfo").get(0).get("subcategoryname1"));
    }

    /** An empty name, and any form while offline, are refused with a toast and no request. */
    @Test
    public void emptyNameOrNoConnectionSendsNothing() {
        Activity form = openForm();
        // Clicking Send with no name typed must give the exact Myanmar refusal toast.
        form.findViewById(R.id.sendButton).performClick();
        assertEquals("\u1014\u102c\u1019\u100a\u103a\u101b\u102d\u102f\u1000\u103a\u1011\u100a\u103a.\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a", toast());

        type(form, R.id.nameEditText, "Mya Yadanar Tea");
        ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a check through getActiveNetworkInfo report no connection,
        // so this send is refused even though a name is now typed.
        shadowOf(network).setActiveNetworkInfo(null);
        form.findViewById(R.id.sendButton).performClick();
        assertTrue(toast().startsWith("Internet "));

        // The condition never holds, so the wait runs its full 500 ms before the count is read. A
        // request sent late would still be counted.
        Host.idleUntil(() -> false, 500);
        assertEquals(0, server.received("createrequestinfo").size());
    }

    /** Home at the About tab, after the start-up sync has stored the categories; its "add a business" row. */
    private Activity openForm() {
        // PageIndex 3 opens the About tab, as in AboutTabTest.
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("PageIndex", 3)).setup().get();
        // The row is tapped only after the categories are stored, so the form's spinners are not
        // built from an empty store.
        assertTrue(Host.idleUntil(() -> categoriesStored(), 10000));
        RecyclerView rows = home.findViewById(R.id.lists_recycler_view);
        Host.tapRow(rows, 1);
        return Robolectric.buildActivity(NewDirectoryItemActivity.class,
                next(home, NewDirectoryItemActivity.class)).setup().get();
    }

    /** Whether the start-up sync has stored all the categories and subcategories. */
    static boolean categoriesStored() {
        try {
            // 7 and 13 are the counts in the default server data. Other data would make the
            // caller's wait time out.
            return ItemDetailTest.dao(MainCategorys.class).countOf() == 7 && ItemDetailTest.dao(SubCategory1s.class).countOf() == 13;
        } catch (java.sql.SQLException e) {
            // The SQLException is wrapped so that the lambda passed to idleUntil throws no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static void choose(Activity form, int spinnerId, String nameEng) {
        Spinner spinner = form.findViewById(spinnerId);
        // The category spinner holds MainCategorys rows and the others hold SubCategory1s. The
        // first row whose English name matches is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            Object row = spinner.getItemAtPosition(i);
            String name = row instanceof MainCategorys ? ((MainCategorys) row).getNameEng() : ((SubCategory1s) row).getNameEng();
            if (name.equals(nameEng)) {
                spinner.setSelection(i);
                Host.idleUntil(() -> true, 0);
                return;
            }
        }
        // If no row has that name, the test fails with the name as its message.
        throw new AssertionError(nameEng);
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Only the newest toast is read, and its view is cast to a TextView. Earlier toasts are
        // not checked.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
