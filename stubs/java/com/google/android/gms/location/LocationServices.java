// Stand-in for Google Play services' fused location provider (a host program on the device, not rebuilt): hands on
// to Android's LocationManager. A client that was not built with LocationServices.API refuses, as the real one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {

        public Location getLastLocation(GoogleApiClient client) {
            Location newest = null;
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                // Priority, fastest interval and expiration are not applied here, unlike the fused
                // provider. Each enabled provider gets its own listener, which counts its own
                // updates, so with two providers up to twice numUpdates can reach the listener.
                manager.requestLocationUpdates(provider, request.interval, 0, new android.location.LocationListener() {
                    private int updates;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (++updates >= request.numUpdates) {
                            manager.removeUpdates(this);
                        }
                        listener.onLocationChanged(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            if (!client.hasConnectedApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not configured to use the LocationServices.API Api");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private LocationServices() {
    }
}
