/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiInterface (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiInterface extends devmgr.versioned.jrpc.XDRType {
	private InterfaceRef interfaceRef;
	private InternetProtocolV4Data ipv4Data;
	private InternetProtocolV6Data ipv6Data;
	private int tcpListenPort;
	private boolean ipv4Enabled;
	private boolean ipv6Enabled;
	private int channel;
	private IscsiInterfaceData interfaceData;

	public InterfaceRef getInterfaceRef() {
		return interfaceRef;
	}

	public void setInterfaceRef(InterfaceRef interfaceRef) {
		this.interfaceRef = interfaceRef;
	}

	public InternetProtocolV4Data getIpv4Data() {
		return ipv4Data;
	}

	public void setIpv4Data(InternetProtocolV4Data ipv4Data) {
		this.ipv4Data = ipv4Data;
	}

	public InternetProtocolV6Data getIpv6Data() {
		return ipv6Data;
	}

	public void setIpv6Data(InternetProtocolV6Data ipv6Data) {
		this.ipv6Data = ipv6Data;
	}

	public int getTcpListenPort() {
		return tcpListenPort;
	}

	public void setTcpListenPort(int tcpListenPort) {
		this.tcpListenPort = tcpListenPort;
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

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public IscsiInterfaceData getInterfaceData() {
		return interfaceData;
	}

	public void setInterfaceData(IscsiInterfaceData interfaceData) {
		this.interfaceData = interfaceData;
	}
}
