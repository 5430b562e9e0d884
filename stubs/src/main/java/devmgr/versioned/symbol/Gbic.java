/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Gbic (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Gbic extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef gbicRef;

	public ComponentRef getGbicRef() {
		return gbicRef;
	}

	public void setGbicRef(ComponentRef gbicRef) {
		this.gbicRef = gbicRef;
	}
}
