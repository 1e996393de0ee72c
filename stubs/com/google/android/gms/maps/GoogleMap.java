// Stand-in for Google Maps' GoogleMap. There is no renderer: the map keeps its markers and its
// camera so that a run can read them back, and a run plays the renderer's part by calling the
// activity's onMarkerClick or onMapLongClick with what the map holds.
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
        camara = update.posicion;
    }

    public CameraPosition getCameraPosition() {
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
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }
}
