/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IpV6AddressData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IpV6AddressData extends devmgr.versioned.jrpc.XDRType {
	private IpV6Address address;
	private AddressState addressState;

	public IpV6Address getAddress() {
		return address;
	}

	public void setAddress(IpV6Address address) {
		this.address = address;
	}

	public AddressState getAddressState() {
		return addressState;
	}

	public void setAddressState(AddressState addressState) {
		this.addressState = addressState;
	}
}
