// Stand-in for Google Play services' MessageApi (a host program on the device, not rebuilt): a message to a
// connected node is logged with its path, node and payload; one to this device starts the app's services that are
// declared with WearableListenerService's action, which hand it to onMessageReceived.
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;

public final class MessageApi {

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!client.hasConnectedApi(Wearable.API) || !NodeApi.isConnected(nodeId)) {
            return new PendingResult<>(new SendMessageResult(Status.FAILURE));
        }
        Log.i("MessageApi", "message " + path + " to " + nodeId + ": " + new String(data, StandardCharsets.UTF_8));
        if (NodeApi.LOCAL_NODE_ID.equals(nodeId)) {
            Context context = client.getContext();
            Intent listener = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName());
            for (ResolveInfo service : context.getPackageManager().queryIntentServices(listener, 0)) {
                context.startService(new Intent(listener)
                        .setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name))
                        .putExtra(WearableListenerService.EXTRA_PATH, path)
                        .putExtra(WearableListenerService.EXTRA_DATA, data)
                        .putExtra(WearableListenerService.EXTRA_SOURCE_NODE_ID, nodeId));
            }
        }
        return new PendingResult<>(new SendMessageResult(Status.SUCCESS));
    }

    public static final class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
