/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IOInterfaceTypeData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IOInterfaceTypeData extends devmgr.versioned.jrpc.XDRType {
	private IOInterfaceType interfaceType;
	private IscsiInterface iscsi;

	public IOInterfaceType getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(IOInterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}

	public IscsiInterface getIscsi() {
		return iscsi;
	}

	public void setIscsi(IscsiInterface iscsi) {
		this.iscsi = iscsi;
	}
}
