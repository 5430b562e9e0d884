/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.FreeExtent (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class FreeExtent extends devmgr.versioned.jrpc.XDRType {
	private FreeExtentRef freeExtentRef;

	public FreeExtentRef getFreeExtentRef() {
		return freeExtentRef;
	}

	public void setFreeExtentRef(FreeExtentRef freeExtentRef) {
		this.freeExtentRef = freeExtentRef;
	}
}
