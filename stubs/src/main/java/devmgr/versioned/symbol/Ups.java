/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Ups (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Ups extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef upsRef;

	public ComponentRef getUpsRef() {
		return upsRef;
	}

	public void setUpsRef(ComponentRef upsRef) {
		this.upsRef = upsRef;
	}
}
