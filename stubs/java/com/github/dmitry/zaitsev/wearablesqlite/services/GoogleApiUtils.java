// Stand-in for the wearable SQLite library (not served): connects a client with the wearable API, blocking, so it
// must run off the main thread.
package com.github.dmitry.zaitsev.wearablesqlite.services;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public final class GoogleApiUtils {

    private static final long TIMEOUT_SECONDS = 30;

    public static GoogleApiClient connect(Context context) throws ApiConnectionException {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        ConnectionResult result = client.blockingConnect(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (!result.isSuccess()) {
            throw new ApiConnectionException("Connection failed with error " + result.getErrorCode());
        }
        return client;
    }

    private GoogleApiUtils() {
    }
}
