/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ScsiPortId (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ScsiPortId extends devmgr.versioned.jrpc.XDRType {
	private IscsiPortName iscsiPortName;

	public IscsiPortName getIscsiPortName() {
		return iscsiPortName;
	}

	public void setIscsiPortName(IscsiPortName iscsiPortName) {
		this.iscsiPortName = iscsiPortName;
	}
}
