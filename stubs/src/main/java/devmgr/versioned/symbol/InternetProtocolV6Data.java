/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.InternetProtocolV6Data (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class InternetProtocolV6Data extends devmgr.versioned.jrpc.XDRType {
	private IpV6AddressData[] ipv6RoutableAddresses = new IpV6AddressData[0];
	private IpV6AddressData ipv6PortRouterAddress;
	private IpV6AddressData[] ipv6LocalAddresses = new IpV6AddressData[0];
	private IpV6ConfigMethod ipv6AddressConfigMethod;

	public IpV6AddressData[] getIpv6RoutableAddresses() {
		return ipv6RoutableAddresses;
	}

	public void setIpv6RoutableAddresses(IpV6AddressData[] ipv6RoutableAddresses) {
		this.ipv6RoutableAddresses = ipv6RoutableAddresses;
	}

	public IpV6AddressData getIpv6PortRouterAddress() {
		return ipv6PortRouterAddress;
	}

	public void setIpv6PortRouterAddress(IpV6AddressData ipv6PortRouterAddress) {
		this.ipv6PortRouterAddress = ipv6PortRouterAddress;
	}

	public IpV6AddressData[] getIpv6LocalAddresses() {
		return ipv6LocalAddresses;
	}

	public void setIpv6LocalAddresses(IpV6AddressData[] ipv6LocalAddresses) {
		this.ipv6LocalAddresses = ipv6LocalAddresses;
	}

	public IpV6ConfigMethod getIpv6AddressConfigMethod() {
		return ipv6AddressConfigMethod;
	}

	public void setIpv6AddressConfigMethod(IpV6ConfigMethod ipv6AddressConfigMethod) {
		this.ipv6AddressConfigMethod = ipv6AddressConfigMethod;
	}
}
