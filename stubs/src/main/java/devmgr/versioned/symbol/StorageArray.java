/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.StorageArray (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class StorageArray extends devmgr.versioned.jrpc.XDRType {
	private SAData saData;
	private CompatibleFirmware[] compatibility = new CompatibleFirmware[0];
	private FeatureState[] featureState = new FeatureState[0];
	private VolumeUsageHint[] usageHints = new VolumeUsageHint[0];
	private FeatureParams featureParameters;

	public StorageArray() {
	}

	public StorageArray(StorageArray other) {
		this.saData = other.saData;
		this.compatibility = other.compatibility;
		this.featureState = other.featureState;
		this.usageHints = other.usageHints;
		this.featureParameters = other.featureParameters;
	}

	public SAData getSaData() {
		return saData;
	}

	public void setSaData(SAData saData) {
		this.saData = saData;
	}

	public CompatibleFirmware[] getCompatibility() {
		return compatibility;
	}

	public void setCompatibility(CompatibleFirmware[] compatibility) {
		this.compatibility = compatibility;
	}

	public FeatureState[] getFeatureState() {
		return featureState;
	}

	public void setFeatureState(FeatureState[] featureState) {
		this.featureState = featureState;
	}

	public VolumeUsageHint[] getUsageHints() {
		return usageHints;
	}

	public void setUsageHints(VolumeUsageHint[] usageHints) {
		this.usageHints = usageHints;
	}

	public FeatureParams getFeatureParameters() {
		return featureParameters;
	}

	public void setFeatureParameters(FeatureParams featureParameters) {
		this.featureParameters = featureParameters;
	}
}
