/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ObjectBundle (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ObjectBundle extends devmgr.versioned.jrpc.XDRType {
	private long configGeneration;
	private StorageArray sa;
	private Controller[] controller = new Controller[0];
	private Volume[] volume = new Volume[0];
	private VolumeGroup[] volumeGroup = new VolumeGroup[0];
	private FreeExtent[] freeExtent = new FreeExtent[0];
	private Drive[] drive = new Drive[0];
	private Tray[] tray = new Tray[0];
	private ComponentBundle componentBundle;
	private StoragePoolBundle storagePoolBundle;

	public long getConfigGeneration() {
		return configGeneration;
	}

	public void setConfigGeneration(long configGeneration) {
		this.configGeneration = configGeneration;
	}

	public StorageArray getSa() {
		return sa;
	}

	public void setSa(StorageArray sa) {
		this.sa = sa;
	}

	public Controller[] getController() {
		return controller;
	}

	public void setController(Controller[] controller) {
		this.controller = controller;
	}

	public Volume[] getVolume() {
		return volume;
	}

	public void setVolume(Volume[] volume) {
		this.volume = volume;
	}

	public VolumeGroup[] getVolumeGroup() {
		return volumeGroup;
	}

	public void setVolumeGroup(VolumeGroup[] volumeGroup) {
		this.volumeGroup = volumeGroup;
	}

	public FreeExtent[] getFreeExtent() {
		return freeExtent;
	}

	public void setFreeExtent(FreeExtent[] freeExtent) {
		this.freeExtent = freeExtent;
	}

	public Drive[] getDrive() {
		return drive;
	}

	public void setDrive(Drive[] drive) {
		this.drive = drive;
	}

	public Tray[] getTray() {
		return tray;
	}

	public void setTray(Tray[] tray) {
		this.tray = tray;
	}

	public ComponentBundle getComponentBundle() {
		return componentBundle;
	}

	public void setComponentBundle(ComponentBundle componentBundle) {
		this.componentBundle = componentBundle;
	}

	public StoragePoolBundle getStoragePoolBundle() {
		return storagePoolBundle;
	}

	public void setStoragePoolBundle(StoragePoolBundle storagePoolBundle) {
		this.storagePoolBundle = storagePoolBundle;
	}
}
