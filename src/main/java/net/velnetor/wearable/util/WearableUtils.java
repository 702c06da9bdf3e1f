/*
 * Looks up the ID of a connected wearable node: it connects a Google API client, queries the
 * connected nodes synchronously, then disconnects, turning a connection or query failure into an
 * IOException.
 */
package net.velnetor.wearable.util;

import android.content.Context;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.github.dmitry.zaitsev.wearablesqlite.services.GoogleApiUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;

public class WearableUtils {

    public static String getRemoteNodeId(Context context) throws IOException {

        final GoogleApiClient googleApiClient;
        try {
            googleApiClient = GoogleApiUtils.connect(context);
        } catch (ApiConnectionException e) {
            throw new IOException(e);
        }

        NodeApi.GetConnectedNodesResult result;
        try {
            // await blocks the calling thread until the node query finishes.
            result = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        } finally {
            // The client serves this query alone.
            googleApiClient.disconnect();
        }

        // A failed status and an empty node list both end in an IOException with no message.
        if (!result.getStatus().isSuccess() || result.getNodes().isEmpty()) {
            throw new IOException();
        }

        // With several nodes connected, the first one in the returned list is chosen.
        return result.getNodes().get(0).getId();
    }

    private WearableUtils() {
    }
}
