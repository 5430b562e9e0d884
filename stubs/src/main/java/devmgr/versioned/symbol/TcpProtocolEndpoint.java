/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TcpProtocolEndpoint (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TcpProtocolEndpoint extends devmgr.versioned.jrpc.XDRType {
	private IpAddress ipAddress;
	private int tcpPort;

	public IpAddress getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(IpAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}
}
