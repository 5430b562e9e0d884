/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EthernetInterfacePropertiesUpdateDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EthernetInterfacePropertiesUpdateDescriptor extends devmgr.versioned.jrpc.XDRType {
	private InterfaceRef ethernetInterface;
	private EthernetInterfaceChangeableProperties settings;

	public InterfaceRef getEthernetInterface() {
		return ethernetInterface;
	}

	public void setEthernetInterface(InterfaceRef ethernetInterface) {
		this.ethernetInterface = ethernetInterface;
	}

	public EthernetInterfaceChangeableProperties getSettings() {
		return settings;
	}

	public void setSettings(EthernetInterfaceChangeableProperties settings) {
		this.settings = settings;
	}
}
