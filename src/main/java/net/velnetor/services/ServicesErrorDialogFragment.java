/*
 * Shows the Play services error dialog for an error code, starting any resolution with the given
 * request code. The codes travel in the fragment's arguments rather than in fields, so
 * onCreateDialog can read them again when the framework recreates the fragment.
 */
package net.velnetor.services;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class ServicesErrorDialogFragment extends DialogFragment {

    private static final String ARG_ERROR_CODE = "ARG_ERROR_CODE";
    private static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";

    public static ServicesErrorDialogFragment newInstance(int errorCode, int requestCode) {
        final ServicesErrorDialogFragment instance = new ServicesErrorDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_ERROR_CODE, errorCode);
        arguments.putInt(ARG_REQUEST_CODE, requestCode);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return GooglePlayServicesUtil.getErrorDialog(
                getArguments().getInt(ARG_ERROR_CODE),
                getActivity(),
                getArguments().getInt(ARG_REQUEST_CODE)
        );
    }
}
