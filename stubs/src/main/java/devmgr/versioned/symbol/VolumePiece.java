/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumePiece (the real SDK cannot be had).
 * One contiguous piece of a volume on one drive: its first block and its number of blocks.
 */
package devmgr.versioned.symbol;

public class VolumePiece extends devmgr.versioned.jrpc.XDRType {
	private DriveRef driveRef;
	private long startBlock;
	private long blockCount;

	public DriveRef getDriveRef() {
		return driveRef;
	}

	public void setDriveRef(DriveRef driveRef) {
		this.driveRef = driveRef;
	}

	public long getStartBlock() {
		return startBlock;
	}

	public void setStartBlock(long startBlock) {
		this.startBlock = startBlock;
	}

	public long getBlockCount() {
		return blockCount;
	}

	public void setBlockCount(long blockCount) {
		this.blockCount = blockCount;
	}
}
