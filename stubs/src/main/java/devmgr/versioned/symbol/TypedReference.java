/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TypedReference (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TypedReference extends devmgr.versioned.jrpc.XDRType {
	private SymbolRef symbolRef;

	public SymbolRef getSymbolRef() {
		return symbolRef;
	}

	public void setSymbolRef(SymbolRef symbolRef) {
		this.symbolRef = symbolRef;
	}
}
