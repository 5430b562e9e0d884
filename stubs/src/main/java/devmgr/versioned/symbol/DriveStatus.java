/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.DriveStatus (the real SDK cannot be had).
 * A drive's status: 0 optimal, 1 failed, 2 replaced, 3 bypassed, 4 unresponsive, 5 removed.
 */
package devmgr.versioned.symbol;

public class DriveStatus extends devmgr.versioned.jrpc.XDRType {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
