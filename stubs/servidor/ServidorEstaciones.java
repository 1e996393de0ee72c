// Stand-in for the station feed server, which can't be reached from here: answers every GET with
// the JSON of a station file, encrypted as the feed is (AES/ECB/PKCS5Padding with CriptUtil's key,
// as Base64 text). The app's URLs stay as they are: a run points the JVM's HTTP proxy
// (http.proxyHost, http.proxyPort) at this server, which then receives the absolute URL.
package servidor;

import com.calvaren.CriptUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ServidorEstaciones {

    /** Serves the station file on a free loopback port; the server's address tells which. */
    public static HttpServer arrancar(Path fichero) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", intercambio -> {
            byte[] cuerpo;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(CriptUtil.CLAVE.getBytes(StandardCharsets.UTF_8), "AES"));
                cuerpo = Base64.getEncoder().encode(cipher.doFinal(Files.readAllBytes(fichero)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            intercambio.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        });
        servidor.start();
        return servidor;
    }
}
