/*
 * doInBackground finds the handheld node and sends the amount as UTF-8 text in a message, blocking
 * on await. onPostExecute then runs on the main thread with the outcome. On success it refreshes
 * the notification and finishes the activity; on failure it shows a toast.
 */
package net.velnetor.wearable;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.velnetor.R;
import net.velnetor.ui.notification.NotificationHelper;
import net.velnetor.wearable.util.WearableUtils;

/**
 * Sends an amount to the handheld as a message under SPENDING_PATH, then refreshes the notification and closes the
 * screen; a failure shows the input error.
 */
public class SendInputTask extends AsyncTask<Void, Void, Boolean> {

    public static final String SPENDING_PATH = "/spending";

    private final Activity activity;
    private final NotificationHelper notificationHelper;
    private final GoogleApiClient apiClient;
    private final double amount;

    public SendInputTask(Activity activity, NotificationHelper notificationHelper, GoogleApiClient apiClient, double amount) {
        this.activity = activity;
        this.notificationHelper = notificationHelper;
        this.apiClient = apiClient;
        this.amount = amount;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A failed node lookup arrives as an IOException and is reported as not sent.
            String nodeId = WearableUtils.getRemoteNodeId(activity);
            // The amount travels as Double.toString text, so 12 is sent as "12.0"; the result is
            // true only when the send status is success.
            return Wearable.MessageApi.sendMessage(apiClient, nodeId, SPENDING_PATH,
                    String.valueOf(amount).getBytes(StandardCharsets.UTF_8)).await().getStatus().isSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Safe to unbox, because doInBackground returns only true or false.
        if (sent) {
            notificationHelper.showNotification();
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.input_error, Toast.LENGTH_SHORT).show();
        }
    }
}
