/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.UnicodeTranslator (the real SDK cannot be had).
 * Labels and passwords travel as UTF-8 bytes.
 */
package devmgr.versioned.symbol;

import java.nio.charset.StandardCharsets;

public class UnicodeTranslator {
	public static byte[] getBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String getString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
