/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EthernetInterface (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EthernetInterface extends devmgr.versioned.jrpc.XDRType {
	private byte[] macAddr = new byte[0];
	private int ip;
	private int subnetMask;
	private int gatewayIp;
	private int channel;
	private LinkStatus linkStatus;
	private EthernetSpeedSetting configuredSpeedSetting;
	private InterfaceSpeed currentSpeed;
	private IpV4ConfigMethod ipv4AddressConfigMethod;
	private boolean ipv4Enabled;
	private boolean ipv6Enabled;
	private IpV6AddressData[] ipv6PortRoutableAddresses = new IpV6AddressData[0];
	private IpV6AddressData ipv6LocalAddress;
	private IpV6ConfigMethod ipv6AddressConfigMethod;
	private String interfaceName;
	private InterfaceRef interfaceRef;
	private IpV4Address ipv4Address;
	private IpV4Address ipv4SubnetMask;

	public byte[] getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(byte[] macAddr) {
		this.macAddr = macAddr;
	}

	public int getIp() {
		return ip;
	}

	public void setIp(int ip) {
		this.ip = ip;
	}

	public int getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(int subnetMask) {
		this.subnetMask = subnetMask;
	}

	public int getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayIp(int gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public LinkStatus getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}

	public EthernetSpeedSetting getConfiguredSpeedSetting() {
		return configuredSpeedSetting;
	}

	public void setConfiguredSpeedSetting(EthernetSpeedSetting configuredSpeedSetting) {
		this.configuredSpeedSetting = configuredSpeedSetting;
	}

	public InterfaceSpeed getCurrentSpeed() {
		return currentSpeed;
	}

	public void setCurrentSpeed(InterfaceSpeed currentSpeed) {
		this.currentSpeed = currentSpeed;
	}

	public IpV4ConfigMethod getIpv4AddressConfigMethod() {
		return ipv4AddressConfigMethod;
	}

	public void setIpv4AddressConfigMethod(IpV4ConfigMethod ipv4AddressConfigMethod) {
		this.ipv4AddressConfigMethod = ipv4AddressConfigMethod;
	}

	public boolean getIpv4Enabled() {
		return ipv4Enabled;
	}

	public void setIpv4Enabled(boolean ipv4Enabled) {
		this.ipv4Enabled = ipv4Enabled;
	}

	public boolean getIpv6Enabled() {
		return ipv6Enabled;
	}

	public void setIpv6Enabled(boolean ipv6Enabled) {
		this.ipv6Enabled = ipv6Enabled;
	}

	public IpV6AddressData[] getIpv6PortRoutableAddresses() {
		return ipv6PortRoutableAddresses;
	}

	public void setIpv6PortRoutableAddresses(IpV6AddressData[] ipv6PortRoutableAddresses) {
		this.ipv6PortRoutableAddresses = ipv6PortRoutableAddresses;
	}

	public IpV6AddressData getIpv6LocalAddress() {
		return ipv6LocalAddress;
	}

	public void setIpv6LocalAddress(IpV6AddressData ipv6LocalAddress) {
		this.ipv6LocalAddress = ipv6LocalAddress;
	}

	public IpV6ConfigMethod getIpv6AddressConfigMethod() {
		return ipv6AddressConfigMethod;
	}

	public void setIpv6AddressConfigMethod(IpV6ConfigMethod ipv6AddressConfigMethod) {
		this.ipv6AddressConfigMethod = ipv6AddressConfigMethod;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public InterfaceRef getInterfaceRef() {
		return interfaceRef;
	}

	public void setInterfaceRef(InterfaceRef interfaceRef) {
		this.interfaceRef = interfaceRef;
	}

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
}
