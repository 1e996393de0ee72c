package com.calvaren;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    private Mapa mapa;
    private GoogleMap mMap;

    @Before
    public void abrir() throws Exception {
        Anfitrion.servirEstaciones();
        mapa = Robolectric.buildActivity(Mapa.class).setup().get();
        mMap = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Anfitrion.esperar("las estaciones", () -> mMap.getMarcadores().size() == 6);
    }

    @After
    public void cerrar() {
        Anfitrion.pararServidor();
    }

    @Test
    public void dibujaUnMarcadorPorEstacion() {
        assertEquals("Bases actualizadas", ShadowToast.getTextOfLatestToast());
        Marker sol = mMap.getMarcadores().get(0);
        assertEquals("Puerta del Sol", sol.getTitle());
        assertEquals(0xFF28A028, sol.getIcon().getBitmap().getPixel(5, 5));
    }
}
