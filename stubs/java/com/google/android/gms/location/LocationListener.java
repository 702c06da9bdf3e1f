// Stand-in for Google Play services' fused location listener (a host program on the device, not rebuilt).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
