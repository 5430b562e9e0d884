/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Volume (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Volume extends devmgr.versioned.jrpc.XDRType {
	private VolumeRef volumeRef;
	private VolumeGroupRef volumeGroupRef;
	private ControllerRef currentManager;
	private VolumePiece[] pieces = new VolumePiece[0];

	public VolumeRef getVolumeRef() {
		return volumeRef;
	}

	public void setVolumeRef(VolumeRef volumeRef) {
		this.volumeRef = volumeRef;
	}

	public VolumeGroupRef getVolumeGroupRef() {
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) {
		this.volumeGroupRef = volumeGroupRef;
	}

	public ControllerRef getCurrentManager() {
		return currentManager;
	}

	public void setCurrentManager(ControllerRef currentManager) {
		this.currentManager = currentManager;
	}

	public VolumePiece[] getPieces() {
		return pieces;
	}

	public void setPieces(VolumePiece[] pieces) {
		this.pieces = pieces;
	}
}
