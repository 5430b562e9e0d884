/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.SYMbolAPIClientV1 (the real SDK cannot be had).
 * Talks TCP to the address and port it is given: each procedure sends {procedure number, request, auth token}
 * as one serialized object and reads one reply object; an RPCError reply is thrown.
 */
package devmgr.versioned.symbol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.jrpc.XDRType;

public class SYMbolAPIClientV1 {
	/** Procedure number of getIscsiSessions (its number is not visible in the project's code). */
	public static final int PROC_GET_ISCSI_SESSIONS = 235;

	private final Socket socket;
	private final ObjectOutputStream out;
	private ObjectInputStream in;
	private SYMbolAuthGenerator authGenerator;

	public SYMbolAPIClientV1(InetAddress address, int port, boolean keepAlive) throws IOException {
		socket = new Socket();
		socket.setKeepAlive(keepAlive);
		socket.connect(new InetSocketAddress(address, port), 5000);
		socket.setSoTimeout(30000);
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
	}

	public void setTimeout(int seconds) throws IOException {
		socket.setSoTimeout(seconds * 1000);
	}

	public void close() throws IOException {
		socket.close();
	}

	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	public void setAuthGenerator(SYMbolAuthGenerator authGenerator) {
		this.authGenerator = authGenerator;
	}

	/** Generic call: the reply is copied into response. */
	public void call(int proc, XDRType request, XDRType response) throws RPCError, IOException {
		Object reply = invoke(proc, request);
		try {
			for (Class<?> c = response.getClass(); c != XDRType.class; c = c.getSuperclass()) {
				for (java.lang.reflect.Field field : c.getDeclaredFields()) {
					if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && c.isInstance(reply)) {
						field.setAccessible(true);
						field.set(response, field.get(reply));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RPCError("SYSTEM_ERROR");
		}
	}

	private synchronized Object invoke(int proc, XDRType request) throws RPCError, IOException {
		out.writeObject(new Object[] { proc, request, authGenerator == null ? null : authGenerator.getToken() });
		out.flush();
		out.reset();
		try {
			if (in == null) {
				in = new ObjectInputStream(socket.getInputStream());
			}
			Object reply = in.readObject();
			if (reply instanceof RPCError) {
				throw (RPCError) reply;
			}
			return reply;
		} catch (SocketTimeoutException e) {
			throw new RPCError("TIMEOUT");
		} catch (ClassNotFoundException e) {
			throw new RPCError("SYSTEM_ERROR");
		}
	}

	public DiscoveryResponse discoverControllers() throws RPCError, IOException {
		return (DiscoveryResponse) invoke(1, null);
	}

	public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException {
		return (ReturnCode) invoke(2, descriptor);
	}

	public ReturnCode setSAUserLabel(UserAssignedLabel label) throws RPCError, IOException {
		return (ReturnCode) invoke(27, label);
	}

	public ReturnCode startSAIdentification() throws RPCError, IOException {
		return (ReturnCode) invoke(32, null);
	}

	public ReturnCode startDriveIdentification(DriveRefList drives) throws RPCError, IOException {
		return (ReturnCode) invoke(33, drives);
	}

	public ReturnCode stopIdentification() throws RPCError, IOException {
		return (ReturnCode) invoke(34, null);
	}

	public HostInterfaceList getControllerHostInterfaces() throws RPCError, IOException {
		return (HostInterfaceList) invoke(39, null);
	}

	public ObjectBundle getObjectGraph() throws RPCError, IOException {
		return (ObjectBundle) invoke(40, null);
	}

	public SAData getSAData() throws RPCError, IOException {
		return (SAData) invoke(43, null);
	}

	public ChangeState getChangeState(ChangeQueryDescriptor descriptor) throws RPCError, IOException {
		return (ChangeState) invoke(48, descriptor);
	}

	public MelExtent getMelExtent() throws RPCError, IOException {
		return (MelExtent) invoke(51, null);
	}

	public MelEntryList getMelEntries(MelExtent extent) throws RPCError, IOException {
		return (MelEntryList) invoke(52, extent);
	}

	public ReturnCode setSAPassword(EncryptedPassword password) throws RPCError, IOException {
		return (ReturnCode) invoke(56, password);
	}

	public ReturnCode setIscsiInterfaceProperties(IscsiInterfacePropertiesUpdateDescriptor descriptor)
			throws RPCError, IOException {
		return (ReturnCode) invoke(196, descriptor);
	}

	public ReturnCode setTargetProperties(TargetPropertiesUpdateDescriptor descriptor) throws RPCError, IOException {
		return (ReturnCode) invoke(197, descriptor);
	}

	public ReturnCode setEthernetInterfaceProperties(EthernetInterfacePropertiesUpdateDescriptor descriptor)
			throws RPCError, IOException {
		return (ReturnCode) invoke(407, descriptor);
	}

	public ReturnCode setControllerProperties(ControllerPropertiesUpdateDescriptor descriptor)
			throws RPCError, IOException {
		return (ReturnCode) invoke(409, descriptor);
	}

	public ReturnCode setControllerToServiceMode(ControllerRef controller) throws RPCError, IOException {
		return (ReturnCode) invoke(252, controller);
	}

	public IscsiSessionList getIscsiSessions(GetIscsiSessionsFilter filter) throws RPCError, IOException {
		return (IscsiSessionList) invoke(PROC_GET_ISCSI_SESSIONS, filter);
	}
}
