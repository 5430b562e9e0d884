/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EthernetParamsUpdateDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EthernetParamsUpdateDescriptor extends devmgr.versioned.jrpc.XDRType {
	private ControllerRef controllerRef;
	private String interfaceName;
	private int channel;

	public ControllerRef getControllerRef() {
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef) {
		this.controllerRef = controllerRef;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
