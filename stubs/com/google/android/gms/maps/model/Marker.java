// Stand-in for Google Maps' Marker: what the map keeps of each marker, so that a run can read it
// back (there is no renderer).
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }

    public LatLng getPosition() {
        return opciones.position;
    }

    public BitmapDescriptor getIcon() {
        return opciones.icon;
    }

    public String getTitle() {
        return opciones.title;
    }
}
