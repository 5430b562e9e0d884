/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.PICapabilities (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class PICapabilities extends devmgr.versioned.jrpc.XDRType {
	private boolean protectionInformationCapable;

	public boolean getProtectionInformationCapable() {
		return protectionInformationCapable;
	}

	public void setProtectionInformationCapable(boolean protectionInformationCapable) {
		this.protectionInformationCapable = protectionInformationCapable;
	}
}
