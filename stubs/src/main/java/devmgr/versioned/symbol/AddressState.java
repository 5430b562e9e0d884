/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.AddressState (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class AddressState extends devmgr.versioned.jrpc.XDRType {
	private IpConfigState interfaceAddressState;

	public IpConfigState getInterfaceAddressState() {
		return interfaceAddressState;
	}

	public void setInterfaceAddressState(IpConfigState interfaceAddressState) {
		this.interfaceAddressState = interfaceAddressState;
	}
}
