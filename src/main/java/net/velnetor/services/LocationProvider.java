/*
 * Tracks the device's latest location through the fused location API. On each activity start
 * event, it submits a request to the injected GoogleApiConnection; once a client is available, it
 * stores the last cached location and asks for one fresh fix. That fix arrives in
 * onLocationChanged, which overwrites the stored value. getLastKnownLocation may return null
 * before any location is known.
 */
package net.velnetor.services;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;

import roboguice.context.event.OnStartEvent;
import roboguice.event.Observes;

public class LocationProvider implements LocationListener {

    private final GoogleApiConnection apiConnection;
    private Location lastKnownLocation = null;

    @Inject
    public LocationProvider(GoogleApiConnection apiConnection) {
        // Keeps the connection that addApi returns, with the Location Services API added, for all
        // later requests.
        this.apiConnection = apiConnection.addApi(LocationServices.API);
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * RoboGuice calls this by reflection for each OnStartEvent, so no direct caller exists.
     */
    @SuppressWarnings("unused")
    private void onActivityStart(@Observes OnStartEvent event) {
        apiConnection.submitRequest(new GoogleApiConnection.ServiceRequest() {
            @Override
            public void execute(GoogleApiClient client) {
                lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(client);
                requestLocation(client);
            }

            // When the service cannot be reached, nothing happens and the previously stored
            // location stays.
            @Override
            public void onServiceNotAvailable() {

            }
        });
    }

    private void requestLocation(GoogleApiClient client) {
        // Requests at most one update at balanced power accuracy, at a 5 s interval, and lets the
        // request expire after 60 s if no fix comes.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setNumUpdates(1)
                .setExpirationDuration(60000)
                .setInterval(5000)
                .setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;
    }
}
