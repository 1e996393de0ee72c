/*
 * Shows every station of the shared WearDataObj as a colored marker on a Google map, centered on
 * the MADRID point at zoom 12. A button switches between the mode for taking bikes and the mode
 * for free bases. Switching swaps the button icon and, once the map exists, redraws all markers
 * with colors for that mode. A long press on the map shows the dismiss overlay used to leave the
 * screen.
 */
package com.calvaren;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.view.DismissOverlayView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class WearMapa extends Activity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    private static final LatLng MADRID = new LatLng(40.4250863, -3.6918807);

    private DismissOverlayView mDismissOverlay;

    private GoogleMap mMap;

    /**
     * true selects the mode for taking bikes and false the mode for free bases; getIcono reads it
     * for every marker.
     */
    private boolean coger_bicis = true;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.wear_mapa);

        final FrameLayout topFrameLayout = (FrameLayout) findViewById(R.id.root_container);
        final FrameLayout mapFrameLayout = (FrameLayout) findViewById(R.id.map_container);
        topFrameLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The listener dispatches the insets to the top layout itself, then copies the
                // system window insets as margins onto the map container so the map is laid out
                // inside them. The same insets are returned.
                insets = topFrameLayout.onApplyWindowInsets(insets);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) mapFrameLayout.getLayoutParams();
                params.setMargins(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                mapFrameLayout.setLayoutParams(params);
                return insets;
            }
        });

        // Obtain the DismissOverlayView and display the introductory help text.
        mDismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        mDismissOverlay.setIntroText("Mantén presionado para salir");
        mDismissOverlay.showIntroIfNecessary();

        //Cargar Drawables
        final Drawable drawable_bike_button = getResources().getDrawable(R.drawable.bike_button);
        final Drawable drawable_plug_button = getResources().getDrawable(R.drawable.plug_button);

        final Button bt_bici_base = (Button) findViewById(R.id.bt_bici_base);
        bt_bici_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addMarkers uses mMap, which is set only in onMapReady. Before that only the mode
                // changes, and onMapReady draws the markers in it.
                coger_bicis = !coger_bicis;
                // The top drawable shows the active mode: the bike icon when taking bikes, the
                // plug icon otherwise.
                bt_bici_base.setCompoundDrawablesWithIntrinsicBounds(null, (coger_bicis) ? drawable_bike_button : drawable_plug_button, null, null);
                if (mMap != null)
                    addMarkers();
            }
        });
        // Obtain the MapFragment and set the async listener to be notified when
        // the map is ready.

        MapFragment mapFragment =
                (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map here is what lets the button listener redraw markers from now on.
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnMapLongClickListener(this);

        addMarkers();

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MADRID, 12f));
    }

    /**
     * Picks a marker color from the station state and the current mode. Inactive stations (activo
     * not "1") are blue in both modes. In bike mode, an active station is green from 30 percent of
     * bases occupied and yellow from 20; below that it is red if at least one bike is docked and
     * gray if none. In base mode the same thresholds apply to the percentage and count of free
     * bases. Example in bike mode: 25 percent gives yellow; 10 percent with 2 bikes gives red, and
     * with 0 bikes gray.
     */
    private Bitmap getIcono(EstacionRaw estacion) {
        Bitmap icono;
        Resources res = getResources();
        Bitmap ico_blue = BitmapFactory.decodeResource(res, R.drawable.mm_20_blue);
        Bitmap ico_gray = BitmapFactory.decodeResource(res, R.drawable.mm_20_gray);
        Bitmap ico_green = BitmapFactory.decodeResource(res, R.drawable.mm_20_green);
        Bitmap ico_orange = BitmapFactory.decodeResource(res, R.drawable.mm_20_orange);
        Bitmap ico_red = BitmapFactory.decodeResource(res, R.drawable.mm_20_red);
        Bitmap ico_yellow = BitmapFactory.decodeResource(res, R.drawable.mm_20_yellow);

        if (coger_bicis) {
            if (estacion.getActivo().equals("1")) {
                if (estacion.getPorcentBasesOcupadas() >= 30f) {
                    icono = ico_green;
                } else {
                    if (estacion.getPorcentBasesOcupadas() >= 20f) {
                        icono = ico_yellow;
                    } else {
                        if (estacion.getBicis_enganchadas() >= 1) {
                            icono = ico_red;
                        } else {
                            icono = ico_gray;
                        }
                    }
                }
            } else {
                icono = ico_blue;
            }
        } else {
            if (estacion.getActivo().equals("1")) {
                if (estacion.getPorcentBasesLibres() >= 30f) {
                    icono = ico_green;
                } else {
                    if (estacion.getPorcentBasesLibres() >= 20f) {
                        icono = ico_yellow;
                    } else {
                        if (estacion.getBases_libres() >= 1) {
                            icono = ico_red;
                        } else {
                            icono = ico_gray;
                        }
                    }
                }
            } else {
                icono = ico_blue;
            }
        }

        return icono;
    }

    /**
     * Clears the map first so a mode switch replaces markers instead of stacking them, and a null
     * or empty station array leaves the map empty. Latitude and longitude are strings that must
     * parse as floats. Each marker title shows docked bikes and free bases.
     */
    private void addMarkers() {

        //Redibujar los marcadores de las estaciones.
        mMap.clear();
        EstacionRaw[] estaciones = Singleton.getInstance().getWearObj().getEstacionesRaw();
        if (estaciones != null && estaciones.length > 0) {
            for (EstacionRaw estacion : estaciones) {
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(
                                Float.parseFloat(estacion.getLatitud()),
                                Float.parseFloat(estacion.getLongitud())))
                        .icon(BitmapDescriptorFactory.fromBitmap(getIcono(estacion)))
                        .title("Bicis: "+estacion.getBicis_enganchadas()+ " Bases: "+estacion.getBases_libres()));
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        mDismissOverlay.show();
    }
}
