/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.sam.security.PBE (the real SDK cannot be had).
 * PKCS#5 password-based encryption with javax.crypto.
 */
package devmgr.versioned.sam.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBE {
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private Cipher cipher;

	public void init(boolean encrypt, byte[] password, byte[] salt, int iterations) throws NoSuchAlgorithmException {
		try {
			char[] chars = new String(password, StandardCharsets.ISO_8859_1).toCharArray();
			cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(chars)),
					new PBEParameterSpec(salt, iterations));
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new NoSuchAlgorithmException(e);
		}
	}

	/** Returns null when the bytes cannot be decrypted with this key (e.g. a wrong password). */
	public byte[] crypt(byte[] data) {
		try {
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
