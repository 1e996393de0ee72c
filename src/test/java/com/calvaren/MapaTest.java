/*
 * Checks the phone's map screen against the sample station file. The cases are marker colours in
 * pick-up and leave modes, reloading, a stopped server, the nearest-station search, the station
 * dialog, the menu dialogs and the favourites list. Each test starts the server and a fresh Mapa,
 * waits for the first markers, and stops the server afterwards. The assertions rest on that file's
 * six stations in their order and on the fix Anfitrion gives near Puerta del Sol.
 */
package com.calvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    private Mapa mapa;
    private GoogleMap mMap;

    @Before
    public void abrir() throws Exception {
        Anfitrion.servirEstaciones();
        mapa = Robolectric.buildActivity(Mapa.class).setup().get();
        mMap = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers mean the first download has finished, so every test begins with that download's
        // toast already counted.
        Anfitrion.esperar("las estaciones", () -> !mMap.getMarcadores().isEmpty());
    }

    @After
    public void cerrar() {
        // Runs after every test, even those that stopped or replaced the server themselves.
        Anfitrion.pararServidor();
    }

    private void pulsar(int id) {
        mapa.findViewById(id).performClick();
    }

    @Test
    public void dibujaCadaEstacionConSuColor() {
        assertEquals("Bases actualizadas", ShadowToast.getTextOfLatestToast());
        assertEquals("Cibeles", mMap.getMarcadores().get(0).getTitle());
        assertEquals(40.4193, mMap.getMarcadores().get(0).getPosition().latitude, 1e-4);
        // Markers follow the file's order; Cibeles comes first in gray, having 0 bicycles.
        assertEquals(Arrays.asList("gray", "red", "blue", "green", "green", "yellow"), Anfitrion.colores(mMap));
    }

    @Test
    public void dejarYCogerCambianColoresYBotones() {
        pulsar(R.id.bt_set_dejar_bici);
        // Leave mode reads free docks instead: Cibeles, with 22, turns green, and the leave button
        // keeps the green border until pick-up mode brings back the plain one.
        assertEquals(Arrays.asList("green", "yellow", "blue", "gray", "red", "green"), Anfitrion.colores(mMap));
        assertEquals(R.drawable.boton_borde_verde,
                shadowOf(mapa.findViewById(R.id.bt_set_dejar_bici).getBackground()).getCreatedFromResId());
        pulsar(R.id.bt_set_coger_bici);
        assertEquals(Arrays.asList("gray", "red", "blue", "green", "green", "yellow"), Anfitrion.colores(mMap));
        assertEquals(R.drawable.boton_borde,
                shadowOf(mapa.findViewById(R.id.bt_set_dejar_bici).getBackground()).getCreatedFromResId());
    }

    @Test
    public void recargarDescargaYRedibuja() throws Exception {
        Marker antes = mMap.getMarcadores().get(0);
        pulsar(R.id.bt_refresh);
        // Two toasts means the first load and the reload have both finished; a different first
        // marker object shows the map was redrawn, not kept.
        Anfitrion.esperar("la recarga", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(6, mMap.getMarcadores().size());
        assertTrue(mMap.getMarcadores().get(0) != antes);
    }

    @Test
    public void sinServidorAvisaDelErrorYFavoritasNoAbre() throws Exception {
        Anfitrion.pararServidor();
        // A favourite is stored first, so an empty list is not what keeps the favourites screen
        // from opening after the failed reload.
        BBDD.addFavorito("Cibeles", mapa);
        pulsar(R.id.bt_refresh);
        Anfitrion.esperar("el error", () -> "Error obteniendo datos...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, mMap.getMarcadores().size());
        pulsar(R.id.bt_go_fav);
        assertNull(shadowOf(mapa).getNextStartedActivity());
    }

    @Test
    public void cercanaConBiciOConBaseLibre() {
        Anfitrion.darPosicion();
        pulsar(R.id.bt_go);
        // In pick-up mode the camera moves to Puerta del Sol, at latitude 40.4168, the station
        // nearest the fix.
        assertEquals(40.4168, mMap.getCameraPosition().target.latitude, 1e-6);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1 - Puerta del Sol\n"));
        pulsar(R.id.bt_set_dejar_bici);
        pulsar(R.id.bt_go);
        assertEquals(-3.7074, mMap.getCameraPosition().target.longitude, 1e-6);
        // In leave mode Puerta del Sol, which has no free docks, is passed over for Plaza Mayor at
        // longitude -3.7074; the toast lists its 15 docks and a whole number of metres.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("(?s)2 - Plaza Mayor\n.*Anclajes 15\n\nDistancia \\d+ metros"));
    }

    /** Leaving before the location client connects neither fails nor leaves updates running. */
    @Test
    public void salirAntesDeConectarNoFallaNiSigueLocalizando() {
        LocationManager gestor = (LocationManager) mapa.getSystemService(Context.LOCATION_SERVICE);
        int oyentes = shadowOf(gestor).getLocationUpdateListeners().size();
        // No idling happens between the lifecycle calls, so anything the activity posts runs only
        // after destroy.
        Robolectric.buildActivity(Mapa.class).create().start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oyentes, shadowOf(gestor).getLocationUpdateListeners().size());
    }

    @Test
    public void ningunaEstacionDisponible() throws Exception {
        Path vacias = Files.createTempFile("estaciones", ".json");
        // The only station has the address "NO OPERATIVA", which makes it inactive as the address
        // rule in ReglasTest shows, so no station can be chosen.
        Files.write(vacias, ("{\"success\":1,\"estaciones\":[{\"nombre\":\"Colón\",\"direccion\":\"NO OPERATIVA\","
                + "\"latitud\":\"40.425\",\"longitud\":\"-3.6903\",\"numero_bases\":20}]}").getBytes("UTF-8"));
        Anfitrion.pararServidor();
        // Anfitrion.servidor now holds the server on the temporary file, so @After stops that one.
        Anfitrion.servirEstaciones(vacias);
        pulsar(R.id.bt_refresh);
        Anfitrion.esperar("la recarga", () -> mMap.getMarcadores().size() == 1);
        Anfitrion.darPosicion();
        pulsar(R.id.bt_go);
        assertEquals("Ninguna estación disponible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marcadorAbreLaEstacionConTodosSusAnclajesYSuEstrella() {
        mMap.pulsarMarcador(mMap.getMarcadores().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View vista = dialogo.getWindow().getDecorView();
        assertEquals("indt.", Anfitrion.texto(vista, R.id.tv_distancia_a_estacion));
        assertEquals("Nº 4", Anfitrion.texto(vista, R.id.tv_numero_estacion));
        assertEquals("Cibeles", Anfitrion.texto(vista, R.id.tv_nombre_estacion));
        assertEquals("Plaza de Cibeles 1", Anfitrion.texto(vista, R.id.tv_dir_estacion));
        // 0 bicycles and 22 free docks explain Cibeles being gray in pick-up mode and green in
        // leave mode.
        assertEquals("0", Anfitrion.texto(vista, R.id.tv_bicicletas_disponibles));
        assertEquals("22", Anfitrion.texto(vista, R.id.tv_anclajes_disponibles));
        ViewGroup panel = vista.findViewById(R.id.panel_anclajes);
        // One icon per dock: 24 here against 22 free and 0 bicycles, so two docks are neither.
        assertEquals(24, panel.getChildCount());
        View ultimo = panel.getChildAt(23);
        // The dock panel is wider than the dialog, so the last icon starts clipped and is whole
        // only after the scroll.
        assertFalse(Anfitrion.entero(ultimo));
        ((HorizontalScrollView) panel.getParent()).fullScroll(View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Anfitrion.entero(ultimo));
        assertEquals(R.drawable.plug_red, shadowOf(((ImageView) ultimo).getDrawable()).getCreatedFromResId());

        ImageButton estrella = vista.findViewById(R.id.bt_add_favoritos);
        estrella.performClick();
        // The star writes straight to BBDD and flips its own drawable; a second tap removes the
        // row again.
        assertTrue(BBDD.existeEstacion("Cibeles", mapa));
        assertEquals(R.drawable.fav_on, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        estrella.performClick();
        assertFalse(BBDD.existeEstacion("Cibeles", mapa));
        assertEquals(R.drawable.fav_off, shadowOf(estrella.getDrawable()).getCreatedFromResId());

        vista.findViewById(R.id.bt_historico_estacion).performClick();
        assertEquals("Histórico, proximamente...", ShadowToast.getTextOfLatestToast());
        vista.findViewById(R.id.bt_volver_mapa).performClick();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void menuAbreAcercaDeLeyendaYAyuda() {
        int[] opciones = {R.id.bt_acerca_de, R.id.bt_leyenda, R.id.bt_ayuda};
        String[] palabras = {"Calvaren", "Azul: estación no operativa", "Recargar"};
        Menu menu = new RoboMenu(mapa);
        // A RoboMenu lets the test build the options menu and select its items directly, without
        // an action bar.
        assertTrue(mapa.onCreateOptionsMenu(menu));
        for (int i = 0; i < opciones.length; i++) {
            assertTrue(mapa.onOptionsItemSelected(menu.findItem(opciones[i])));
            Dialog dialogo = ShadowDialog.getLatestDialog();
            assertTrue(dialogo.isShowing());
            ViewGroup contenido = dialogo.findViewById(android.R.id.content);
            // Each dialog's first content child must be a TextView containing the word at the same
            // index as its option.
            assertTrue(((TextView) contenido.getChildAt(0)).getText().toString().contains(palabras[i]));
        }
    }

    @Test
    public void favoritasListaBorraYVuelve() {
        pulsar(R.id.bt_go_fav);
        assertNull(shadowOf(mapa).getNextStartedActivity());
        for (String nombre : new String[] {"Cibeles", "Callao", "Sin estación"})
            BBDD.addFavorito(nombre, mapa);
        pulsar(R.id.bt_go_fav);
        Favoritos favoritos = Robolectric.buildActivity(Favoritos.class,
                shadowOf(mapa).getNextStartedActivity()).setup().get();
        ListView lista = favoritos.findViewById(R.id.lvFavoritos);
        assertEquals(2, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(0, null, lista);
        // Callao comes before Cibeles although it was added later, in line with the alphabetical
        // order BBDD.getFavoritos gives in ReglasTest.
        assertEquals("Callao", Anfitrion.texto(fila, R.id.fav_item_titulo));
        assertEquals("Nº 3", Anfitrion.texto(fila, R.id.fav_item_num_estacion));
        assertEquals("2", Anfitrion.texto(fila, R.id.fav_item_bicis_libres));
        assertEquals("1.31 km", Anfitrion.texto(fila, R.id.fav_item_distancia));

        fila.findViewById(R.id.bt_del_favorito).performClick();
        // Deletion asks first; once confirmed, the name leaves the database and the adapter goes
        // from 2 rows to 1.
        Anfitrion.aceptar("¿Borrar estación \"Callao\"?");
        assertFalse(BBDD.existeEstacion("Callao", favoritos));
        assertEquals(1, lista.getAdapter().getCount());
        favoritos.findViewById(R.id.bt_volver_favoritos).performClick();
        assertTrue(favoritos.isFinishing());
    }
}
