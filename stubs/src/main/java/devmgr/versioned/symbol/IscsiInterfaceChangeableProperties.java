/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiInterfaceChangeableProperties (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiInterfaceChangeableProperties extends devmgr.versioned.jrpc.XDRType {
	private int[] tcpListenPort = new int[0];
	private boolean[] ipv4Enabled = new boolean[0];
	private boolean[] ipv6Enabled = new boolean[0];
	private IpV4ConfigMethod[] ipv4AddressConfigMethod = new IpV4ConfigMethod[0];
	private IpV4Address[] ipv4Address = new IpV4Address[0];
	private IpV4Address[] ipv4SubnetMask = new IpV4Address[0];
	private IpV4Address[] ipv4GatewayAddress = new IpV4Address[0];
	private IpV6ConfigMethod[] ipv6AddressConfigMethod = new IpV6ConfigMethod[0];
	private IpV6AddressDataBundle[] ipv6RoutableAddresses = new IpV6AddressDataBundle[0];
	private IpV6AddressData[] ipv6PortRouterAddress = new IpV6AddressData[0];
	private InterfaceSpeed[] maximumInterfaceSpeed = new InterfaceSpeed[0];

	public int[] getTcpListenPort() {
		return tcpListenPort;
	}

	public void setTcpListenPort(int[] tcpListenPort) {
		this.tcpListenPort = tcpListenPort;
	}

	public boolean[] getIpv4Enabled() {
		return ipv4Enabled;
	}

	public void setIpv4Enabled(boolean[] ipv4Enabled) {
		this.ipv4Enabled = ipv4Enabled;
	}

	public boolean[] getIpv6Enabled() {
		return ipv6Enabled;
	}

	public void setIpv6Enabled(boolean[] ipv6Enabled) {
		this.ipv6Enabled = ipv6Enabled;
	}

	public IpV4ConfigMethod[] getIpv4AddressConfigMethod() {
		return ipv4AddressConfigMethod;
	}

	public void setIpv4AddressConfigMethod(IpV4ConfigMethod[] ipv4AddressConfigMethod) {
		this.ipv4AddressConfigMethod = ipv4AddressConfigMethod;
	}

	public IpV4Address[] getIpv4Address() {
		return ipv4Address;
	}

	public void setIpv4Address(IpV4Address[] ipv4Address) {
		this.ipv4Address = ipv4Address;
	}

	public IpV4Address[] getIpv4SubnetMask() {
		return ipv4SubnetMask;
	}

	public void setIpv4SubnetMask(IpV4Address[] ipv4SubnetMask) {
		this.ipv4SubnetMask = ipv4SubnetMask;
	}

	public IpV4Address[] getIpv4GatewayAddress() {
		return ipv4GatewayAddress;
	}

	public void setIpv4GatewayAddress(IpV4Address[] ipv4GatewayAddress) {
		this.ipv4GatewayAddress = ipv4GatewayAddress;
	}

	public IpV6ConfigMethod[] getIpv6AddressConfigMethod() {
		return ipv6AddressConfigMethod;
	}

	public void setIpv6AddressConfigMethod(IpV6ConfigMethod[] ipv6AddressConfigMethod) {
		this.ipv6AddressConfigMethod = ipv6AddressConfigMethod;
	}

	public IpV6AddressDataBundle[] getIpv6RoutableAddresses() {
		return ipv6RoutableAddresses;
	}

	public void setIpv6RoutableAddresses(IpV6AddressDataBundle[] ipv6RoutableAddresses) {
		this.ipv6RoutableAddresses = ipv6RoutableAddresses;
	}

	public IpV6AddressData[] getIpv6PortRouterAddress() {
		return ipv6PortRouterAddress;
	}

	public void setIpv6PortRouterAddress(IpV6AddressData[] ipv6PortRouterAddress) {
		this.ipv6PortRouterAddress = ipv6PortRouterAddress;
	}

	public InterfaceSpeed[] getMaximumInterfaceSpeed() {
		return maximumInterfaceSpeed;
	}

	public void setMaximumInterfaceSpeed(InterfaceSpeed[] maximumInterfaceSpeed) {
		this.maximumInterfaceSpeed = maximumInterfaceSpeed;
	}
}
