/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.IscsiPortName (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class IscsiPortName extends devmgr.versioned.jrpc.XDRType {
	private InitiatorSessionId initiatorSessionId;
	private short targetPortalGroupTag;

	public InitiatorSessionId getInitiatorSessionId() {
		return initiatorSessionId;
	}

	public void setInitiatorSessionId(InitiatorSessionId initiatorSessionId) {
		this.initiatorSessionId = initiatorSessionId;
	}

	public short getTargetPortalGroupTag() {
		return targetPortalGroupTag;
	}

	public void setTargetPortalGroupTag(short targetPortalGroupTag) {
		this.targetPortalGroupTag = targetPortalGroupTag;
	}
}
