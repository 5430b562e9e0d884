/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.PKCS5EncryptionData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class PKCS5EncryptionData extends devmgr.versioned.jrpc.XDRType {
	private int iterations;
	private byte[] salt = new byte[0];
	private byte[] cipherText = new byte[0];

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public byte[] getCipherText() {
		return cipherText;
	}

	public void setCipherText(byte[] cipherText) {
		this.cipherText = cipherText;
	}
}
