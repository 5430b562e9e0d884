/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.NodeName (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class NodeName extends devmgr.versioned.jrpc.XDRType {
	private IscsiNodeName iscsiNodeName;

	public IscsiNodeName getIscsiNodeName() {
		return iscsiNodeName;
	}

	public void setIscsiNodeName(IscsiNodeName iscsiNodeName) {
		this.iscsiNodeName = iscsiNodeName;
	}
}
