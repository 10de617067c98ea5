/*
 * Stand-in for the Google Maps SDK's GoogleMap: it keeps the markers, the camera and the click
 * listener, and shows them as text on the stand-in SupportMapFragment's view.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final StringBuilder markers = new StringBuilder();
    private CameraPosition camera;
    private OnMapClickListener listener;
    private TextView view;

    public interface OnMapClickListener {
        void onMapClick(com.google.android.gms.maps.model.LatLng latLng);
    }

    public void addMarker(MarkerOptions options) {
        markers.append(options.title).append(" (").append(options.position.latitude).append(", ")
                .append(options.position.longitude).append(")\n");
        render();
    }

    public void moveCamera(CameraPosition position) {
        camera = position;
        render();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.listener = listener;
    }

    void setView(TextView view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // In this stub the listener gets the camera's target, or null before any
                    // moveCamera, unlike the Maps SDK, which passes the coordinates of the tapped
                    // point.
                    listener.onMapClick(camera == null ? null : camera.target);
                }
            }
        });
        render();
    }

    private void render() {
        if (view != null) {
            view.setText(markers + (camera == null ? "" : "zoom " + camera.zoom));
        }
    }
}
