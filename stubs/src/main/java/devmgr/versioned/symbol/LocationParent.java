/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.LocationParent (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class LocationParent extends devmgr.versioned.jrpc.XDRType {
	private TypedReference typedReference;

	public TypedReference getTypedReference() {
		return typedReference;
	}

	public void setTypedReference(TypedReference typedReference) {
		this.typedReference = typedReference;
	}
}
