/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.SAData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class SAData extends devmgr.versioned.jrpc.XDRType {
	private SAIdentifier saId;
	private long bootTime;
	private String managementClassName;
	private byte[] fwVersion = new byte[0];
	private String nvsramVersion;
	private byte[] appVersion = new byte[0];
	private byte[] bootVersion = new byte[0];
	private UserAssignedLabel storageArrayLabel;
	private boolean needsAttention;
	private boolean fixing;

	public SAIdentifier getSaId() {
		return saId;
	}

	public void setSaId(SAIdentifier saId) {
		this.saId = saId;
	}

	public long getBootTime() {
		return bootTime;
	}

	public void setBootTime(long bootTime) {
		this.bootTime = bootTime;
	}

	public String getManagementClassName() {
		return managementClassName;
	}

	public void setManagementClassName(String managementClassName) {
		this.managementClassName = managementClassName;
	}

	public byte[] getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(byte[] fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getNvsramVersion() {
		return nvsramVersion;
	}

	public void setNvsramVersion(String nvsramVersion) {
		this.nvsramVersion = nvsramVersion;
	}

	public byte[] getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(byte[] appVersion) {
		this.appVersion = appVersion;
	}

	public byte[] getBootVersion() {
		return bootVersion;
	}

	public void setBootVersion(byte[] bootVersion) {
		this.bootVersion = bootVersion;
	}

	public UserAssignedLabel getStorageArrayLabel() {
		return storageArrayLabel;
	}

	public void setStorageArrayLabel(UserAssignedLabel storageArrayLabel) {
		this.storageArrayLabel = storageArrayLabel;
	}

	public boolean getNeedsAttention() {
		return needsAttention;
	}

	public void setNeedsAttention(boolean needsAttention) {
		this.needsAttention = needsAttention;
	}

	public boolean getFixing() {
		return fixing;
	}

	public void setFixing(boolean fixing) {
		this.fixing = fixing;
	}
}
