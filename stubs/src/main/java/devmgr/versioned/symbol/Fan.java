/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Fan (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Fan extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef fanRef;

	public ComponentRef getFanRef() {
		return fanRef;
	}

	public void setFanRef(ComponentRef fanRef) {
		this.fanRef = fanRef;
	}
}
