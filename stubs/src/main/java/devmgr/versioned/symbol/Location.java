/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Location (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Location extends devmgr.versioned.jrpc.XDRType {
	private int locationPosition;
	private LocationParent locationParent;
	private int slot;

	public int getLocationPosition() {
		return locationPosition;
	}

	public void setLocationPosition(int locationPosition) {
		this.locationPosition = locationPosition;
	}

	public LocationParent getLocationParent() {
		return locationParent;
	}

	public void setLocationParent(LocationParent locationParent) {
		this.locationParent = locationParent;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
}
