/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.jrpc.RPCError (the real SDK cannot be had).
 * An RPC failure; toString() gives the bare code ("TIMEOUT", "SYSTEM_ERROR", ...).
 */
package devmgr.versioned.jrpc;

public class RPCError extends Exception {
	private static final long serialVersionUID = 1L;

	public RPCError(String code) {
		super(code);
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
