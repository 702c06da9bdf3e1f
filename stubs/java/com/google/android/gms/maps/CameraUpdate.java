// Stand-in for Google Maps' CameraUpdate (a renderer in Google Play services, not rebuilt): says where the camera
// goes.
package com.google.android.gms.maps;

public final class CameraUpdate {
    private final String description;

    CameraUpdate(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
