/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.DriveInterfaceType (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class DriveInterfaceType extends devmgr.versioned.jrpc.XDRType {
	private String driveType;

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}
}
