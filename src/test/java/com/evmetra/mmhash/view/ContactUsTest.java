/*
 * Robolectric tests of the contact screen against a TownServer rule. Each test builds
 * ContactUsActivity and waits until the first phone number field has text, which is taken as the
 * sign that the server's contact details have been applied. It then checks the texts on screen.
 * The first test also checks the intents for dialling and for going back to Home. The second sets
 * the language status on App before opening, so the screen starts in Myanmar.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us: the contact details from the server, and a number that dials. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * As a JUnit rule, the town server is set up before each test method and taken down after it.
     */
    @Rule
    public final TownServer town = new TownServer();

    private ContactUsActivity open() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Fails the test if the field stays empty within the limit, so the assertions below never
        // run on an unfilled screen.
        assertTrue(Host.idleUntil(() -> text(contact, R.id.phonenumber1).length() > 0, 10000));
        return contact;
    }

    private static String text(ContactUsActivity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersContactAndDialsANumber() {
        ContactUsActivity contact = open();
        assertEquals("Contact Us", text(contact, R.id.txt_title));
        assertEquals("Monywa Town Guide", text(contact, R.id.name));
        assertEquals("09-2500001", text(contact, R.id.phonenumber1));
        assertEquals("071-21000", text(contact, R.id.phonenumber2));
        assertEquals("No. 1, Bogyoke Road, Monywa, Sagaing Region", text(contact, R.id.address));
        assertEquals("A guide to the shops, services and places of Monywa.", text(contact, R.id.descValue));

        // ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
        // asked for here.
        contact.findViewById(R.id.phoneLayout2).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:071-21000", dial.getDataString());

        // getIntExtra defaults to 0, so a missing PageIndex would fail the check for 3.
        contact.onBackPressed();
        Intent home = shadowOf(contact).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("PageIndex", 0));
    }

    @Test
    public void inMyanmarTheAddressAndDescriptionAreTheMyanmarOnes() {
        ((App) RuntimeEnvironment.getApplication()).setLanguageStatus(1);
        // The language status is set before the activity is built, so the screen is created with
        // it already in place.
        ContactUsActivity contact = open();
        assertEquals("ဆက်သွယ်ရန်", text(contact, R.id.txt_title));
        assertEquals("အမှတ် ၁၊ ဗိုလ်ချုပ်လမ်း၊ မုံရွာမြို့၊ စစ်ကိုင်းတိုင်း", text(contact, R.id.address));
        assertEquals("မုံရွာမြို့ရှိ ဆိုင်များ၊ ဝန်ဆောင်မှုများ နှင့် နေရာများ လမ်းညွှန်။", text(contact, R.id.descValue));
    }
}
