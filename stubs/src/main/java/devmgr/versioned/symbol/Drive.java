/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Drive (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Drive extends devmgr.versioned.jrpc.XDRType {
	private boolean available;
	private DriveType phyDriveType;
	private DriveMediaType driveMediaType;
	private Location physicalLocation;
	private DriveRef driveRef;
	private VolumeGroupRef currentVolumeGroupRef;
	private DriveInterfaceType interfaceType;
	private long usableCapacity;
	private DriveStatus status;
	private boolean hotSpare;

	public boolean getAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public DriveType getPhyDriveType() {
		return phyDriveType;
	}

	public void setPhyDriveType(DriveType phyDriveType) {
		this.phyDriveType = phyDriveType;
	}

	public DriveMediaType getDriveMediaType() {
		return driveMediaType;
	}

	public void setDriveMediaType(DriveMediaType driveMediaType) {
		this.driveMediaType = driveMediaType;
	}

	public Location getPhysicalLocation() {
		return physicalLocation;
	}

	public void setPhysicalLocation(Location physicalLocation) {
		this.physicalLocation = physicalLocation;
	}

	public DriveRef getDriveRef() {
		return driveRef;
	}

	public void setDriveRef(DriveRef driveRef) {
		this.driveRef = driveRef;
	}

	public VolumeGroupRef getCurrentVolumeGroupRef() {
		return currentVolumeGroupRef;
	}

	public void setCurrentVolumeGroupRef(VolumeGroupRef currentVolumeGroupRef) {
		this.currentVolumeGroupRef = currentVolumeGroupRef;
	}

	public DriveInterfaceType getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(DriveInterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}

	public long getUsableCapacity() {
		return usableCapacity;
	}

	public void setUsableCapacity(long usableCapacity) {
		this.usableCapacity = usableCapacity;
	}

	public DriveStatus getStatus() {
		return status;
	}

	public void setStatus(DriveStatus status) {
		this.status = status;
	}

	public boolean getHotSpare() {
		return hotSpare;
	}

	public void setHotSpare(boolean hotSpare) {
		this.hotSpare = hotSpare;
	}
}
