/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.StoragePoolBundle (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class StoragePoolBundle extends devmgr.versioned.jrpc.XDRType {
	private Target[] target = new Target[0];

	public Target[] getTarget() {
		return target;
	}

	public void setTarget(Target[] target) {
		this.target = target;
	}
}
