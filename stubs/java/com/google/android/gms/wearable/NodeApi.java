// Stand-in for Google Play services' NodeApi (a host program on the device, not rebuilt): the connected nodes are
// this device, or those the system property "gms.wearable.nodes" names, comma separated.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {

    public static final String LOCAL_NODE_ID = "local";
    public static final String NODES_PROPERTY = "gms.wearable.nodes";

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<>();
        if (client.hasConnectedApi(Wearable.API)) {
            // Unless the property names other nodes, this stub lists this device itself as the one
            // connected node. The real getConnectedNodes lists only the other devices this one is
            // connected to.
            for (String id : System.getProperty(NODES_PROPERTY, LOCAL_NODE_ID).split(",")) {
                if (!id.trim().isEmpty()) {
                    nodes.add(new Node(id.trim()));
                }
            }
        }
        return new PendingResult<>(new GetConnectedNodesResult(client.hasConnectedApi(Wearable.API) ? Status.SUCCESS : Status.FAILURE, nodes));
    }

    static boolean isConnected(String nodeId) {
        for (String id : System.getProperty(NODES_PROPERTY, LOCAL_NODE_ID).split(",")) {
            if (id.trim().equals(nodeId)) {
                return true;
            }
        }
        return false;
    }

    public static final class GetConnectedNodesResult {
        private final Status status;
        private final List<Node> nodes;

        GetConnectedNodesResult(Status status, List<Node> nodes) {
            this.status = status;
            this.nodes = nodes;
        }

        public Status getStatus() {
            return status;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
