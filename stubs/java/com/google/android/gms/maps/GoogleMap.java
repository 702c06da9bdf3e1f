// Stand-in for Google Maps' GoogleMap (a renderer in Google Play services, not rebuilt): keeps the markers it is
// given and logs them, the line and the camera.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private static final String TAG = "GoogleMap";

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        Log.i(TAG, "marker at " + marker.getPosition());
    }

    public void addPolyline(PolylineOptions polyline) {
        Log.i(TAG, "line through " + polyline.getPoints());
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera " + update);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
