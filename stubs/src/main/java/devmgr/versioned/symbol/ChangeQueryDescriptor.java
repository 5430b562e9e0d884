/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ChangeQueryDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ChangeQueryDescriptor extends devmgr.versioned.jrpc.XDRType {
	private int maxWait;
	private ChangeState lastKnown = new ChangeState();

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}

	public ChangeState getLastKnown() {
		return lastKnown;
	}

	public void setLastKnown(ChangeState lastKnown) {
		this.lastKnown = lastKnown;
	}
}
