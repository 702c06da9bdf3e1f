// Stand-in for Google Play services' Wearable data layer (a host program on the device, not rebuilt): one in-process
// data layer whose connected node is this device unless the system property "gms.wearable.nodes" names others.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API");

    public static final NodeApi NodeApi = new NodeApi();

    public static final DataApi DataApi = new DataApi();

    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
