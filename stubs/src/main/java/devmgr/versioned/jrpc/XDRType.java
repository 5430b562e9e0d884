/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.jrpc.XDRType (the real SDK cannot be had).
 * Every value sent over the stand-in transport is a serializable XDRType.
 */
package devmgr.versioned.jrpc;

import java.io.Serializable;

public abstract class XDRType implements Serializable {
	private static final long serialVersionUID = 1L;
}
