// Stand-in for Google Maps' MapsInitializer (a renderer in Google Play services, not rebuilt): nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }

    private MapsInitializer() {
    }
}
