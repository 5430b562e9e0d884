/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.AuthMethodTypeData (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class AuthMethodTypeData extends devmgr.versioned.jrpc.XDRType {
	private AuthenticationMethod authMethod;
	private EncryptedPassword[] chapSecret = new EncryptedPassword[0];

	public AuthenticationMethod getAuthMethod() {
		return authMethod;
	}

	public void setAuthMethod(AuthenticationMethod authMethod) {
		this.authMethod = authMethod;
	}

	public EncryptedPassword[] getChapSecret() {
		return chapSecret;
	}

	public void setChapSecret(EncryptedPassword[] chapSecret) {
		this.chapSecret = chapSecret;
	}
}
