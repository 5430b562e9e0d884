/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IpV4AddressData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IpV4AddressData extends devmgr.versioned.jrpc.XDRType {
	private IpV4Address ipv4Address;
	private IpV4Address ipv4SubnetMask;
	private IpV4Address ipv4GatewayAddress;
	private IpConfigState configState;

	public IpV4Address getIpv4Address() {
		return ipv4Address;
	}

	public void setIpv4Address(IpV4Address ipv4Address) {
		this.ipv4Address = ipv4Address;
	}

	public IpV4Address getIpv4SubnetMask() {
		return ipv4SubnetMask;
	}

	public void setIpv4SubnetMask(IpV4Address ipv4SubnetMask) {
		this.ipv4SubnetMask = ipv4SubnetMask;
	}

	public IpV4Address getIpv4GatewayAddress() {
		return ipv4GatewayAddress;
	}

	public void setIpv4GatewayAddress(IpV4Address ipv4GatewayAddress) {
		this.ipv4GatewayAddress = ipv4GatewayAddress;
	}

	public IpConfigState getConfigState() {
		return configState;
	}

	public void setConfigState(IpConfigState configState) {
		this.configState = configState;
	}
}
