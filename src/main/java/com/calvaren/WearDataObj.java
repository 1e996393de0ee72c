/*
 * Holds what the phone sends the watch and the edits made to it on either side.
 * ordenarPorDistancia reads the stored position, so the two setters must run before it. The
 * favourite edits rebuild the array each time instead of changing it in place.
 */
package com.calvaren;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * What the phone sends the watch as JSON: its location, the stations and the favourite names.
 */
public class WearDataObj {

	private double latitude,
	               longitude;
	private EstacionRaw[] estacionesRaw;
	private String[] favoritas;

	/**
	 * Sets each station's distance in metres from (latitude, longitude) and sorts the stations
	 * nearest first. Without stations (the phone's feed failed) there is nothing to sort.
	 */
	public void ordenarPorDistancia() {
		if (estacionesRaw == null)
			return;
		// One output array is reused for every station; Location.distanceBetween writes the
		// distance in metres at index 0.
		float[] resultado = new float[1];
		for (EstacionRaw estacion : estacionesRaw) {
			// Coordinates arrive as text, so a station whose latitude or longitude is not a number
			// throws NumberFormatException here.
			Location.distanceBetween(latitude, longitude, Double.parseDouble(estacion.getLatitud()),
					Double.parseDouble(estacion.getLongitud()), resultado);
			estacion.setDistancia(resultado[0]);
		}
		Arrays.sort(estacionesRaw, new Comparator<EstacionRaw>() {
			@Override
			public int compare(EstacionRaw a, EstacionRaw b) {
				return Float.compare(a.getDistancia(), b.getDistancia());
			}
		});
	}

	public void addFav(String nombre) {
		// Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before adding;
		// favoritas must not be null here.
		List<String> lista = new ArrayList<String>(Arrays.asList(favoritas));
		lista.add(nombre);
		favoritas = lista.toArray(new String[lista.size()]);
	}

	public void delFav(String nombre) {
		List<String> lista = new ArrayList<String>(Arrays.asList(favoritas));
		// removeAll drops every copy of the name, so duplicates all go, and an absent name leaves
		// the array as it was.
		lista.removeAll(Arrays.asList(nombre));
		favoritas = lista.toArray(new String[lista.size()]);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public EstacionRaw[] getEstacionesRaw() {
		return estacionesRaw;
	}

	public void setEstacionesRaw(EstacionRaw[] estacionesRaw) {
		this.estacionesRaw = estacionesRaw;
	}

	public String[] getFavoritas() {
		return favoritas;
	}

	public void setFavoritas(String[] favoritas) {
		this.favoritas = favoritas;
	}
}
