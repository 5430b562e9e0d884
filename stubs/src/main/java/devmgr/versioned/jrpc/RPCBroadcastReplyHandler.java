/*
 * Stand-in for the vendor's SYMbol SDK interface devmgr.versioned.jrpc.RPCBroadcastReplyHandler
 * (the real SDK cannot be had).
 */
package devmgr.versioned.jrpc;

import java.net.InetAddress;

public interface RPCBroadcastReplyHandler {
	void processReply(InetAddress sender, XDRType reply);
}
