// Stand-in for the Google Maps Android API (com.google.android.gms:play-services-maps), because no registry here
// serves a support-library (pre-AndroidX) release of it. Draws no tiles: it writes its markers and camera target
// as plain text into the TextView of its SupportMapFragment.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<String> markers = new ArrayList<>();
    private CameraPosition camera;

    GoogleMap(TextView view) {
        this.view = view;
    }

    /** A text map has one look only, so the type changes nothing. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add("Marker: " + options.getTitle() + " at " + options.getPosition());
        show();
    }

    /** Moves the camera at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        for (String marker : markers) {
            text.append(marker).append('\n');
        }
        if (camera != null) {
            text.append("Camera: ").append(camera.target).append(" zoom ").append(camera.zoom);
        }
        view.setText(text.toString().trim());
    }
}
