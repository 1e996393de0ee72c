// Stand-in for the wearable data layer's WearableListenerService: a node of the link (Wearable).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, where the library returns its data-layer binder.
        return null;
    }
}
