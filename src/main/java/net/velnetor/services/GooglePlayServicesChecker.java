/*
 * Checks that Google Play services are usable from the injected activity and reports the answer
 * through callbacks. On success the callback runs at once. Otherwise it is kept and an error
 * dialog is shown with a request code. The activity result for that code arrives as a RoboGuice
 * event and delivers true on RESULT_OK, false otherwise, to every waiting callback before clearing
 * them. startResolution uses the same request code, so its result also reaches any waiting
 * callbacks.
 */
package net.velnetor.services;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;

import roboguice.activity.event.OnActivityResultEvent;
import roboguice.event.Observes;

public class GooglePlayServicesChecker {

    /**
     * Shared by the error dialog and startResolution so onActivityResult can pick out their
     * results; results for other request codes are ignored.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final String SERVICES_ERROR_DIALOG_TAG = "SERVICES_ERROR_DIALOG_TAG";
    private final Collection<AvailabilityCallback> callbacks;
    @Inject
    private Activity activity;

    public GooglePlayServicesChecker() {
        callbacks = new HashSet<>();
    }

    public void checkAvailabilityOrResolveError(AvailabilityCallback callback) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (ConnectionResult.SUCCESS == resultCode) {
            callback.onServiceAvailabilityStatus(true);
        } else {
            callbacks.add(callback);
            showErrorDialog(resultCode);
        }
    }

    @SuppressWarnings("deprecation")
    public void showErrorDialog(int errorCode) {
        ServicesErrorDialogFragment.newInstance(errorCode, CONNECTION_FAILURE_RESOLUTION_REQUEST)
                .show(activity.getFragmentManager(), SERVICES_ERROR_DIALOG_TAG);
    }

    public void startResolution(ConnectionResult connectionResult) throws IntentSender.SendIntentException {
        connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
    }

    private void onActivityResult(@Observes OnActivityResultEvent event) {
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();

        // A result for this code with no waiting callbacks does nothing, since deliverCallback
        // iterates an empty set.
        switch (requestCode) {
            case CONNECTION_FAILURE_RESOLUTION_REQUEST:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        deliverCallback(true);
                        break;
                    default:
                        deliverCallback(false);
                }
        }
    }

    private void deliverCallback(boolean available) {
        for (AvailabilityCallback callback : callbacks) {
            callback.onServiceAvailabilityStatus(available);
        }
        callbacks.clear();
    }

    public interface AvailabilityCallback {
        void onServiceAvailabilityStatus(boolean available);
    }
}
