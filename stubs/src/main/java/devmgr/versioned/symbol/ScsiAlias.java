/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ScsiAlias (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ScsiAlias extends devmgr.versioned.jrpc.XDRType {
	private String iscsiAlias;

	public String getIscsiAlias() {
		return iscsiAlias;
	}

	public void setIscsiAlias(String iscsiAlias) {
		this.iscsiAlias = iscsiAlias;
	}
}
