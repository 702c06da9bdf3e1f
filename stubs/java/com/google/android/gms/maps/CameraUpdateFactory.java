// Stand-in for Google Maps' CameraUpdateFactory (a renderer in Google Play services, not rebuilt).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate("bounds " + bounds + " padding " + padding);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate("position " + position);
    }

    private CameraUpdateFactory() {
    }
}
