/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.MelEntryList (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class MelEntryList extends devmgr.versioned.jrpc.XDRType {
	private MelEntry[] events = new MelEntry[0];

	public MelEntry[] getEvents() {
		return events;
	}

	public void setEvents(MelEntry[] events) {
		this.events = events;
	}
}
