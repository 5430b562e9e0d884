/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.GetIscsiSessionsFilter (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class GetIscsiSessionsFilter extends devmgr.versioned.jrpc.XDRType {
	private GetIscsiSessionsType type;

	public GetIscsiSessionsType getType() {
		return type;
	}

	public void setType(GetIscsiSessionsType type) {
		this.type = type;
	}
}
