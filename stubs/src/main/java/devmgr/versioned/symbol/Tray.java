/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Tray (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Tray extends devmgr.versioned.jrpc.XDRType {
	private TrayRef trayRef;
	private TrayType type;
	private int trayId;
	private String serialNumber;
	private String partNumber;
	private TrayAttribute[] trayAttributes = new TrayAttribute[0];
	private int numControllerSlots;
	private int numDriveSlots;

	public TrayRef getTrayRef() {
		return trayRef;
	}

	public void setTrayRef(TrayRef trayRef) {
		this.trayRef = trayRef;
	}

	public TrayType getType() {
		return type;
	}

	public void setType(TrayType type) {
		this.type = type;
	}

	public int getTrayId() {
		return trayId;
	}

	public void setTrayId(int trayId) {
		this.trayId = trayId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public TrayAttribute[] getTrayAttributes() {
		return trayAttributes;
	}

	public void setTrayAttributes(TrayAttribute[] trayAttributes) {
		this.trayAttributes = trayAttributes;
	}

	public int getNumControllerSlots() {
		return numControllerSlots;
	}

	public void setNumControllerSlots(int numControllerSlots) {
		this.numControllerSlots = numControllerSlots;
	}

	public int getNumDriveSlots() {
		return numDriveSlots;
	}

	public void setNumDriveSlots(int numDriveSlots) {
		this.numDriveSlots = numDriveSlots;
	}
}
