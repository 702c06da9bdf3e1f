/*
 * Queues service requests until a Google API client built from the added APIs connects, then runs
 * them with that client. submitRequest runs a request at once when connected and queues it while
 * connecting. Otherwise it queues the request and asks the services checker to confirm Play
 * services before building and connecting a client. onConnected executes every queued request,
 * while a suspension, a failure or an activity stop tells each one the service is not available.
 * The activity and checker are injected, and stop events arrive as RoboGuice events.
 */
package net.velnetor.services;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;

import roboguice.activity.event.OnStopEvent;
import roboguice.event.Observes;

public class GoogleApiConnection implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * APIs can only be added before the first client is built; addApi throws once a client exists.
     */
    private final Collection<Api<? extends Api.ApiOptions.NotRequiredOptions>> apis;
    @Inject
    private GooglePlayServicesChecker servicesChecker;
    @Inject
    private Activity activity;
    /**
     * A set, so the same request object queued twice runs once, and run order is not fixed.
     */
    private Collection<ServiceRequest> postponedRequests;
    private GoogleApiClient apiClient;

    public GoogleApiConnection() {
        apis = new HashSet<>();
        postponedRequests = new HashSet<>();
    }

    public GoogleApiConnection addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
        if (null != apiClient) {
            throw new IllegalStateException("Already initialized");
        }
        apis.add(api);
        return this;
    }

    public void submitRequest(final ServiceRequest request) {
        if (null != apiClient) {
            if (apiClient.isConnected()) {
                request.execute(apiClient);
                return;
            } else if (apiClient.isConnecting()) {
                postponedRequests.add(request);
                return;
            }
        }

        // Reached with no client, or with a client neither connected nor connecting, such as after
        // a stop. On success connectClient builds a new client that replaces the old one.
        postponedRequests.add(request);
        servicesChecker.checkAvailabilityOrResolveError(new GooglePlayServicesChecker.AvailabilityCallback() {
            @Override
            public void onServiceAvailabilityStatus(boolean available) {
                if (available) {
                    connectClient();
                } else {
                    failPostponedRequests();
                }
            }
        });
    }

    private void connectClient() {
        final GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);
        for (Api<? extends Api.ApiOptions.NotRequiredOptions> api : apis) {
            apiClientBuilder.addApi(api);
        }
        apiClient = apiClientBuilder.build();
        apiClient.connect();
    }

    private void failPostponedRequests() {
        for (ServiceRequest postponedRequest : postponedRequests) {
            postponedRequest.onServiceNotAvailable();
        }
        postponedRequests.clear();
    }

    private void executePostponedRequests() {
        for (ServiceRequest postponedRequest : postponedRequests) {
            postponedRequest.execute(apiClient);
        }
        postponedRequests.clear();
    }

    @Override
    public void onConnected(Bundle bundle) {
        executePostponedRequests();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        failPostponedRequests();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // While a resolution runs, queued requests keep waiting; only a failure to start it fails
        // them.
        if (connectionResult.hasResolution()) {
            try {
                servicesChecker.startResolution(connectionResult);
            } catch (IntentSender.SendIntentException e) {
                failPostponedRequests();
            }
        } else {
            servicesChecker.showErrorDialog(connectionResult.getErrorCode());
            failPostponedRequests();
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void onActivityStop(@Observes OnStopEvent event) {
        if (null != apiClient && apiClient.isConnected()) {
            apiClient.disconnect();
            failPostponedRequests();
        }
    }

    public interface ServiceRequest {
        void execute(GoogleApiClient client);

        void onServiceNotAvailable();
    }

}
