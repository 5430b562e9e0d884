/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.DriveFirmwareStatus (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class DriveFirmwareStatus extends devmgr.versioned.jrpc.XDRType {
	private DriveFwOverallStatus overallStatus;

	public DriveFwOverallStatus getOverallStatus() {
		return overallStatus;
	}

	public void setOverallStatus(DriveFwOverallStatus overallStatus) {
		this.overallStatus = overallStatus;
	}
}
