/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TcpEndpointPair (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TcpEndpointPair extends devmgr.versioned.jrpc.XDRType {
	private TcpProtocolEndpoint localEndpoint;
	private TcpProtocolEndpoint remoteEndpoint;

	public TcpProtocolEndpoint getLocalEndpoint() {
		return localEndpoint;
	}

	public void setLocalEndpoint(TcpProtocolEndpoint localEndpoint) {
		this.localEndpoint = localEndpoint;
	}

	public TcpProtocolEndpoint getRemoteEndpoint() {
		return remoteEndpoint;
	}

	public void setRemoteEndpoint(TcpProtocolEndpoint remoteEndpoint) {
		this.remoteEndpoint = remoteEndpoint;
	}
}
