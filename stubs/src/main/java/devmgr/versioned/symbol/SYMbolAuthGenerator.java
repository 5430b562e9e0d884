/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.SYMbolAuthGenerator (the real SDK cannot be had).
 * Derives the token sent with each call from the client's address, the array id, the config generation
 * and the password; the array stand-in derives the same token from its own password to check it.
 */
package devmgr.versioned.symbol;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SYMbolAuthGenerator {
	private final InetAddress localAddress;
	private final SAIdentifier saId;
	private long configGeneration;
	private String password = "";

	public SYMbolAuthGenerator(InetAddress localAddress, SAIdentifier saId) {
		this.localAddress = localAddress;
		this.saId = saId;
	}

	public void setConfigGeneration(long configGeneration) {
		this.configGeneration = configGeneration;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public byte[] getToken() {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(localAddress.getAddress());
			digest.update(saId.getWorldWideName());
			digest.update(ByteBuffer.allocate(8).putLong(configGeneration).array());
			digest.update(UnicodeTranslator.getBytes(password));
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
