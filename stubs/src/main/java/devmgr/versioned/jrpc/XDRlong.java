/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.jrpc.XDRlong (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.jrpc;

public class XDRlong extends XDRType {
	private long value;

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
