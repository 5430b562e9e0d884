/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiSession (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiSession extends devmgr.versioned.jrpc.XDRType {
	private IscsiConnection[] connections = new IscsiConnection[0];
	private ScsiEndpointPair endpoints;

	public IscsiConnection[] getConnections() {
		return connections;
	}

	public void setConnections(IscsiConnection[] connections) {
		this.connections = connections;
	}

	public ScsiEndpointPair getEndpoints() {
		return endpoints;
	}

	public void setEndpoints(ScsiEndpointPair endpoints) {
		this.endpoints = endpoints;
	}
}
