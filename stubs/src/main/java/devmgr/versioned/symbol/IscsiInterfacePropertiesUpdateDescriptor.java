/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiInterfacePropertiesUpdateDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiInterfacePropertiesUpdateDescriptor extends devmgr.versioned.jrpc.XDRType {
	private InterfaceRef iscsiInterface;
	private IscsiInterfaceChangeableProperties settings;

	public InterfaceRef getIscsiInterface() {
		return iscsiInterface;
	}

	public void setIscsiInterface(InterfaceRef iscsiInterface) {
		this.iscsiInterface = iscsiInterface;
	}

	public IscsiInterfaceChangeableProperties getSettings() {
		return settings;
	}

	public void setSettings(IscsiInterfaceChangeableProperties settings) {
		this.settings = settings;
	}
}
