/*
 * Checks the rules the screens build on without any server. It covers which EstacionRaw is valid
 * or active, its percentages and unavailable docks, BBDD's favourite storage, and WearDataObj's
 * sorting and favourite edits. The estacion helper returns a valid station, and each test changes
 * only the field it is about.
 */
package com.calvaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The rules the jobs rest on: EstacionRaw, BBDD and WearDataObj. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    private static EstacionRaw estacion(String nombre, String latitud, String longitud) {
        EstacionRaw estacion = new EstacionRaw();
        estacion.setActivo("1");
        estacion.setNombre(nombre);
        estacion.setDireccion("Calle Mayor 1");
        estacion.setLatitud(latitud);
        estacion.setLongitud(longitud);
        // Number and id are filled too, since a null id is shown below to make a station invalid.
        estacion.setNumero_estacion("7");
        estacion.setIdestacion("7");
        return estacion;
    }

    @Test
    public void estacionValidaConTodosSusTextosMenosLuz() {
        EstacionRaw estacion = estacion("Sol", "40.4168", "-3.7038");
        assertTrue(estacion.isValida());
        estacion.setDireccion("  ");
        // An address of spaces only counts as missing, so validity looks past blank text, not just
        // null.
        assertFalse(estacion.isValida());
        estacion.setDireccion("Calle Mayor 1");
        estacion.setIdestacion(null);
        assertFalse(estacion.isValida());
    }

    @Test
    public void activaSegunLaDireccionYNoSegunActivo() {
        EstacionRaw estacion = estacion("Sol", "40.4168", "-3.7038");
        estacion.setActivo("0");
        // setActivo has no visible effect: the value follows the address, and "No Operativa" turns
        // it to "0".
        assertEquals("1", estacion.getActivo());
        estacion.setDireccion("No Operativa");
        assertEquals("0", estacion.getActivo());
    }

    @Test
    public void porcentajesYBasesNoDisponibles() {
        EstacionRaw estacion = estacion("Sol", "40.4168", "-3.7038");
        estacion.setNumero_bases(20);
        estacion.setBicis_enganchadas(6);
        estacion.setBases_libres(11);
        estacion.setPorcentaje(42.5f);
        // With 20 docks, 6 bicycles give 30% occupied; the free percentage is the 42.5 that was
        // set, and 20 - 6 - 11 leaves 3 unavailable docks.
        assertEquals(30f, estacion.getPorcentBasesOcupadas(), 0f);
        assertEquals(42.5f, estacion.getPorcentBasesLibres(), 0f);
        assertEquals(3, estacion.getBasesNoDisponibles());
    }

    @Test
    public void favoritosUnaVezBorradosYOrdenados() {
        Context contexto = RuntimeEnvironment.getApplication();
        assertFalse(BBDD.existeEstacion("Sol", contexto));
        assertTrue(BBDD.addFavorito("Sol", contexto));
        // Adding an existing name returns false and stores nothing, so each name appears once.
        assertFalse(BBDD.addFavorito("Sol", contexto));
        BBDD.addFavorito("Atocha", contexto);
        // Names come back alphabetically, not in insertion order: Atocha before Sol.
        assertEquals(Arrays.asList("Atocha", "Sol"), BBDD.getFavoritos(contexto));
        assertTrue(BBDD.delFavorito("Sol", contexto));
        assertFalse(BBDD.existeEstacion("Sol", contexto));
        assertEquals(Collections.singletonList("Atocha"), BBDD.getFavoritos(contexto));
    }

    @Test
    public void ordenaPorDistanciaYCambiaFavoritas() {
        WearDataObj datos = new WearDataObj();
        datos.setLatitude(40.4168);
        datos.setLongitude(-3.7038);
        datos.setEstacionesRaw(new EstacionRaw[] {estacion("Atocha", "40.4086", "-3.6920"), estacion("Sol", "40.4168", "-3.7038")});
        datos.ordenarPorDistancia();
        assertEquals("Sol", datos.getEstacionesRaw()[0].getNombre());
        // Sol sits on the stored position, so its distance is about 0; Atocha, listed first, is
        // about 1360 m away and sorts second.
        assertEquals(0f, datos.getEstacionesRaw()[0].getDistancia(), 0.1f);
        assertEquals(1360f, datos.getEstacionesRaw()[1].getDistancia(), 20f);

        datos.setFavoritas(new String[] {"Sol"});
        datos.addFav("Atocha");
        // addFav appends at the end, and delFav removes every match.
        assertArrayEquals(new String[] {"Sol", "Atocha"}, datos.getFavoritas());
        datos.delFav("Sol");
        assertArrayEquals(new String[] {"Atocha"}, datos.getFavoritas());
    }
}
