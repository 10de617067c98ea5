package com.example.car4you.test3;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map fragment that shows one marker and opens MapActivity on a tap.
 */
public class MySupportMapFragment extends SupportMapFragment {

    public View mOriginalContentView;

    public TouchableWrapper mTouchView;
    private GoogleMap map;
    private LatLng MAP_POSITION;
    private String markerTitle;
    private int zoom;
    private  double Lat;
    private double Lng;

    /**
     * Data is given straight after construction, before onCreateView has assigned the map; it is
     * kept and applied once the map is there.
     */
    public static final MySupportMapFragment newInstance(double Lat,double Lng, LatLng MAP_POSITION, String markerTitle, int zoom) {
        MySupportMapFragment mf = new MySupportMapFragment();
        mf.setData(Lat, Lng, MAP_POSITION, markerTitle,zoom);
        return mf;
    }

    /**
     * Marker, camera and click listener all need a non-null map; without one only the data is kept.
     */
    public void setData(double Lat,double Lng, LatLng MAP_POSITION, String markerTitle, int zoom) {
        this.Lat = Lat;
        this.Lng = Lng;
        this.MAP_POSITION = MAP_POSITION;
        this.markerTitle = markerTitle;
        this.zoom = zoom;
        if (map == null) {
            return;
        }

        map.addMarker(new MarkerOptions()
                .position(MAP_POSITION)
                .title(markerTitle));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(MAP_POSITION)
                .zoom(zoom)
                .build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // A tap anywhere on the map opens the full-screen map with the same marker and zoom.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener()  {
            @Override
            public void onMapClick(LatLng latLng) {
                //Go To New Activity
                Intent myIntent = new Intent(getContext(), MapActivity.class);
                // MapActivity has to read these exact keys; Lat and Lng are doubles and zoom is an
                // int.
                myIntent.putExtra("title", markerTitle);
                myIntent.putExtra("Lat", Lat);
                myIntent.putExtra("Lng", Lng);
                myIntent.putExtra("zoom", zoom);
                getContext().startActivity( myIntent);

            }});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        /*
        * Call super onCreateView to get the View.
        * you can then insert this view inside any ViewGroup you want.
        */
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        // The map view is wrapped so touches pass through TouchableWrapper first.
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);

        // The map is fetched only once; later calls keep the existing one.
        if (map == null) {
            map = getMap();
        }
        // applies data given before the map was there
        if (MAP_POSITION != null) {
            setData(Lat, Lng, MAP_POSITION, markerTitle, zoom);
        }
        return mTouchView;
    }

    /*
     * Override getView() to return the original View, otherwise it will return
     * the Map and clicking on it will trigger the callback for the marker,
     * it's not what you want.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched here too in case it was not yet available when the view was created.
        if (map == null) {
            map = getMap();
        }
    }
}
