// Stand-in for Google Play services' DataItem (a host program on the device, not rebuilt).
package com.google.android.gms.wearable;

public final class DataItem {
    private final byte[] data;

    DataItem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
