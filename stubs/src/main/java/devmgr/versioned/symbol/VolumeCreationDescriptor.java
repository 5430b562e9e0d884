/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumeCreationDescriptor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VolumeCreationDescriptor extends devmgr.versioned.jrpc.XDRType {
	private VolumeCandidate candidate;
	private long capacity;
	private UserAssignedLabel label;
	private UserAssignedLabel volumeGroupLabel;
	private ControllerRef manager;
	private int segmentSize;
	private int readAhead;
	private boolean writeZeros;
	private boolean noMapping;
	private ProtectionType protectionType;

	public VolumeCandidate getCandidate() {
		return candidate;
	}

	public void setCandidate(VolumeCandidate candidate) {
		this.candidate = candidate;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public UserAssignedLabel getLabel() {
		return label;
	}

	public void setLabel(UserAssignedLabel label) {
		this.label = label;
	}

	public UserAssignedLabel getVolumeGroupLabel() {
		return volumeGroupLabel;
	}

	public void setVolumeGroupLabel(UserAssignedLabel volumeGroupLabel) {
		this.volumeGroupLabel = volumeGroupLabel;
	}

	public ControllerRef getManager() {
		return manager;
	}

	public void setManager(ControllerRef manager) {
		this.manager = manager;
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

	public boolean getWriteZeros() {
		return writeZeros;
	}

	public void setWriteZeros(boolean writeZeros) {
		this.writeZeros = writeZeros;
	}

	public boolean getNoMapping() {
		return noMapping;
	}

	public void setNoMapping(boolean noMapping) {
		this.noMapping = noMapping;
	}

	public ProtectionType getProtectionType() {
		return protectionType;
	}

	public void setProtectionType(ProtectionType protectionType) {
		this.protectionType = protectionType;
	}
}
