// Stand-in for Google Play services' availability check (a host program on the device, not rebuilt). Services are
// available unless the system property "gms.available" is "false"; then SERVICE_MISSING is reported and the error
// dialog offers the store page for the services, for a result under the caller's request code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GooglePlayServicesUtil {

    public static final String AVAILABLE_PROPERTY = "gms.available";

    public static int isGooglePlayServicesAvailable(Context context) {
        return "false".equals(System.getProperty(AVAILABLE_PROPERTY)) ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing (error " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), requestCode))
                .create();
    }

    private GooglePlayServicesUtil() {
    }
}
