package com.evmetra.mmhash.view.util;

import com.google.myanmartools.TransliterateZ2U;

/**
 * Zawgyi to Unicode conversion, handed on to myanmar-tools.
 */
public class Rabbit {

    private static final TransliterateZ2U Z2U = new TransliterateZ2U("Zawgyi to Unicode");

    public static String zg2uni(String zawgyi) {
        return Z2U.convert(zawgyi).toString();
    }
}
