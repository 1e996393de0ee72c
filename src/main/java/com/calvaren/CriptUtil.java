/*
 * Turns the Base64 station feed into JSON text, building a fresh AES Cipher with the fixed key on
 * every call.
 */
package com.calvaren;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of the station feed: Base64 text of AES ("AES/ECB/PKCS5Padding") with a fixed
 * 16-byte key, which the feed server shares.
 */
public class CriptUtil {

	/**
	 * The UTF-8 bytes of this text are the key, so it must stay 16, 24 or 32 bytes long, the key
	 * sizes AES accepts.
	 */
	public static final String CLAVE = "BicisCalvaren-16";

	/**
	 * Turns the downloaded feed back into its JSON text.
	 */
	public static String Desencriptar(String texto) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CLAVE.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.decode(texto, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// Any cipher failure, such as bad padding or the wrong key, becomes an unchecked
			// exception; malformed Base64 fails earlier in Base64.decode and is not caught here.
			throw new IllegalStateException(e);
		}
	}
}
