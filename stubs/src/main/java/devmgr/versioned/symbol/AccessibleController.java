/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.AccessibleController (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class AccessibleController extends devmgr.versioned.jrpc.XDRType {
	private ControllerRef thisController;
	private SAIdentifier saId;

	public ControllerRef getThisController() {
		return thisController;
	}

	public void setThisController(ControllerRef thisController) {
		this.thisController = thisController;
	}

	public SAIdentifier getSaId() {
		return saId;
	}

	public void setSaId(SAIdentifier saId) {
		this.saId = saId;
	}
}
