/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Target (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Target extends devmgr.versioned.jrpc.XDRType {
	private NodeName nodeName;
	private ScsiAlias alias;
	private AuthenticationBundle configuredAuthMethods;
	private TargetRef targetRef;

	public NodeName getNodeName() {
		return nodeName;
	}

	public void setNodeName(NodeName nodeName) {
		this.nodeName = nodeName;
	}

	public ScsiAlias getAlias() {
		return alias;
	}

	public void setAlias(ScsiAlias alias) {
		this.alias = alias;
	}

	public AuthenticationBundle getConfiguredAuthMethods() {
		return configuredAuthMethods;
	}

	public void setConfiguredAuthMethods(AuthenticationBundle configuredAuthMethods) {
		this.configuredAuthMethods = configuredAuthMethods;
	}

	public TargetRef getTargetRef() {
		return targetRef;
	}

	public void setTargetRef(TargetRef targetRef) {
		this.targetRef = targetRef;
	}
}
