/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ControllerDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ControllerDescriptor extends devmgr.versioned.jrpc.XDRType {
	private SAIdentifier saId;
	private ControllerRef controllerRef;

	public SAIdentifier getSaId() {
		return saId;
	}

	public void setSaId(SAIdentifier saId) {
		this.saId = saId;
	}

	public ControllerRef getControllerRef() {
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef) {
		this.controllerRef = controllerRef;
	}
}
