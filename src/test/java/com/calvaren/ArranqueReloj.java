/*
 * Runs the watch's start-up once and dumps the menu it leads to. Server, fix and device link are
 * all in place before WearInit launches. The test then waits for the Intent WearInit starts,
 * builds WearMenu from it and writes target/reloj.png.
 */
package com.calvaren;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the watch app as its launcher does: `mvn test -Dtest=ArranqueReloj`. Robolectric is the
 * host and plays both devices: the phone's and the watch's listener services are joined to the
 * link, the watch being the local node; the phone reaches the feed server stand-in and has a fix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp")
public class ArranqueReloj {

    @Test
    public void arrancar() throws Exception {
        Anfitrion.servirEstaciones();
        Anfitrion.darPosicion();
        Anfitrion.unirDispositivos();
        Robolectric.buildActivity(WearInit.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent menu = Anfitrion.esperarActividad();
        // Robolectric only records the started Intent, so the test builds WearMenu from it to see
        // the screen it would open.
        Anfitrion.mostrar(Robolectric.buildActivity(WearMenu.class, menu).setup().get(), null, "target/reloj.png");
        Anfitrion.pararServidor();
    }
}
