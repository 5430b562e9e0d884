/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.InterfaceRef (the real SDK cannot be had).
 * A plain data bean: the reference token names the interface on the array.
 */
package devmgr.versioned.symbol;

public class InterfaceRef extends devmgr.versioned.jrpc.XDRType {
	private byte[] refToken = new byte[0];

	public byte[] getRefToken() {
		return refToken;
	}

	public void setRefToken(byte[] refToken) {
		this.refToken = refToken;
	}
}
