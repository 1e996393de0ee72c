/*
 * Shows bike-sharing stations on a Google map and helps the user find the nearest one that has a
 * bike to take or a free dock to return one to. doGet queues a Volley request whose body is
 * decrypted, parsed into Primitiva and stored in estacionesRaw. procesarEstaciones then rebuilds
 * the markers and the name map hm, which marker clicks and the favorites screen read. The fused
 * location client stores each new fix and rebuilds hmDistancias, which irMasCercana ranks.
 * COGER_BICIS switches both marker colours and the search between taking and leaving a bike.
 */
package com.calvaren;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Mapa extends FragmentActivity implements	GoogleMap.OnMarkerClickListener,
														GoogleApiClient.ConnectionCallbacks,
														GoogleApiClient.OnConnectionFailedListener,
														LocationListener{

	/**
	 * Latest station array from the server; null before the first response and after a failed
	 * request, and each feature that reads it checks for that first.
	 */
	private EstacionRaw[] estacionesRaw;
	/**
	 * Rebuilt by procesarEstaciones. Marker titles are looked up here on click, and the whole map
	 * is passed to the favorites screen; two stations with the same name keep only the one put
	 * last.
	 */
	private HashMap <String, EstacionRaw> hm = new HashMap <String, EstacionRaw>();
	/**
	 * Distance in metres from the last fix to each station; two stations at exactly the same
	 * distance share one key, so only the one put last remains.
	 */
	private HashMap <Float, EstacionRaw> hmDistancias = new HashMap <Float, EstacionRaw>();
	/**
	 * Also drives the colour rules in getIcono and the criterion irMasCercana uses.
	 */
	private boolean COGER_BICIS = true; // si es false, quiere DEJAR bicis
	
	// Google api
	private GoogleMap mMap;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Null until the first fix arrives; until then distances show as unknown and
	 * calcularDistancias does nothing.
	 */
	private Location mCurrentLocation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa);
		
		initGoogleApiClient();
		// startLocationUpdates reads mLocationRequest, so it has to be built before any update
		// request is made.
		createLocationRequest();
	    setUpMapIfNeeded();
		
	    Button bt_go_fav = (Button)findViewById(R.id.bt_go_fav);
	    bt_go_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing opens until station data has loaded and at least one favorite is stored.
				if (estacionesRaw == null || estacionesRaw.length <= 0)
					return;

				if (BBDD.getFavoritos(getApplicationContext()).isEmpty())
					return;

				Intent i = new Intent(getApplication(), Favoritos.class);
				i.putExtra("hm", hm);
				// Without a fix the favorites screen gets the same fallback point that setUpMap
				// centres the camera on.
				if (mCurrentLocation != null){
					i.putExtra("latitud", mCurrentLocation.getLatitude());
					i.putExtra("longitud", mCurrentLocation.getLongitude());
				}else{
					i.putExtra("latitud", 40.4250863);
					i.putExtra("longitud", -3.6918807);
				}
				startActivity(i);
			}
		});
	    
		final Button bt_set_coger_bici = (Button)findViewById(R.id.bt_set_coger_bici);
		final Button bt_set_dejar_bici = (Button)findViewById(R.id.bt_set_dejar_bici);
		bt_set_coger_bici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching mode redraws every marker so the colours follow the new criterion.
				COGER_BICIS = true;
				bt_set_coger_bici.setBackgroundResource(R.drawable.boton_borde_verde);
				bt_set_dejar_bici.setBackgroundResource(R.drawable.boton_borde);
				procesarEstaciones();
			}
		});
    	bt_set_dejar_bici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				COGER_BICIS = false;
				bt_set_coger_bici.setBackgroundResource(R.drawable.boton_borde);
				bt_set_dejar_bici.setBackgroundResource(R.drawable.boton_borde_verde);
				procesarEstaciones();
			}
		});
		
		final Button bt_refresh = (Button)findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doGet();
			}
		});
		
		final Button bt_go = (Button)findViewById(R.id.bt_go);
		bt_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				irMasCercana();
			}
		});

		// First fetch; markers appear only once the response arrives.
		doGet();
	}

	
	/**
	 * Sorts the distance keys ascending and takes the first station that has a bike (taking mode)
	 * or a free dock (leaving mode), then animates the camera to it and shows its details in a
	 * toast. Example: keys 850, 300 and 1200 sort to 300, 850, 1200; if the station at 300 has no
	 * bikes, the one at 850 is chosen and shown as "850 metros".
	 */
	private void irMasCercana() {
		Log.i("Mapa", "irMasCercana");
		
		EstacionRaw estacion = null;
		Float distancia = null;
		
		if (estacionesRaw == null || estacionesRaw.length == 0)
			return;
		
		// With no fix this keeps the previous distances, which are empty before any fix, so the
		// method returns below.
		calcularDistancias();
		
		if (hmDistancias.isEmpty())
			return;
		
		List<Float> lista = new ArrayList<Float>(hmDistancias.keySet());
		Collections.sort(lista);
		
		// estacion keeps the last station examined even when none qualifies, so a null distancia
		// is what signals that nothing matched.
		for (Float distanciaAux : lista) {
			estacion = hmDistancias.get(distanciaAux);
			if (COGER_BICIS){
				if (estacion.bicisDisponibles() > 0 ){
					distancia = distanciaAux;
					break;
				}
			}else{
				if (estacion.getBases_libres() > 0 ){
					distancia = distanciaAux;
					break;
				}
			}
		}
			
		if (estacion == null || distancia == null){
			Toast.makeText(getApplicationContext(), "Ninguna estación disponible", Toast.LENGTH_LONG).show();
			return;
		}
			
		// Coordinates arrive as strings; a non-numeric value throws NumberFormatException here.
		double latitude = Double.parseDouble(estacion.getLatitud());
		double longitude = Double.parseDouble(estacion.getLongitud());
		
		LatLng latLng = new LatLng(latitude, longitude);

		CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
		if (mMap != null)
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		
		String mensaje = estacion.getNumero_estacion() + " - " + estacion.getNombre() + "\n"; 
		mensaje += estacion.getDireccion() + "\n\n"; 
		mensaje += "Bicis " + estacion.bicisDisponibles() + "\nAnclajes " + estacion.getBases_libres() + "\n\n"; 
		
		mensaje += "Distancia ";
		// Below 1000 m the distance is shown in whole metres, otherwise in km with two decimals:
		// 1534.6 becomes "1.53 km", with the default locale's decimal separator.
		if (distancia < 1000)
			mensaje += String.format("%.0f metros", distancia);
		else
			mensaje += String.format("%.2f km", (distancia/1000));	
		
		Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Mapa", "onResume");
	    setUpMapIfNeeded();
	    if (mGoogleApiClient.isConnected()) {
	        startLocationUpdates();
	    }
	}
	
	
	/**
	 * Stations whose activo value is anything other than "1" are blue. Active ones are green at
	 * 30% or more and yellow from 20%. Below that they are red if at least one bike (or free dock)
	 * remains and gray if none do. The percentage is of occupied docks when taking bikes and of
	 * free docks when leaving them. Example: in taking mode, 25% occupied gives yellow.
	 */
	private Bitmap getIcono(EstacionRaw estacion){
		Resources res = getResources();

		 Bitmap ico_blue = BitmapFactory.decodeResource(res, R.drawable.mm_20_blue);
		 Bitmap ico_gray = BitmapFactory.decodeResource(res, R.drawable.mm_20_gray);
		 Bitmap ico_green = BitmapFactory.decodeResource(res, R.drawable.mm_20_green);
		 @SuppressWarnings("unused")
		Bitmap ico_orange = BitmapFactory.decodeResource(res, R.drawable.mm_20_orange);
		 Bitmap ico_red = BitmapFactory.decodeResource(res, R.drawable.mm_20_red);
		 Bitmap ico_yellow = BitmapFactory.decodeResource(res, R.drawable.mm_20_yellow);
		
		Bitmap icono = null;
		
		if (COGER_BICIS){
			 if (estacion.getActivo().equals("1")){
				 if (estacion.getPorcentBasesOcupadas() >= 30F){
					 icono = ico_green;
				 }else if (estacion.getPorcentBasesOcupadas() >= 20F){
					 icono = ico_yellow;
				 }else if (estacion.getBicis_enganchadas() >= 1){
					 icono = ico_red;
				 }else{
					 icono = ico_gray;
				 }
			 }else{
				 icono = ico_blue;
			 }
		}else{
			 if (estacion.getActivo().equals("1")){
				 if (estacion.getPorcentBasesLibres() >= 30F){
					 icono = ico_green;
				 }else if (estacion.getPorcentBasesLibres() >= 20F){
					 icono = ico_yellow;
				 }else if (estacion.getBases_libres() >= 1){
					 icono = ico_red;
				 }else{
					 icono = ico_gray;
				 }
			 }else{
				 icono = ico_blue;
			 }
		}

		return icono;
	}
	
	
	/**
	 * Clears the markers and the name map, then adds one marker per station titled with its name,
	 * the key onMarkerClick later uses to find it. hm is refilled even when the map is
	 * unavailable, so favorites still work without markers.
	 */
	private void procesarEstaciones(){
		Log.i("Mapa", "procesarEstaciones");

		if (mMap != null)
			mMap.clear();
		hm.clear();
		
		if (estacionesRaw == null || estacionesRaw.length <= 0)
			 return;

		 for (EstacionRaw estacion : estacionesRaw) {
			 hm.put(estacion.getNombre(), estacion);
			
				if (mMap != null)
					mMap.addMarker(new MarkerOptions()
						.position(new LatLng(Float.parseFloat(estacion.getLatitud()), Float.parseFloat(estacion.getLongitud())))
						.icon(BitmapDescriptorFactory.fromBitmap(getIcono(estacion))).title(estacion.getNombre()));
		 }
		 
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i("Mapa", "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu_mapa, menu);
		return true;
	}

	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Log.i("Mapa", "onMenuOpened");
		// Enable action bar item icons
		if (featureId == Window.FEATURE_ACTION_BAR) {
			// Reflection on the hidden MenuBuilder method makes
			// overflow items show their icons. A missing method is only logged, and any other
			// reflection failure is rethrown.
			if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.i("pruebas", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		
		return super.onMenuOpened(featureId, menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("Mapa", "onOptionesItemSelected");
		
		int id = item.getItemId();
		// Each of the three items opens a translucent dialog with no title and its own layout; any
		// other id falls through to the superclass.
		if (id == R.id.bt_acerca_de) {
			final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.acerca_de);
			dialog.show();
			
			return true;
		}else{
			if (id == R.id.bt_leyenda) {
				final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.leyenda);
				dialog.show();
				
				return true;
			} else if (id == R.id.bt_ayuda) {
				final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.ayuda);
				dialog.show();
				
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	
	private void setUpMapIfNeeded() {
		Log.i("Mapa", "setUpMapIfNeeeded");
		// getMap can return null while the map is not ready; mMap then stays null and the next
		// onResume tries again, which is why each use of mMap checks for null.
		if (mMap == null) {
			mMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		    if (mMap != null)
		        setUpMap();
		}
	}
	
	
	private void setUpMap() {
		Log.i("Mapa", "setUpMap");
		
		mMap.setMyLocationEnabled(true);
		mMap.setOnMarkerClickListener(this);
		
		// Initial view centered on Madrid
		LatLng Madrid = new LatLng(40.4250863, -3.6918807);

		CameraPosition cameraPosition = new CameraPosition.Builder().target(Madrid).zoom(13).build();
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		
	}

	
	@Override
	public boolean onMarkerClick(final Marker marker) {
		Log.i("Mapa", "onMarkerClick");
		
		final EstacionRaw estacion = hm.get(marker.getTitle());
		if (estacion == null){
			return true;
		}
		
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so back or an outside tap does not close it; only bt_volver_mapa does.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.info_estacion);

		if (mCurrentLocation != null){
			Location auxLocation = new Location("");
			auxLocation.setLatitude(Double.parseDouble(estacion.getLatitud()));
			auxLocation.setLongitude(Double.parseDouble(estacion.getLongitud()));
			Float distancia = mCurrentLocation.distanceTo(auxLocation);
		
			TextView distancia_a_estacion = (TextView)dialog.findViewById(R.id.tv_distancia_a_estacion);
			distancia_a_estacion.setText((distancia<1000)?String.format("%.0f metros", distancia):String.format("%.2f km", (distancia/1000)));
		}else{
			TextView distancia_a_estacion = (TextView)dialog.findViewById(R.id.tv_distancia_a_estacion);
			distancia_a_estacion.setText("indt.");
		}
		
		TextView numero_estacion = (TextView)dialog.findViewById(R.id.tv_numero_estacion);
		numero_estacion.setText("Nº "+estacion.getNumero_estacion());

		TextView nombre_estacion = (TextView)dialog.findViewById(R.id.tv_nombre_estacion);
		nombre_estacion.setText(String.valueOf(estacion.getNombre()));

		TextView dir_estacion = (TextView)dialog.findViewById(R.id.tv_dir_estacion);
		dir_estacion.setText(String.valueOf(estacion.getDireccion()));
		
		// Icons go in the order bikes, free docks, unavailable docks; 3 bikes, 2 free and 1
		// unavailable give six icons in that sequence.
		LinearLayout panel = (LinearLayout)dialog.findViewById(R.id.panel_anclajes);
		for (int i = 0; i < estacion.bicisDisponibles(); i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.bike_logo);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 2, 0);
			img.setLayoutParams(lp);
			panel.addView(img);
		}
		
		for (int i = 0; i < estacion.getBases_libres(); i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.plug);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 2, 0);
			img.setLayoutParams(lp);
			panel.addView(img);
		}
		
		for (int i = 0; i < estacion.getBasesNoDisponibles(); i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.plug_red);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 2, 0);
			img.setLayoutParams(lp);
			panel.addView(img);
		}
		
		TextView bicicletas_disponibles = (TextView)dialog.findViewById(R.id.tv_bicicletas_disponibles);
		bicicletas_disponibles.setText(String.valueOf(estacion.bicisDisponibles()));
		
		TextView anclajes_disponibles = (TextView)dialog.findViewById(R.id.tv_anclajes_disponibles);
		anclajes_disponibles.setText(String.valueOf(estacion.getBases_libres()));
		
		ImageButton bt_volver_mapa = (ImageButton)dialog.findViewById(R.id.bt_volver_mapa);
		bt_volver_mapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		final ImageButton bt_add_favoritos = (ImageButton)dialog.findViewById(R.id.bt_add_favoritos);
		// The star reflects whether the station was a favorite when the dialog opened.
		bt_add_favoritos.setImageResource(BBDD.existeEstacion(estacion.getNombre(), getApplicationContext())?R.drawable.fav_on:R.drawable.fav_off);
		bt_add_favoritos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stored favorite by name, then re-reads storage to set the icon, so
				// it shows what BBDD reports after the change.
				if (BBDD.existeEstacion(estacion.getNombre(), getApplicationContext()))
					BBDD.delFavorito(estacion.getNombre(), getApplicationContext());
				else
					BBDD.addFavorito(estacion.getNombre(), getApplicationContext());

				bt_add_favoritos.setImageResource(BBDD.existeEstacion(estacion.getNombre(), getApplicationContext())?R.drawable.fav_on:R.drawable.fav_off);
			}
		});
		
		ImageButton bt_historico_estacion = (ImageButton)dialog.findViewById(R.id.bt_historico_estacion);
		bt_historico_estacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Histórico, proximamente...", Toast.LENGTH_LONG).show();
			}
		});
		
		
		dialog.show();
		
		
		return false;
	}
	
	
	
	
	/**
	 * The log line runs when the listener is built, not per response. The body goes through
	 * CriptUtil.Desencriptar before Gson maps the JSON to Primitiva. Only the station array is
	 * kept, replacing the previous one, and the markers are redrawn. Volley delivers responses on
	 * the main thread, so the UI calls here are allowed.
	 */
	private Response.Listener<String> doGetOk(){
		Log.i("Mapa", "doGetOk");
		return new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	Primitiva primitiva = new Gson().fromJson(CriptUtil.Desencriptar(response), Primitiva.class);
		    	estacionesRaw = primitiva.getEstaciones();
				Toast.makeText(getApplicationContext(), "Bases actualizadas", Toast.LENGTH_LONG).show();
		    	procesarEstaciones();
		    }
		};
	}
		
	
	/**
	 * Drops the stations from earlier loads, so the favorites and nearest-station buttons do
	 * nothing until a later request succeeds; markers and hm from the last success are left in
	 * place.
	 */
	private Response.ErrorListener doGetError(){
		Log.i("Mapa", "doGetError");
		return new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	estacionesRaw = null;
				Toast.makeText(getApplicationContext(), "Error obteniendo datos...", Toast.LENGTH_LONG).show();
		    }
		};
	}

	
	/**
	 * Each call queues a new GET on the shared queue, so repeated refresh presses can leave
	 * several requests in flight, and whichever response lands last sets estacionesRaw.
	 */
	private void doGet(){
		Log.i("Mapa", "doGet");
		RequestQueue queue = MySingleton.getInstance(	getApplicationContext()).getRequestQueue();
		Request<String> myReq = new StringRequest(	Request.Method.GET,
													"http://www.bikes.example/estaciones.json.cript",
													doGetOk(),
													doGetError());
		queue.add(myReq);
	}


	/**
	 * Without a fix it returns before clearing, so earlier distances stay. Otherwise it rebuilds
	 * hmDistancias from every station using Location.distanceTo, in metres.
	 */
	private void calcularDistancias() {
		Log.i("Mapa", "calcularDistancias");
		if (mCurrentLocation == null)
			return;

		hmDistancias.clear();
		if (estacionesRaw == null)
			return;
		
		for (EstacionRaw estacion : estacionesRaw) {
			Location auxLocation = new Location("");
			auxLocation.setLatitude(Double.parseDouble(estacion.getLatitud()));
			auxLocation.setLongitude(Double.parseDouble(estacion.getLongitud()));
			Float distancia = mCurrentLocation.distanceTo(auxLocation);
			hmDistancias.put(distancia, estacion);
		}
	}

	
	protected void createLocationRequest() {
		Log.i("Mapa", "createLocationRequest");
		mLocationRequest = new LocationRequest();
		// Asks for updates every 10 s, never faster than every 5 s, at high accuracy.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	
	protected synchronized void initGoogleApiClient() {
		Log.i("Mapa", "initGoogleApiClient");
		// The client is built only once and connected only when not already connected; the result
		// comes back through onConnected or onConnectionFailed.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.addApi(Wearable.API)
					.build();
		}
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
	}
	

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i("Mapa", "onConnected");
		// Updates start once connected; onResume restarts them and onPause stops them, both only
		// while the client is connected.
		startLocationUpdates();
	}

	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("Mapa", "onConnectionSuspended");
	}

	
	protected void startLocationUpdates() {
		Log.i("Mapa", "startLocationUpdates");
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	
	protected void stopLocationUpdates() {
		Log.i("Mapa", "stopLocationUpdates");
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("Mapa", "onDestroy");
		mGoogleApiClient.disconnect();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("Mapa", "onPause");
		if (mGoogleApiClient.isConnected())
			stopLocationUpdates();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("Mapa", "onStop");
	}

	
	@Override
	public void onLocationChanged(Location location) {
		Log.i("Mapa", "onLocationChanged");
		// Each fix replaces the stored location and rebuilds the distance map, so the
		// nearest-station search uses the newest position.
		mCurrentLocation = location;
		calcularDistancias();
	}

	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Failure is only logged; mCurrentLocation stays null, so distances show as unknown and
		// the nearest-station search finds nothing.
		Log.i("Mapa", "onConnectionFailed");
	}

}
