/*
 * Stand-in for the Google Maps SDK's SupportMapFragment (not served here; a map renderer). It draws
 * no map: its view lists each marker as text (title, latitude, longitude) and the zoom, and a tap
 * on it calls the map's click listener with the camera's target.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        map.setView(view);
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
