/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EthernetSpeedSetting (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EthernetSpeedSetting extends devmgr.versioned.jrpc.XDRType {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
