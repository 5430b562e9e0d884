/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ScsiEndpointPair (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ScsiEndpointPair extends devmgr.versioned.jrpc.XDRType {
	private ScsiProtocolEndpoint localEndpoint;
	private ScsiProtocolEndpoint remoteEndpoint;

	public ScsiProtocolEndpoint getLocalEndpoint() {
		return localEndpoint;
	}

	public void setLocalEndpoint(ScsiProtocolEndpoint localEndpoint) {
		this.localEndpoint = localEndpoint;
	}

	public ScsiProtocolEndpoint getRemoteEndpoint() {
		return remoteEndpoint;
	}

	public void setRemoteEndpoint(ScsiProtocolEndpoint remoteEndpoint) {
		this.remoteEndpoint = remoteEndpoint;
	}
}
