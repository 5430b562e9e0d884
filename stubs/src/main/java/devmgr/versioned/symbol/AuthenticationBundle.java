/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.AuthenticationBundle (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class AuthenticationBundle extends devmgr.versioned.jrpc.XDRType {
	private AuthMethodTypeData[] authMethodData = new AuthMethodTypeData[0];

	public AuthMethodTypeData[] getAuthMethodData() {
		return authMethodData;
	}

	public void setAuthMethodData(AuthMethodTypeData[] authMethodData) {
		this.authMethodData = authMethodData;
	}
}
