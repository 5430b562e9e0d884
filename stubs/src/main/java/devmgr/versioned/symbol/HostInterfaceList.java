/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.HostInterfaceList (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class HostInterfaceList extends devmgr.versioned.jrpc.XDRType {
	private IOInterfaceTypeData[] interfaces = new IOInterfaceTypeData[0];

	public IOInterfaceTypeData[] getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(IOInterfaceTypeData[] interfaces) {
		this.interfaces = interfaces;
	}
}
