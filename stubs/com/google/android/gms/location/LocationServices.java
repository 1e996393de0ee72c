// Stand-in for Google Play services' LocationServices: the fused provider hands on to the
// platform's LocationManager (GPS provider) of the client's context. As the real one, it refuses a
// client that is not connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> oyentes = new HashMap<>();

        private static LocationManager gestor(GoogleApiClient client) {
            if (!client.isConnected())
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        public Location getLastLocation(GoogleApiClient client) {
            return gestor(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener oyente = listener::onLocationChanged;
            oyentes.put(listener, oyente);
            // Uses only the GPS provider, with no minimum distance, where the library fuses
            // several sources. Updates come on the main looper rather than the caller's.
            gestor(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, oyente,
                    Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager gestor = gestor(client);
            android.location.LocationListener oyente = oyentes.remove(listener);
            if (oyente != null)
                gestor.removeUpdates(oyente);
        }
    }
}
