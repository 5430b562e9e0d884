/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.EthernetData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class EthernetData extends devmgr.versioned.jrpc.XDRType {
	private MacAddress macAddress;
	private LinkStatus linkStatus;
	private InterfaceSpeed currentInterfaceSpeed;
	private InterfaceSpeed maximumInterfaceSpeed;

	public MacAddress getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(MacAddress macAddress) {
		this.macAddress = macAddress;
	}

	public LinkStatus getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}

	public InterfaceSpeed getCurrentInterfaceSpeed() {
		return currentInterfaceSpeed;
	}

	public void setCurrentInterfaceSpeed(InterfaceSpeed currentInterfaceSpeed) {
		this.currentInterfaceSpeed = currentInterfaceSpeed;
	}

	public InterfaceSpeed getMaximumInterfaceSpeed() {
		return maximumInterfaceSpeed;
	}

	public void setMaximumInterfaceSpeed(InterfaceSpeed maximumInterfaceSpeed) {
		this.maximumInterfaceSpeed = maximumInterfaceSpeed;
	}
}
