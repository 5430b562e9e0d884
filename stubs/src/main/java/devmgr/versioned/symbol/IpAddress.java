/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IpAddress (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IpAddress extends devmgr.versioned.jrpc.XDRType {
	private IpV4Address ipv4Address;
	private IpV6Address ipv6Address;

	public IpV4Address getIpv4Address() {
		return ipv4Address;
	}

	public void setIpv4Address(IpV4Address ipv4Address) {
		this.ipv4Address = ipv4Address;
	}

	public IpV6Address getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(IpV6Address ipv6Address) {
		this.ipv6Address = ipv6Address;
	}
}
