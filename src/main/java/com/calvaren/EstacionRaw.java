/*
 * Serializable record of one station's raw values, filled through setters. isValida checks that
 * the text fields needed to show and place a station are non-blank. The derived getters compute
 * activity, occupancy and unavailable bases from the stored counts and address, not from their
 * like-named fields.
 */
package com.calvaren;

import java.io.Serializable;

public class EstacionRaw implements Serializable {

    private String  activo,
                    nombre,
                    direccion;
    private int     numero_bases,
                    bicis_enganchadas,
                    bases_libres;
    private String  luz,
                    longitud,
                    numero_estacion;
    private String  latitud,
                    idestacion;
    private float   porcentaje;
    private float   distancia; // metres, set on the watch by WearDataObj.ordenarPorDistancia

    /**
     * luz and the int counts are not checked; a value made only of spaces counts as empty because
     * of trim.
     */
    public boolean isValida() {
        return  activo          != null && !activo.trim().equals("")                    &&
                nombre          != null && !nombre.trim().equals("")                    &&
                direccion       != null && !direccion.trim().equals("")                 &&
                longitud        != null && !longitud.trim().equals("")                  &&
                numero_estacion != null && !numero_estacion.trim().equals("")           &&
                latitud         != null && !latitud.trim().equals("")                   &&
                idestacion      != null && !idestacion.trim().equals("");
    }

    public String getActivo() {
        // Derived from direccion, not from the activo field: "No Operativa" in any letter case
        // gives "0", anything else gives "1"; a null direccion throws NullPointerException.
        return (getDireccion().equalsIgnoreCase("NO OPERATIVA"))? "0" : "1";
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getNumero_bases() {
        return numero_bases;
    }

    public void setNumero_bases(int numero_bases) {
        this.numero_bases = numero_bases;
    }

    public String getLuz() {
        return luz;
    }

    public void setLuz(String luz) {
        this.luz = luz;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getNumero_estacion() {
        return numero_estacion;
    }

    public void setNumero_estacion(String numero_estacion) {
        this.numero_estacion = numero_estacion;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getIdestacion() {
        return idestacion;
    }

    public void setIdestacion(String idestacion) {
        this.idestacion = idestacion;
    }

    public float getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(float porcentaje) {
        this.porcentaje = porcentaje;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public int getBicis_enganchadas() {
        return bicis_enganchadas;
    }

    public void setBicis_enganchadas(int bicis_enganchadas) {
        this.bicis_enganchadas = bicis_enganchadas;
    }

    /**
     * Same value as getBicis_enganchadas.
     */
    public int bicisDisponibles() {
        return getBicis_enganchadas();
    }

    public float getPorcentBasesOcupadas() {
        // The int product is divided as a float, so 6 bikes over 20 bases gives 600 / 20f = 30.0;
        // with zero bases the result is Infinity, or NaN when there are also zero bikes.
        return (100 * bicisDisponibles() / (float)getNumero_bases());
    }

    public float getPorcentBasesLibres() {
        // Returns the stored porcentaje unchanged; nothing here computes it from bases_libres.
        return getPorcentaje();
    }

    public int getBases_libres() {
        return bases_libres;
    }

    public void setBases_libres(int bases_libres) {
        this.bases_libres = bases_libres;
    }

    public int getBasesNoDisponibles() {
        // Bases that neither hold a bike nor are free, e.g. 20 - (6 + 10) = 4; the result is
        // negative if the two counts add up to more than numero_bases.
        return getNumero_bases() - (getBicis_enganchadas() + getBases_libres());
    }
}
