// Stand-in for Google Maps' UiSettings (a renderer in Google Play services, not rebuilt).
package com.google.android.gms.maps;

public class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
