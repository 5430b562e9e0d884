/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ControllerPropertiesUpdateDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ControllerPropertiesUpdateDescriptor extends devmgr.versioned.jrpc.XDRType {
	private ControllerRef controller;
	private ControllerChangeableProperties settings;

	public ControllerRef getController() {
		return controller;
	}

	public void setController(ControllerRef controller) {
		this.controller = controller;
	}

	public ControllerChangeableProperties getSettings() {
		return settings;
	}

	public void setSettings(ControllerChangeableProperties settings) {
		this.settings = settings;
	}
}
