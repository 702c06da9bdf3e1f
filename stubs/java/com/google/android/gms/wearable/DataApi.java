// Stand-in for Google Play services' DataApi (a host program on the device, not rebuilt): items put here are kept in
// process under this device's node and read back by a wear://node/path address.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class DataApi {

    private final Map<String, Map<String, byte[]>> nodes = new HashMap<>();

    DataApi() {
    }

    public synchronized PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!client.hasConnectedApi(Wearable.API)) {
            return new PendingResult<>(new DataItemResult(Status.FAILURE, null));
        }
        Map<String, byte[]> items = nodes.get(NodeApi.LOCAL_NODE_ID);
        if (items == null) {
            items = new HashMap<>();
            nodes.put(NodeApi.LOCAL_NODE_ID, items);
        }
        // Items are stored only under this device's node, unlike the real data layer, which syncs
        // each data item to the connected nodes. So getDataItem for any other connected node finds
        // nothing, yet still reports success.
        items.put(request.path, request.data);
        return new PendingResult<>(new DataItemResult(Status.SUCCESS, new DataItem(request.data)));
    }

    public synchronized PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        if (!client.hasConnectedApi(Wearable.API) || !NodeApi.isConnected(uri.getHost())) {
            return new PendingResult<>(new DataItemResult(Status.FAILURE, null));
        }
        Map<String, byte[]> items = nodes.get(uri.getHost());
        byte[] data = items == null ? null : items.get(uri.getPath());
        return new PendingResult<>(new DataItemResult(Status.SUCCESS, data == null ? null : new DataItem(data)));
    }

    public static final class DataItemResult {
        private final Status status;
        private final DataItem dataItem;

        DataItemResult(Status status, DataItem dataItem) {
            this.status = status;
            this.dataItem = dataItem;
        }

        public Status getStatus() {
            return status;
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }
}
