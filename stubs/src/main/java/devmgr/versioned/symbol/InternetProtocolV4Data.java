/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.InternetProtocolV4Data (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class InternetProtocolV4Data extends devmgr.versioned.jrpc.XDRType {
	private IpV4AddressData ipv4AddressData;
	private IpV4ConfigMethod ipv4AddressConfigMethod;

	public IpV4AddressData getIpv4AddressData() {
		return ipv4AddressData;
	}

	public void setIpv4AddressData(IpV4AddressData ipv4AddressData) {
		this.ipv4AddressData = ipv4AddressData;
	}

	public IpV4ConfigMethod getIpv4AddressConfigMethod() {
		return ipv4AddressConfigMethod;
	}

	public void setIpv4AddressConfigMethod(IpV4ConfigMethod ipv4AddressConfigMethod) {
		this.ipv4AddressConfigMethod = ipv4AddressConfigMethod;
	}
}
