/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.CompatibleFirmware (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class CompatibleFirmware extends devmgr.versioned.jrpc.XDRType {
	private byte[] fwVersion = new byte[0];
	private boolean compatible;

	public byte[] getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(byte[] fwVersion) {
		this.fwVersion = fwVersion;
	}

	public boolean getCompatible() {
		return compatible;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}
}
