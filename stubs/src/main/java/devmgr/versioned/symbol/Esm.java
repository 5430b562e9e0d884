/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Esm (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Esm extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef esmRef;

	public ComponentRef getEsmRef() {
		return esmRef;
	}

	public void setEsmRef(ComponentRef esmRef) {
		this.esmRef = esmRef;
	}
}
