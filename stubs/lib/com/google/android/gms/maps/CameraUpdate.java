// Stand-in for the Google Maps Android API (com.google.android.gms:play-services-maps), because no registry here
// serves a support-library (pre-AndroidX) release of it. A camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
