/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.jrpc.RPCClientBroadcast (the real SDK cannot be had).
 * Sends one UDP datagram (program, version, procedure) to each address of the system property
 * symbol.broadcast.addresses (comma separated, default 127.0.0.1) and hands every reply to the handler
 * until the timeout runs out.
 */
package devmgr.versioned.jrpc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class RPCClientBroadcast {
	private final int prog;
	private final int vers;
	private final int port;
	private final DatagramSocket socket;
	private int timeoutSeconds = 5;

	public RPCClientBroadcast(int prog, int vers, int port) throws IOException {
		this.prog = prog;
		this.vers = vers;
		this.port = port;
		this.socket = new DatagramSocket();
	}

	public void setTimeout(int seconds) throws IOException {
		timeoutSeconds = seconds;
	}

	public void broadcast(int proc, XDRType args, XDRType result, RPCBroadcastReplyHandler handler)
			throws RPCError, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(prog);
		out.writeInt(vers);
		out.writeInt(proc);
		byte[] request = bytes.toByteArray();
		for (String address : System.getProperty("symbol.broadcast.addresses", "127.0.0.1").split(",")) {
			socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address.trim()), port));
		}
		long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
		byte[] buffer = new byte[512];
		while (true) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return;
			}
			socket.setSoTimeout((int) left);
			DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(reply);
			} catch (SocketTimeoutException e) {
				return;
			}
			handler.processReply(reply.getAddress(), result);
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
