// Stand-in for the wearable data layer's Wearable: the link between the phone and the watch joins
// the listener services of this one process. The run that plays the devices' part joins each node
// (a service under a node id) and names the local node. A client speaks for the node of the service
// it was built from, else for the local node.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Wearable {

    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    static final Map<String, WearableListenerService> nodos = new ConcurrentHashMap<>();
    private static volatile String nodoLocal;

    public static void unirNodo(String id, WearableListenerService servicio) {
        nodos.put(id, servicio);
    }

    public static void setNodoLocal(String id) {
        nodoLocal = id;
    }

    static String nodoDe(GoogleApiClient client) {
        for (Map.Entry<String, WearableListenerService> nodo : nodos.entrySet())
            if (nodo.getValue() == client.getContext())
                return nodo.getKey();
        return nodoLocal;
    }
}
