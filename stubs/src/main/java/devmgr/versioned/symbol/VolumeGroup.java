/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumeGroup (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VolumeGroup extends devmgr.versioned.jrpc.XDRType {
	private VolumeGroupRef volumeGroupRef;

	public VolumeGroupRef getVolumeGroupRef() {
		return volumeGroupRef;
	}

	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) {
		this.volumeGroupRef = volumeGroupRef;
	}
}
