/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IpV6AddressDataBundle (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IpV6AddressDataBundle extends devmgr.versioned.jrpc.XDRType {
	private IpV6AddressData[] value = new IpV6AddressData[0];

	public IpV6AddressData[] getValue() {
		return value;
	}

	public void setValue(IpV6AddressData[] value) {
		this.value = value;
	}
}
