/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TrayAttribute (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TrayAttribute extends devmgr.versioned.jrpc.XDRType {
	private TrayAttributeId attributeId;
	private TrayAttributeValue attributeValue;

	public TrayAttributeId getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(TrayAttributeId attributeId) {
		this.attributeId = attributeId;
	}

	public TrayAttributeValue getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(TrayAttributeValue attributeValue) {
		this.attributeValue = attributeValue;
	}
}
