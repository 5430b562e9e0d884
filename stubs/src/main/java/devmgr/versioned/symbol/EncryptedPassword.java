/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EncryptedPassword (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EncryptedPassword extends devmgr.versioned.jrpc.XDRType {
	private PKCS5EncryptionData pkcs5Data = new PKCS5EncryptionData();
	private EncryptionType type;

	public PKCS5EncryptionData getPkcs5Data() {
		return pkcs5Data;
	}

	public void setPkcs5Data(PKCS5EncryptionData pkcs5Data) {
		this.pkcs5Data = pkcs5Data;
	}

	public EncryptionType getType() {
		return type;
	}

	public void setType(EncryptionType type) {
		this.type = type;
	}
}
