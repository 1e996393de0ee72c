/*
 * Drives phone and watch together in one Robolectric process. Before each test, the server, a GPS
 * fix and the stored favourite Callao are set up and both listener services joined. WearInit then
 * runs until it starts WearMenu. The data the phone sent lands in Singleton's WearDataObj, which
 * the tests read and change. They cover what the phone sends, text with ";", a missing fix or
 * server, the menu, the scrolling list with favourite marking, and the watch map.
 */
package com.calvaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RelojTest {

    /**
     * The Intent WearInit started, kept so tests can build WearMenu from it.
     */
    private Intent menu;

    /** The watch app starts and its getAllData reaches the phone, whose favourite is Callao. */
    @Before
    public void arrancar() throws Exception {
        Anfitrion.servirEstaciones();
        Anfitrion.darPosicion();
        // Stored before the link is joined, so the phone's first answer already carries it.
        BBDD.addFavorito("Callao", RuntimeEnvironment.getApplication());
        Anfitrion.unirDispositivos();
        Robolectric.buildActivity(WearInit.class).setup();
        menu = Anfitrion.esperarActividad();
    }

    @After
    public void cerrar() {
        Anfitrion.pararServidor();
    }

    private static List<String> nombres(EstacionRaw[] estaciones) {
        List<String> nombres = new ArrayList<>();
        for (EstacionRaw estacion : estaciones)
            nombres.add(estacion.getNombre());
        return nombres;
    }

    /** A finger swipe from the bottom of the screen to its top. */
    private static void deslizarHaciaArriba(View vista) {
        long t = SystemClock.uptimeMillis();
        // Starts with ACTION_DOWN at y 200 and moves up in 20-pixel steps 10 ms apart with x fixed
        // at 100: MOVE from 180 to 20, then ACTION_UP at 0.
        for (int y = 200, accion = MotionEvent.ACTION_DOWN; y >= 0; y -= 20, accion = y > 0 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP)
            vista.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, accion, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elMovilMandaEstacionesYFavoritasYSeAbreElMenu() {
        assertEquals(WearMenu.class.getName(), menu.getComponent().getClassName());
        WearDataObj datos = Singleton.getInstance().getWearObj();
        assertArrayEquals(new String[] {"Callao"}, datos.getFavoritas());
        // Stations arrive nearest first from the fix near Puerta del Sol, not in the file's order,
        // which starts with Cibeles.
        assertEquals(Arrays.asList("Puerta del Sol", "Plaza Mayor", "Callao", "Cibeles", "Atocha", "Colón"),
                nombres(datos.getEstacionesRaw()));
    }

    /** A ";" inside the data travels whole: in an address to the watch, in a name to the phone. */
    @Test
    public void elPuntoYComaNoCortaLosDatos() throws Exception {
        assertEquals("Calle Mayor 24; esquina Plaza Mayor", Singleton.getInstance().getWearObj().getEstacionesRaw()[1].getDireccion());
        Context reloj = RuntimeEnvironment.getApplication();
        // The message is "addFav;" followed by the name; "Sol; Norte" is stored whole, so the name
        // is everything after the first ";".
        Wearable.MessageApi.sendMessage(new GoogleApiClient.Builder(reloj).build(), "movil", "addFav;Sol; Norte", null);
        Anfitrion.esperar("addFav en el móvil", () -> BBDD.existeEstacion("Sol; Norte", reloj));
    }

    /** With no fix the phone still answers, with the stations and, with no feed, the favourites. */
    @Test
    public void sinPosicionYSinServidorElMovilMandaLoQueTiene() throws Exception {
        // Clearing the last GPS location leaves the phone without a fix, yet its answer still
        // holds all 6 stations.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Robolectric.buildActivity(WearInit.class).setup();
        Anfitrion.esperarActividad();
        assertEquals(6, Singleton.getInstance().getWearObj().getEstacionesRaw().length);
        // With the server down the phone's answer has no station array at all, null rather than
        // empty, but it still carries Callao, and WearMenu still opens.
        Anfitrion.pararServidor();
        Robolectric.buildActivity(WearInit.class).setup();
        assertEquals(WearMenu.class.getName(), Anfitrion.esperarActividad().getComponent().getClassName());
        assertNull(Singleton.getInstance().getWearObj().getEstacionesRaw());
        assertArrayEquals(new String[] {"Callao"}, Singleton.getInstance().getWearObj().getFavoritas());
    }

    @Test
    public void menuAbreListasYMapa() {
        WearMenu pantalla = Robolectric.buildActivity(WearMenu.class, menu).setup().get();
        pantalla.findViewById(R.id.bt_cercanas).performClick();
        // One WearList screen serves both lists, chosen by the "tipo" extra.
        assertEquals("cercanas", shadowOf(pantalla).getNextStartedActivity().getStringExtra("tipo"));
        pantalla.findViewById(R.id.bt_mapa).performClick();
        assertEquals(WearMapa.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        pantalla.findViewById(R.id.bt_favoritas).performClick();
        assertEquals("favoritas", shadowOf(pantalla).getNextStartedActivity().getStringExtra("tipo"));

        // Emptying the favourites in the watch's copy makes the button show a toast instead of
        // opening a list.
        Singleton.getInstance().getWearObj().delFav("Callao");
        pantalla.findViewById(R.id.bt_favoritas).performClick();
        assertNull(shadowOf(pantalla).getNextStartedActivity());
        assertEquals("No hay estaciones favoritas...", ShadowToast.getTextOfLatestToast());
    }

    /** On a 227 dp watch the sixth row shows only once the list is swiped up. */
    @Test
    @Config(qualifiers = "w227dp-h227dp")
    public void listaSeDesplazaYMarcaYDesmarcaFavoritasEnElMovil() throws Exception {
        WearList lista = Robolectric.buildActivity(WearList.class,
                new Intent().putExtra("tipo", "cercanas")).setup().get();
        ViewGroup deslizable = lista.findViewById(R.id.listView1);
        ViewGroup filas = (ViewGroup) deslizable.getChildAt(0);
        assertEquals(6, filas.getChildCount());
        View sol = filas.getChildAt(0);
        assertEquals("Puerta del Sol", Anfitrion.texto(sol, R.id.item_tv_nombre));
        assertEquals("0", Anfitrion.texto(sol, R.id.item_tv_bases_libres));
        assertEquals("23", Anfitrion.texto(sol, R.id.item_tv_bicis_libres));
        // Puerta del Sol, the nearest station, is 28 m from the fix, with 23 bicycles and no free
        // docks.
        assertEquals("28 m", Anfitrion.texto(sol, R.id.item_tv_distancia));
        assertEquals(lista.getResources().getColor(R.color.gris_oscuro),
                ((ColorDrawable) filas.getChildAt(5).getBackground()).getColor());
        View colon = filas.getChildAt(5);
        assertEquals("Colón", Anfitrion.texto(colon, R.id.item_tv_nombre));
        assertFalse(Anfitrion.entero(colon));
        deslizarHaciaArriba(deslizable);
        // Only after two 200-pixel swipes is the last row asserted whole on the 227 dp screen.
        deslizarHaciaArriba(deslizable);
        assertTrue(Anfitrion.entero(colon));

        View atocha = filas.getChildAt(4);
        ImageView estrella = atocha.findViewById(R.id.item_favorito);
        assertEquals(R.drawable.star_off, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        // A long press asks to add; confirming makes the phone store Atocha and turns the star on,
        // and a second long press offers removal instead.
        atocha.performLongClick();
        Anfitrion.aceptar("¿Añadir a estaciones favoritas?");
        Anfitrion.esperar("addFav en el móvil", () -> BBDD.existeEstacion("Atocha", lista));
        assertEquals(R.drawable.star_on, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        atocha.performLongClick();
        Anfitrion.aceptar("¿Eliminar de estaciones favoritas?");
        Anfitrion.esperar("delFav en el móvil", () -> !BBDD.existeEstacion("Atocha", lista));
        assertEquals(R.drawable.star_off, shadowOf(estrella.getDrawable()).getCreatedFromResId());

        WearList favoritas = Robolectric.buildActivity(WearList.class,
                new Intent().putExtra("tipo", "favoritas")).setup().get();
        ViewGroup filasFavoritas = (ViewGroup) ((ViewGroup) favoritas.findViewById(R.id.listView1)).getChildAt(0);
        // Only Callao remains, since Atocha was added and removed again.
        assertEquals(1, filasFavoritas.getChildCount());
        assertEquals("Callao", Anfitrion.texto(filasFavoritas.getChildAt(0), R.id.item_tv_nombre));
    }

    /** The colouring button is tapped before the map arrives; the map then comes in that colouring. */
    @Test
    public void mapaColoreaPorBicisOPorBasesYSale() {
        // Only create runs, and the colouring button is tapped before the looper is idled.
        WearMapa pantalla = Robolectric.buildActivity(WearMapa.class).create().get();
        pantalla.findViewById(R.id.bt_bici_base).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap mapa = ((MapFragment) pantalla.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // After one tap the markers, in distance order, colour by free docks: Puerta del Sol, with
        // none, is gray, and Colón stays blue either way.
        assertEquals(Arrays.asList("gray", "green", "yellow", "green", "red", "blue"), Anfitrion.colores(mapa));

        pantalla.findViewById(R.id.bt_bici_base).performClick();
        // The second tap colours by bicycles, so Puerta del Sol's 23 bicycles turn it green.
        assertEquals(Arrays.asList("green", "yellow", "red", "gray", "green", "blue"), Anfitrion.colores(mapa));
        assertEquals("Bicis: 23 Bases: 0", mapa.getMarcadores().get(0).getTitle());

        // The long press on the map comes before the overlay's button is clicked, and that click
        // finishes the screen.
        mapa.pulsarLargo(mapa.getCameraPosition().target);
        pantalla.findViewById(R.id.dismiss_overlay).performClick();
        assertTrue(pantalla.isFinishing());
    }
}
