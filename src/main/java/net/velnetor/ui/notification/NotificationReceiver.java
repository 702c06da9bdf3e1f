/*
 * Receives the daily alarm broadcast set up by NotificationHelper, and on each broadcast posts the
 * wearable notification through the injected helper.
 */
package net.velnetor.ui.notification;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

public class NotificationReceiver extends RoboBroadcastReceiver {

    @Inject
    private NotificationHelper notificationHelper;

    @Override
    protected void handleReceive(Context context, Intent intent) {
        notificationHelper.showNotification();
    }
}
