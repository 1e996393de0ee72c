// Stand-in for the wearable data layer's MessageApi: a message reaches the target node's service on
// the main looper, with the sender's node id.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class MessageApi {

    public PendingResult<Boolean> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        WearableListenerService destino = Wearable.nodos.get(nodeId);
        if (destino == null)
            return () -> false;
        // The data bytes are dropped; only the path and the sender reach the event.
        MessageEvent evento = new MessageEvent(path, Wearable.nodoDe(client));
        new Handler(Looper.getMainLooper()).post(() -> destino.onMessageReceived(evento));
        return () -> true;
    }
}
