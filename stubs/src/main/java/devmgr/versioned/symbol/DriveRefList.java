/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.DriveRefList (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class DriveRefList extends devmgr.versioned.jrpc.XDRType {
	private DriveRef[] driveRef = new DriveRef[0];

	public DriveRef[] getDriveRef() {
		return driveRef;
	}

	public void setDriveRef(DriveRef[] driveRef) {
		this.driveRef = driveRef;
	}
}
