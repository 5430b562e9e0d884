/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TargetPropertiesUpdateDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TargetPropertiesUpdateDescriptor extends devmgr.versioned.jrpc.XDRType {
	private TargetChangeableProperties settings;
	private TargetRef target;

	public TargetChangeableProperties getSettings() {
		return settings;
	}

	public void setSettings(TargetChangeableProperties settings) {
		this.settings = settings;
	}

	public TargetRef getTarget() {
		return target;
	}

	public void setTarget(TargetRef target) {
		this.target = target;
	}
}
