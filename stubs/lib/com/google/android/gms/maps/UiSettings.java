// Stand-in for the Google Maps Android API (com.google.android.gms:play-services-maps), because no registry here
// serves a support-library (pre-AndroidX) release of it. The text map shows no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /** The text map has no zoom buttons to show or hide. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
