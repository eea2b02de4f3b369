package com.calrivo.checkCapture.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the query of an SSO link: URL-safe Base64 of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text of the plain query, under the key shared with the calling app.
 */
public class CryptoHandler {

	private static final String TAG = "CryptoHandler";
	/**
	 * AES needs a 16-, 24- or 32-byte key, so these bytes must keep one of those lengths.
	 */
	private static final byte[] SHARED_KEY = "EnergyCapitalSSO".getBytes(StandardCharsets.UTF_8);
	private static final int IV_LENGTH = 16;

	/** The plain query, or null when the text can't be decrypted. */
	public String decrypt(String text) {
		try {
			// URL_SAFE expects '-' and '_' in place of '+' and '/'.
			byte[] data = Base64.decode(text, Base64.URL_SAFE);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 bytes are the IV and the rest is cipher text; input shorter than 16
			// bytes throws and yields null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARED_KEY, "AES"),
					new IvParameterSpec(data, 0, IV_LENGTH));
			// A wrong key or damaged data usually fails the padding check here and yields null.
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.v(TAG, "Unable to decrypt the query", e);
			return null;
		}
	}
}
