// Stand-in for Google Maps' BitmapDescriptorFactory (a renderer in Google Play services, not rebuilt).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    private BitmapDescriptorFactory() {
    }
}
