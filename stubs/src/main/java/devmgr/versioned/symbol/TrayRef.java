/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TrayRef (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TrayRef extends devmgr.versioned.jrpc.XDRType {
	private byte[] refToken = new byte[0];

	public byte[] getRefToken() {
		return refToken;
	}

	public void setRefToken(byte[] refToken) {
		this.refToken = refToken;
	}
}
