/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiSessionList (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiSessionList extends devmgr.versioned.jrpc.XDRType {
	private IscsiSession[] sessions = new IscsiSession[0];

	public IscsiSession[] getSessions() {
		return sessions;
	}

	public void setSessions(IscsiSession[] sessions) {
		this.sessions = sessions;
	}
}
