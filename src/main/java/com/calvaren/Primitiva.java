/*
 * Holds the parsed server response, filled by Gson from JSON fields matching these names; Mapa
 * keeps only its station array.
 */
package com.calvaren;

public class Primitiva {

	private int success;
	private EstacionRaw[] estaciones;
	private String message;

	public int getSuccess() {
		return success;
	}
	
	public void setSuccess(int success) {
		this.success = success;
	}
	
	public EstacionRaw[] getEstaciones() {
		return estaciones;
	}
	
	public void setEstaciones(EstacionRaw[] estaciones) {
		this.estaciones = estaciones;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	
}
