/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.SAIdentifier (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class SAIdentifier extends devmgr.versioned.jrpc.XDRType {
	private byte[] worldWideName = new byte[0];

	public byte[] getWorldWideName() {
		return worldWideName;
	}

	public void setWorldWideName(byte[] worldWideName) {
		this.worldWideName = worldWideName;
	}
}
