// Stand-in for Google Maps' BitmapDescriptor (a renderer in Google Play services, not rebuilt): holds the icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
