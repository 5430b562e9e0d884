/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ScsiProtocolEndpoint (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ScsiProtocolEndpoint extends devmgr.versioned.jrpc.XDRType {
	private ScsiPortId initiatorId;
	private ScsiPortId targetId;

	public ScsiPortId getInitiatorId() {
		return initiatorId;
	}

	public void setInitiatorId(ScsiPortId initiatorId) {
		this.initiatorId = initiatorId;
	}

	public ScsiPortId getTargetId() {
		return targetId;
	}

	public void setTargetId(ScsiPortId targetId) {
		this.targetId = targetId;
	}
}
