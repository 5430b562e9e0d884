/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiInterfaceData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiInterfaceData extends devmgr.versioned.jrpc.XDRType {
	private EthernetData ethernetData;

	public EthernetData getEthernetData() {
		return ethernetData;
	}

	public void setEthernetData(EthernetData ethernetData) {
		this.ethernetData = ethernetData;
	}
}
