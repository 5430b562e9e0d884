/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.NetInterface (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class NetInterface extends devmgr.versioned.jrpc.XDRType {
	private EthernetInterface ethernet;

	public EthernetInterface getEthernet() {
		return ethernet;
	}

	public void setEthernet(EthernetInterface ethernet) {
		this.ethernet = ethernet;
	}
}
