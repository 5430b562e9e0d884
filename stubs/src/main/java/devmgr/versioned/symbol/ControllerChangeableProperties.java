/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ControllerChangeableProperties (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ControllerChangeableProperties extends devmgr.versioned.jrpc.XDRType {
	private IpV4Address[] ipv4DefaultRouterAddress = new IpV4Address[0];
	private IpV6AddressData[] ipv6DefaultRouterAddress = new IpV6AddressData[0];

	public IpV4Address[] getIpv4DefaultRouterAddress() {
		return ipv4DefaultRouterAddress;
	}

	public void setIpv4DefaultRouterAddress(IpV4Address[] ipv4DefaultRouterAddress) {
		this.ipv4DefaultRouterAddress = ipv4DefaultRouterAddress;
	}

	public IpV6AddressData[] getIpv6DefaultRouterAddress() {
		return ipv6DefaultRouterAddress;
	}

	public void setIpv6DefaultRouterAddress(IpV6AddressData[] ipv6DefaultRouterAddress) {
		this.ipv6DefaultRouterAddress = ipv6DefaultRouterAddress;
	}
}
