/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IpV6Address (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IpV6Address extends devmgr.versioned.jrpc.XDRType {
	private byte[] value = new byte[0];

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
