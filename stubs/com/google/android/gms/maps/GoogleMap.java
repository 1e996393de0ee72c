// Stand-in for Google Maps' GoogleMap. There is no renderer: the map keeps its markers, its
// camera and the listeners the app sets, so that a run can read them back and play the
// renderer's part with pulsarMarcador and pulsarLargo, which reach only those listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public static final class UiSettings {
        public void setZoomControlsEnabled(boolean enabled) {
        }
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camara;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        marcadores.add(marker);
        return marker;
    }

    public void clear() {
        marcadores.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camara = update.posicion;
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once; the library moves the camera over time.
        camara = update.posicion;
    }

    public CameraPosition getCameraPosition() {
        // Null until the camera is first moved, unlike the library.
        return camara;
    }

    public List<Marker> getMarcadores() {
        return marcadores;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** A tap on a marker, as the renderer hands it on. */
    public void pulsarMarcador(Marker marker) {
        if (onMarkerClickListener != null)
            onMarkerClickListener.onMarkerClick(marker);
    }

    /** A long press on the map at a point, as the renderer hands it on. */
    public void pulsarLargo(LatLng latLng) {
        if (onMapLongClickListener != null)
            onMapLongClickListener.onMapLongClick(latLng);
    }
}
