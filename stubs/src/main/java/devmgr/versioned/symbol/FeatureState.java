/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.FeatureState (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class FeatureState extends devmgr.versioned.jrpc.XDRType {
	private FeatureId featureId;
	private boolean isEnabled;

	public FeatureId getFeatureId() {
		return featureId;
	}

	public void setFeatureId(FeatureId featureId) {
		this.featureId = featureId;
	}

	public boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
