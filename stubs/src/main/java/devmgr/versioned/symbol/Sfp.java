/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Sfp (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Sfp extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef sfpRef;

	public ComponentRef getSfpRef() {
		return sfpRef;
	}

	public void setSfpRef(ComponentRef sfpRef) {
		this.sfpRef = sfpRef;
	}
}
