/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.MelExtent (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class MelExtent extends devmgr.versioned.jrpc.XDRType {
	private long endingSeqNum;
	private long startingSeqNum;

	public long getEndingSeqNum() {
		return endingSeqNum;
	}

	public void setEndingSeqNum(long endingSeqNum) {
		this.endingSeqNum = endingSeqNum;
	}

	public long getStartingSeqNum() {
		return startingSeqNum;
	}

	public void setStartingSeqNum(long startingSeqNum) {
		this.startingSeqNum = startingSeqNum;
	}
}
