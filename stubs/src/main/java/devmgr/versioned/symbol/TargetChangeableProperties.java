/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.TargetChangeableProperties (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class TargetChangeableProperties extends devmgr.versioned.jrpc.XDRType {
	private AuthenticationBundle[] configuredAuthMethods = new AuthenticationBundle[0];
	private ScsiAlias[] alias = new ScsiAlias[0];

	public AuthenticationBundle[] getConfiguredAuthMethods() {
		return configuredAuthMethods;
	}

	public void setConfiguredAuthMethods(AuthenticationBundle[] configuredAuthMethods) {
		this.configuredAuthMethods = configuredAuthMethods;
	}

	public ScsiAlias[] getAlias() {
		return alias;
	}

	public void setAlias(ScsiAlias[] alias) {
		this.alias = alias;
	}
}
