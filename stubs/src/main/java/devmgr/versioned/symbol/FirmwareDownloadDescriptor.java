/*
 * Stand-in for the vendor's SYMbol SDK firmware download request (the real SDK cannot be had).
 * One piece of a firmware image for a controller: where it starts in the image and the image's size.
 */
package devmgr.versioned.symbol;

public class FirmwareDownloadDescriptor extends devmgr.versioned.jrpc.XDRType {
	private ControllerRef controllerRef;
	private long offset;
	private long totalSize;
	private byte[] segment = new byte[0];

	public ControllerRef getControllerRef() {
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef) {
		this.controllerRef = controllerRef;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public byte[] getSegment() {
		return segment;
	}

	public void setSegment(byte[] segment) {
		this.segment = segment;
	}
}
