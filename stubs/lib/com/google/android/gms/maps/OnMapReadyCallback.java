// Stand-in for the Google Maps Android API (com.google.android.gms:play-services-maps), because no registry here
// serves a support-library (pre-AndroidX) release of it. Told when a SupportMapFragment's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
