package com.example.car4you.test3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen map with one marker, from the extras "title", "Lat", "Lng" (doubles) and "zoom".
 */
public class MapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mapFragment).commitNow();

        Intent intent = getIntent();
        LatLng position = new LatLng(intent.getDoubleExtra("Lat", 0), intent.getDoubleExtra("Lng", 0));
        GoogleMap map = mapFragment.getMap();
        map.addMarker(new MarkerOptions().position(position).title(intent.getStringExtra("title")));
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(intent.getIntExtra("zoom", 15)).build()));
    }
}
