/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiConnection (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiConnection extends devmgr.versioned.jrpc.XDRType {
	private IscsiConnectionId connectionId;
	private TcpEndpointPair endpoints;

	public IscsiConnectionId getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(IscsiConnectionId connectionId) {
		this.connectionId = connectionId;
	}

	public TcpEndpointPair getEndpoints() {
		return endpoints;
	}

	public void setEndpoints(TcpEndpointPair endpoints) {
		this.endpoints = endpoints;
	}
}
