/*
 * Reverses the help answer's encoding: trims the text, Base64-decodes it, DES-decrypts it with the
 * given key and reads the result as UTF-8.
 */
package com.solretix.android.offers;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The help answer's wire encoding: DES under a shared key, written in Base64. */
class CipherCodec {
	static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DES needs eight key bytes, so a shorter key makes init throw. A wrong key or damaged
		// text usually makes doFinal throw on the padding check.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
		return new String(cipher.doFinal(Base64.decode(text.trim())), "UTF-8");
	}
}
