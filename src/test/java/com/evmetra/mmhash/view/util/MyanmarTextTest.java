/*
 * Checks the Myanmar conversions in Utility and MMTextUtils: digits, day and month names, server
 * date formats, and text between Zawgyi and Unicode encodings. setUp fixes the default locale to
 * US and the zone to Asia/Yangon, so the date results do not depend on the machine running the
 * tests.
 */
package com.evmetra.mmhash.view.util;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The Myanmar numbers, names, date formats and encodings that the lists and detail screens show. */
@RunWith(RobolectricTestRunner.class)
public class MyanmarTextTest {

    /**
     * The same words in the two encodings. Each conversion below is expected to give the other
     * string exactly.
     */
    private static final String UNICODE = "\u1019\u1004\u103a\u1039\u1002\u101c\u102c\u1015\u102b \u1019\u1004\u103a\u1038";
    private static final String ZAWGYI = "\u1019\u1002\u1064\u101c\u102c\u1015\u102b \u1019\u1004\u1039\u1038";

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yangon"));
    }

    @Test
    public void digitsDaysAndMonthsBecomeMyanmar() {
        assertEquals("\u1041\u1049\u1040\u1047", Utility.convertToBurmeseDay("1907"));
        assertEquals("\u1010\u1014\u1004\u103a\u1039\u101c\u102c, \u1005\u1014\u1031", Utility.convertToBurmeseDays("Mon, Sat"));
        // Only part of the English month is replaced, and the trailing "ch" stays in the expected
        // result. A null month gives an empty string.
        assertEquals("\u1019\u1010\u103a" + "ch", Utility.convertToBurmeseMonth("March"));
        assertEquals("", Utility.convertToBurmeseMonth(null));
    }

    @Test
    public void serverDatesAreShownInTheLocalZone() {
        // 10:00 UTC plus Yangon's 6:30 gives 16:30, and the "Z" suffix stays. An input that does
        // not parse gives null.
        assertEquals("2016-05-01T16:30:00.000Z", Utility.getShowDateFormat("2016-05-01T10:00:00.000Z"));
        assertEquals(null, Utility.getShowDateFormat("yesterday"));
        // 20:00 UTC is already the next day in Yangon.
        assertEquals("\u1040\u1042 \u1019\u1031 \u1042\u1040\u1041\u1046",
                Utility.getShowDateFormatDetail("2016-05-01T20:00:00.000Z"));
        assertEquals("\u1040\u1042 \u1019\u1031 \u1042\u1040\u1041\u1046  \u1040\u1042 \u1014\u102c\u101b\u102e \u1043\u1040 \u1019\u102d\u1014\u1005\u103a",
                Utility.getShowDateFormatCategoryDetail("2016-05-01T20:00:00.000Z"));
        // An input without seconds or zone keeps its own day: 23:00 on 1 May stays 01-05-2016,
        // with no shift into 2 May.
        assertEquals("01-05-2016", Utility.getShowDateFormatTitleBar("2016-05-01T23:00"));
    }

    @Test
    public void zawgyiIsDetectedAndConvertedBothWays() {
        MMTextUtils text = new MMTextUtils(RuntimeEnvironment.getApplication());
        // The detector gives 2 for Zawgyi text, 1 for Unicode and 0 for Latin text.
        assertEquals(2, text.detector(ZAWGYI));
        assertEquals(1, text.detector(UNICODE));
        assertEquals(0, text.detector("Hotel"));
        assertEquals(UNICODE, text.zgToUni(ZAWGYI));
        assertEquals(UNICODE, Utility.changeFromZawgyiToUni(ZAWGYI));
        assertEquals(ZAWGYI, text.uniToZg(UNICODE));

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(ZAWGYI);
        text.prepareSingleView(ZAWGYI, view);
        assertEquals(UNICODE, view.getText().toString());
        view.setText(" " + ZAWGYI);
        // The view's own text has a leading space that the argument lacks, and the result keeps
        // it. So prepareUnicodeView converts what the view holds, not its argument.
        text.prepareUnicodeView(ZAWGYI, view);
        assertEquals(" " + UNICODE, view.getText().toString());
    }
}
