/*
 * Runs the phone's map screen once from a launcher intent and dumps it. The server starts first,
 * then the test waits for the markers before giving a fix. It prints the screen and writes
 * target/mapa.png, then stops the server.
 */
package com.calvaren;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone app as its launcher does: `mvn test -Dtest=ArranqueMovil`. Robolectric is the
 * host; the feed server stand-in serves the sample stations and the device has a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueMovil {

    @Test
    public void arrancar() throws Exception {
        Anfitrion.servirEstaciones();
        Mapa mapa = Robolectric.buildActivity(Mapa.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        GoogleMap mMap = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers appear once the feed download has answered, so waiting here keeps the dump from
        // catching an empty map.
        Anfitrion.esperar("las estaciones", () -> !mMap.getMarcadores().isEmpty());
        Anfitrion.darPosicion();
        Anfitrion.mostrar(mapa, mMap, "target/mapa.png");
        Anfitrion.pararServidor();
    }
}
