/*
 * Gives the Robolectric tests their shared setup and readings. It starts ServidorEstaciones on a
 * station file and routes the JVM's HTTP requests to it, gives a GPS fix, joins the phone and
 * watch services and answers dialogs. It reads screens back through marker colours, whole-view
 * checks and a printed and PNG dump. esperar drives the main looper until a condition holds, and
 * every servirEstaciones must be matched by pararServidor on the static servidor.
 */
package com.calvaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorEstaciones;

/**
 * The host's part, shared by the tests and the starts: the feed server stand-in on the sample
 * station file with the JVM's HTTP proxy pointed at it, a GPS fix, and the main looper run until
 * something has happened.
 */
class Anfitrion {

    /**
     * Only the last server started is kept, so starting another without stopping this one loses
     * the handle on it.
     */
    static HttpServer servidor;

    static void servirEstaciones() throws IOException {
        servirEstaciones(Paths.get("stubs/servidor/estaciones.json"));
    }

    static void servirEstaciones(Path fichero) throws IOException {
        servidor = ServidorEstaciones.arrancar(fichero);
        // With the default proxy properties aimed at the local server, plain HTTP requests reach
        // it whatever host their URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    static void pararServidor() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        servidor.stop(0);
    }

    /** A fix near Puerta del Sol, as the device's GPS gives it. */
    static void darPosicion() {
        // The permission is granted first so code that checks fine location accepts the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4169);
        fix.setLongitude(-3.7035);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager gestor = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gestor).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the listeners registered on it
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's and the watch's listener services joined to the link; the watch is local. */
    static void unirDispositivos() {
        Wearable.unirNodo("movil", Robolectric.setupService(ListenerServicePhone.class));
        Wearable.unirNodo("reloj", Robolectric.setupService(ListenerServiceWear.class));
        // The node ids given here are the ones the tests address, as RelojTest sends its message
        // to "movil".
        Wearable.setNodoLocal("reloj");
    }

    static Intent esperarActividad() throws InterruptedException {
        Intent[] abierta = new Intent[1];
        // The one-element array lets the lambda hand back the Intent; getNextStartedActivity
        // removes what it returns, so it is captured on the first non-null poll.
        esperar("una pantalla nueva", () ->
                (abierta[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return abierta[0];
    }

    /** Answers yes to the dialog that asks the question. */
    static void aceptar(String pregunta) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // The question is checked first, so the test fails here instead of confirming some other
        // dialog.
        assertEquals(pregunta, shadowOf(dialogo).getMessage());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The marker colour's name, from the mm_20_* icon whose pixels the marker's icon has. */
    static String color(Marker marcador) {
        Context contexto = RuntimeEnvironment.getApplication();
        // Each candidate icon is decoded and its top-left pixel compared with the marker's; the
        // first match names the colour, so the six icons must differ in that pixel.
        for (String color : new String[] {"blue", "gray", "green", "orange", "red", "yellow"}) {
            int id = contexto.getResources().getIdentifier("mm_20_" + color, "drawable", contexto.getPackageName());
            if (BitmapFactory.decodeResource(contexto.getResources(), id).getPixel(0, 0)
                    == marcador.getIcon().getBitmap().getPixel(0, 0))
                return color;
        }
        // A "?" entry in the tests' colour lists means no icon matched.
        return "?";
    }

    static List<String> colores(GoogleMap mapa) {
        List<String> colores = new ArrayList<>();
        for (Marker marcador : mapa.getMarcadores())
            colores.add(color(marcador));
        return colores;
    }

    /** Whether the whole view shows on the screen. */
    static boolean entero(View vista) {
        Rect visible = new Rect();
        // getGlobalVisibleRect is false when nothing shows; otherwise the visible part must match
        // the full size, so a view clipped by a scrolling parent is not whole.
        return vista.getGlobalVisibleRect(visible) && visible.width() == vista.getWidth() && visible.height() == vista.getHeight();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Prints what the screen holds (texts, toasts, markers) and saves its content view as a PNG. */
    static void mostrar(Activity pantalla, GoogleMap mapa, String png) throws IOException {
        View contenido = pantalla.findViewById(android.R.id.content);
        System.out.println("== " + pantalla.getClass().getSimpleName());
        imprimirTextos(contenido);
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        if (mapa != null)
            for (Marker marcador : mapa.getMarcadores())
                System.out.println("Marcador: " + marcador.getTitle() + " (" + color(marcador) + ")");
        // The image takes the content view's laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(contenido.getWidth(), contenido.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        // The window background is drawn first, since the content view alone can leave pixels
        // transparent.
        Drawable fondo = pantalla.getWindow().getDecorView().getBackground();
        fondo.setBounds(0, 0, imagen.getWidth(), imagen.getHeight());
        fondo.draw(lienzo);
        contenido.draw(lienzo);
        try (FileOutputStream salida = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: " + png);
    }

    private static void imprimirTextos(View vista) {
        // Only shown TextViews print, buttons among them as they extend TextView, and the walk
        // goes depth-first through every ViewGroup.
        if (vista instanceof TextView && vista.isShown())
            System.out.println("Texto: " + ((TextView) vista).getText());
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
    }

    static void esperar(String que, BooleanSupplier condicion) throws InterruptedException {
        // A deadline 20 000 ms from now; a condition already true returns at once without idling.
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin)
                throw new AssertionError("Nunca llegó: " + que);
            // Each round runs pending main-looper tasks and then sleeps 20 ms, so work on other
            // threads, such as HTTP responses, can post its results back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
