/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VarLenString (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VarLenString extends devmgr.versioned.jrpc.XDRType {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
