/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.DiscoveryResponse (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class DiscoveryResponse extends devmgr.versioned.jrpc.XDRType {
	private AccessibleController[] controllers = new AccessibleController[0];
	private boolean responseFromAgent;

	public AccessibleController[] getControllers() {
		return controllers;
	}

	public void setControllers(AccessibleController[] controllers) {
		this.controllers = controllers;
	}

	public boolean getResponseFromAgent() {
		return responseFromAgent;
	}

	public void setResponseFromAgent(boolean responseFromAgent) {
		this.responseFromAgent = responseFromAgent;
	}
}
