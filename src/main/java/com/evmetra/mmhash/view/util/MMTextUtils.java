package com.evmetra.mmhash.view.util;

import android.content.Context;
import android.widget.TextView;

import com.google.myanmartools.TransliterateU2Z;
import com.google.myanmartools.TransliterateZ2U;
import com.google.myanmartools.ZawgyiDetector;

/**
 * Myanmar text helper: tells Zawgyi from Unicode and converts between them (myanmar-tools does
 * the work), and prepares views so that they show their text in Unicode, the encoding that this
 * device renders.
 */
public class MMTextUtils {

    private static final ZawgyiDetector DETECTOR = new ZawgyiDetector();
    private static final TransliterateZ2U Z2U = new TransliterateZ2U("Zawgyi to Unicode");
    private static final TransliterateU2Z U2Z = new TransliterateU2Z("Unicode to Zawgyi");

    public MMTextUtils(Context context) {
    }

    /**
     * Returns 2 for Zawgyi text, 1 for Unicode Myanmar text and 0 for text with no Myanmar letters.
     */
    public int detector(String text) {
        if (text == null || !text.matches("(?s).*[\u1000-\u109F].*")) {
            return 0;
        }
        return DETECTOR.getZawgyiProbability(text) > 0.95 ? 2 : 1;
    }

    public String zgToUni(String text) {
        return Z2U.convert(text).toString();
    }

    public String uniToZg(String text) {
        return U2Z.convert(text).toString();
    }

    /**
     * Called right after the same text was set on the view: a label that may be written in
     * Zawgyi is shown in Unicode.
     */
    public void prepareSingleView(String text, TextView view) {
        if (detector(text) == 2) {
            view.setText(zgToUni(text));
        }
    }

    /**
     * Called right after the view was given a text that holds this one: Unicode text stays as it
     * is, since this device renders it; Zawgyi text is converted in place, and the rest of the
     * view's text is kept.
     */
    public void prepareUnicodeView(String text, TextView view) {
        if (detector(text) == 2) {
            view.setText(view.getText().toString().replace(text, zgToUni(text)));
        }
    }
}
