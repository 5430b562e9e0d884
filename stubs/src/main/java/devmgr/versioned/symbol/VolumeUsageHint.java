/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumeUsageHint (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VolumeUsageHint extends devmgr.versioned.jrpc.XDRType {
	private UsageHint usageHint;
	private int segmentSize;
	private int readAhead;

	public UsageHint getUsageHint() {
		return usageHint;
	}

	public void setUsageHint(UsageHint usageHint) {
		this.usageHint = usageHint;
	}

	public int getSegmentSize() {
		return segmentSize;
	}

	public void setSegmentSize(int segmentSize) {
		this.segmentSize = segmentSize;
	}

	public int getReadAhead() {
		return readAhead;
	}

	public void setReadAhead(int readAhead) {
		this.readAhead = readAhead;
	}
}
