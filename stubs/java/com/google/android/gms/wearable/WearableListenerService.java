// Stand-in for Google Play services' WearableListenerService (a host program on the device, not rebuilt): MessageApi
// starts it with a message's path, payload and source node as extras, and it hands them to onMessageReceived.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_SOURCE_NODE_ID = "sourceNodeId";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PATH)) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH), intent.getByteArrayExtra(EXTRA_DATA),
                    intent.getStringExtra(EXTRA_SOURCE_NODE_ID)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
