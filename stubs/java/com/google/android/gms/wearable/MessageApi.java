// Stand-in for Google Play services' MessageApi (a host program on the device, not rebuilt): a message to a
// connected node is logged with its path, node and payload.
package com.google.android.gms.wearable;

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
