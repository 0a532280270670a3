/*
 * Opens a map on one coordinate pair taken from the intent, puts a marker titled with the place
 * name there and animates the camera to it. onCreate copies the extras into fields, finds or adds
 * the SupportMapFragment and asks for the map asynchronously. onMapReady later reads those same
 * fields, so they must be assigned before getMapAsync runs.
 */
package com.evmetra.mmhash.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evmetra.mmhash.view.util.MMTextUtils;

/**
 * A full-screen map of one place. The caller passes "Latitude" and "Longitude" (Doubles) and the
 * place's "Name", which titles both the screen and the marker.
 */
public class MapDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    TextView txtTitle;
    MMTextUtils mmTextUtils;
    /**
     * Set once in onCreate from the extras and read later in onMapReady.
     */
    double latitude, longitude;
    String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives 0, so a caller that leaves out both coordinates gets a marker at
        // 0,0.
        latitude = getIntent().getDoubleExtra("Latitude", 0);
        longitude = getIntent().getDoubleExtra("Longitude", 0);
        name = getIntent().getStringExtra("Name");
        mmTextUtils = new MMTextUtils(this);
        txtTitle.setText(name);
        // The title always goes through prepareUnicodeView here, whatever the language status.
        mmTextUtils.prepareUnicodeView(name, txtTitle);

        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        // A recreated activity already holds the restored fragment.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        // onMapReady is called back once the map is ready, and by then latitude, longitude and
        // name hold the extras read above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLng position = new LatLng(latitude, longitude);
        map.addMarker(new MarkerOptions().position(position).title(name));
        // Zoom 15 centred on the marker; animateCamera moves there gradually instead of jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder().zoom(15).target(position).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
