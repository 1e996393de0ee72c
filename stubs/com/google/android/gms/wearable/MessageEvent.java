// Stand-in for the wearable data layer's MessageEvent.
package com.google.android.gms.wearable;

/**
 * Has no getData payload, unlike the library.
 */
public class MessageEvent {

    private final String path, sourceNodeId;

    MessageEvent(String path, String sourceNodeId) {
        this.path = path;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
