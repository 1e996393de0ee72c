// Stand-in for the wearable data layer's NodeApi: the nodes joined to the link, less the client's.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    /**
     * Lists joined nodes at call time and answers at once, not asynchronously as the library does.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        String propio = Wearable.nodoDe(client);
        List<Node> nodes = new ArrayList<>();
        for (String id : Wearable.nodos.keySet())
            if (!id.equals(propio))
                nodes.add(new Node(id));
        GetConnectedNodesResult result = new GetConnectedNodesResult(nodes);
        return () -> result;
    }
}
