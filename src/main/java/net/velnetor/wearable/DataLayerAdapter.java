/*
 * create connects the Google API client through GoogleApiUtils, the put and get methods use it
 * with blocking await calls, and closeQuietly disconnects it. Numbers are stored as their decimal
 * text and parsed back on reading. An int is therefore read the same way whether it was put with
 * putString or putInt.
 */
package net.velnetor.wearable;

import android.content.Context;
import android.net.Uri;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.github.dmitry.zaitsev.wearablesqlite.services.GoogleApiUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Puts values into the wearable data layer under a path and reads them back from a node, as text. Its calls block,
 * so they run off the main thread.
 */
public class DataLayerAdapter {

    private final GoogleApiClient client;

    private DataLayerAdapter(GoogleApiClient client) {
        this.client = client;
    }

    public static DataLayerAdapter create(Context context) throws ApiConnectionException {
        return new DataLayerAdapter(GoogleApiUtils.connect(context));
    }

    public void putString(String path, String value) throws IOException {
        // Stores the value as UTF-8 bytes, the same encoding that getString decodes.
        PutDataRequest request = PutDataRequest.create(path).setData(value.getBytes(StandardCharsets.UTF_8));
        // await blocks until the data layer answers, and an unsuccessful status becomes an
        // IOException.
        if (!Wearable.DataApi.putDataItem(client, request).await().getStatus().isSuccess()) {
            throw new IOException("Could not put " + path);
        }
    }

    public void putInt(String path, int value) throws IOException {
        putString(path, String.valueOf(value));
    }

    public void putFloat(String path, float value) throws IOException {
        putString(path, String.valueOf(value));
    }

    /**
     * The value under the path on the node, or defaultValue when the node has none.
     */
    public String getString(String path, String defaultValue, String nodeId) throws IOException {
        Uri uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        DataApi.DataItemResult result = Wearable.DataApi.getDataItem(client, uri).await();
        if (!result.getStatus().isSuccess()) {
            throw new IOException("Could not read " + uri);
        }
        // A successful lookup that finds no item returns the default.
        return result.getDataItem() == null ? defaultValue : new String(result.getDataItem().getData(), StandardCharsets.UTF_8);
    }

    public int getInt(String path, int defaultValue, String nodeId) throws IOException {
        // Asks with a null default so that a missing value can be told apart from a stored one;
        // stored text that is not an int makes parseInt throw NumberFormatException.
        String value = getString(path, null, nodeId);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public float getFloat(String path, float defaultValue, String nodeId) throws IOException {
        String value = getString(path, null, nodeId);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public static void closeQuietly(DataLayerAdapter adapter) {
        // Accepts null, so it can be called after create threw.
        if (adapter != null) {
            adapter.client.disconnect();
        }
    }
}
