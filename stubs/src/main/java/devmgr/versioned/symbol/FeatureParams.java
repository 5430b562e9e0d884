/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.FeatureParams (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class FeatureParams extends devmgr.versioned.jrpc.XDRType {
	private RedundancyMode redundancyMode;

	public RedundancyMode getRedundancyMode() {
		return redundancyMode;
	}

	public void setRedundancyMode(RedundancyMode redundancyMode) {
		this.redundancyMode = redundancyMode;
	}
}
