/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Minihub (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Minihub extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef minihubRef;

	public ComponentRef getMinihubRef() {
		return minihubRef;
	}

	public void setMinihubRef(ComponentRef minihubRef) {
		this.minihubRef = minihubRef;
	}
}
