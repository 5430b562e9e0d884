/*
 * Array stand-in: a program that holds one or more simulated MD-series arrays (SimArray) in memory and
 * serves them the way the vendor's controllers do, for the SYMbol SDK stand-in in stubs/devmgr:
 * TCP port 2463 (one serialized {procedure, request, auth token} per call, one reply) and UDP port 2463
 * (broadcast discovery) on each controller's management address (127.0.0.0/8 addresses), and a small
 * line protocol on each iSCSI host port (TCP 3260 by default) for the iscsiadm stand-in in stubs/bin:
 * "SENDTARGETS", "LOGIN <target> <initiator> <chap secret or ->" and "LOGOUT <session id>".
 * It also plays the host agent (the SM agent) on TCP 127.0.0.1:2463 (property agent): its discoverControllers
 * lists the controllers of each array that has an iSCSI session from this host; after bindToController it
 * serves that array.
 * Start: java arraysim.ArraySimulator stubs/arrays.properties
 */
package arraysim;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.*;

public class ArraySimulator {
	public static final int SYMBOL_PORT = 2463;

	public final List<SimArray> arrays = new ArrayList<SimArray>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final java.util.Map<String, ServerSocket> portals = new java.util.HashMap<String, ServerSocket>();

	public static void main(String[] args) throws IOException, InterruptedException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/arrays.properties")) {
			props.load(in);
		}
		ArraySimulator simulator = start(props);
		for (SimArray array : simulator.arrays) {
			for (int c = 0; c < array.controllers().length; c++) {
				System.out.println("array " + array.getName() + " controller " + c + " at " + array.address(c).getHostAddress());
			}
		}
		Thread.sleep(Long.MAX_VALUE); // serve until stopped
	}

	/** Builds the arrays the properties describe and starts serving them. */
	public static ArraySimulator start(Properties props) throws IOException {
		ArraySimulator simulator = new ArraySimulator();
		String[] ids = props.getProperty("arrays", "").split(",");
		for (int i = 0; i < ids.length; i++) {
			SimArray array = new SimArray(ids[i].trim(), i + 1, props);
			simulator.arrays.add(array);
			for (int c = 0; c < array.controllers().length; c++) {
				simulator.listeners.add(simulator.new Listener(array, c, array.address(c)));
			}
		}
		simulator.servePortals();
		String agent = props.getProperty("agent", "127.0.0.1");
		if (!agent.isEmpty()) {
			simulator.listeners.add(simulator.new Listener(null, -1, InetAddress.getByName(agent)));
		}
		return simulator;
	}

	public synchronized void stop() {
		for (Listener listener : listeners) {
			listener.close();
		}
		for (ServerSocket portal : portals.values()) {
			try {
				portal.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Listens on every iSCSI host port's address and TCP port; stops listening where a port moved away. */
	synchronized void servePortals() throws IOException {
		java.util.Map<String, SimArray> wanted = new java.util.HashMap<String, SimArray>();
		for (SimArray array : arrays) {
			for (IscsiInterface port : array.iscsiPorts()) {
				wanted.put(SimArray.portal(port), array);
			}
		}
		for (String key : new ArrayList<String>(portals.keySet())) {
			if (!wanted.containsKey(key)) {
				portals.remove(key).close();
			}
		}
		for (String key : wanted.keySet()) {
			if (!portals.containsKey(key)) {
				String[] at = key.split(":");
				ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(InetAddress.getByName(at[0]), Integer.parseInt(at[1])));
				portals.put(key, server);
				SimArray array = wanted.get(key);
				daemon(() -> {
					while (!server.isClosed()) {
						try {
							Socket socket = server.accept();
							daemon(() -> servePortal(array, socket));
						} catch (IOException e) {
							return;
						}
					}
				});
			}
		}
	}

	/** One exchange of the iSCSI line protocol. */
	private void servePortal(SimArray array, Socket socket) {
		// Each connection here carries one text request and one text reply, then closes, while a
		// LOGIN session stays in array.sessions until a LOGOUT arrives on a separate connection. A
		// real iSCSI target speaks binary PDUs, and its session lives on the TCP connection the
		// login used.
		try (Socket s = socket) {
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
			java.io.PrintWriter out = new java.io.PrintWriter(s.getOutputStream(), true);
			String[] request = in.readLine().trim().split(" ");
			if (request[0].equals("SENDTARGETS")) {
				synchronized (array) {
					for (IscsiInterface port : array.iscsiPorts()) {
						out.println(SimArray.portal(port) + ",1 " + array.targetName());
					}
				}
			} else if (request[0].equals("LOGIN")) {
				SimArray.Session session = array.login(request[1], request[2], request[3].equals("-") ? "" : request[3], s);
				out.println(session == null ? "AUTHFAIL" : "OK " + session.id);
			} else if (request[0].equals("LOGOUT")) {
				out.println(array.logout(Integer.parseInt(request[1])) ? "OK" : "NOSESSION");
			}
		} catch (IOException | RuntimeException e) {
			// a broken request: the connection just closes
		}
	}

	public SimArray array(String id) {
		for (SimArray array : arrays) {
			if (array.id.equals(id)) {
				return array;
			}
		}
		return null;
	}

	/** TCP and UDP port 2463 on one address: a controller's management port. */
	class Listener {
		final SimArray array;
		final int controller;
		final ServerSocket tcp;
		final DatagramSocket udp;

		Listener(SimArray array, int controller, InetAddress address) throws IOException {
			this.array = array;
			this.controller = controller;
			tcp = new ServerSocket();
			tcp.setReuseAddress(true);
			tcp.bind(new InetSocketAddress(address, SYMBOL_PORT));
			udp = array == null ? null : new DatagramSocket(new InetSocketAddress(address, SYMBOL_PORT));
			daemon(() -> {
				while (!tcp.isClosed()) {
					try {
						Socket socket = tcp.accept();
						daemon(() -> serve(socket, new Session(array, controller)));
					} catch (IOException e) {
						return;
					}
				}
			});
			daemon(() -> {
				if (udp == null) {
					return;
				}
				byte[] buffer = new byte[512];
				while (!udp.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						udp.receive(packet);
						byte[] reply = { 0, 0, 0, 0 };
						udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					} catch (IOException e) {
						return;
					}
				}
			});
		}

		void close() {
			try {
				tcp.close();
			} catch (IOException e) {
				// already closed
			}
			if (udp != null) {
				udp.close();
			}
		}
	}

	static void daemon(Runnable body) {
		Thread thread = new Thread(body, "array stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** What one TCP connection is bound to. */
	static class Session {
		InetAddress client;
		SimArray array;
		int controller;
		final boolean agent;

		Session(SimArray array, int controller) {
			this.array = array;
			this.controller = controller;
			this.agent = array == null;
		}
	}

	private void serve(Socket socket, Session session) {
		session.client = socket.getInetAddress();
		try (Socket s = socket) {
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			while (true) {
				Object[] call = (Object[]) in.readObject();
				Object reply;
				try {
					reply = handle(session, (Integer) call[0], call[1], (byte[]) call[2]);
				} catch (RPCError e) {
					reply = e;
				}
				out.writeObject(reply);
				out.flush();
				out.reset();
			}
		} catch (IOException | ClassNotFoundException e) {
			// the client closed the connection
		}
	}

	static ReturnCode code(int value) {
		ReturnCode code = new ReturnCode();
		code.setValue(value);
		return code;
	}

	/** Answers one procedure from the bound array's state. */
	Object handle(Session session, int proc, Object request, byte[] token) throws RPCError, IOException {
		SimArray array = session.array;
		if (proc == 2) {
			return bind(session, (ControllerDescriptor) request);
		}
		if (session.agent && proc == 1) { // the host agent lists the arrays this host has iSCSI sessions with
			List<AccessibleController> found = new ArrayList<AccessibleController>();
			for (SimArray each : arrays) {
				synchronized (each) {
					for (int c = 0; c < each.controllers().length && !each.sessions.isEmpty(); c++) {
						AccessibleController accessible = new AccessibleController();
						accessible.setSaId(each.sa().getSaId());
						accessible.setThisController(each.controllers()[c].getControllerRef());
						found.add(accessible);
					}
				}
			}
			DiscoveryResponse response = new DiscoveryResponse();
			response.setResponseFromAgent(true);
			response.setControllers(found.toArray(new AccessibleController[0]));
			return response;
		}
		if (array == null) {
			throw new RPCError("NOT_BOUND");
		}
		try {
			synchronized (array) {
				switch (proc) {
				case 1: { // discoverControllers
					AccessibleController accessible = new AccessibleController();
					accessible.setSaId(array.sa().getSaId());
					accessible.setThisController(array.controllers()[session.controller].getControllerRef());
					DiscoveryResponse response = new DiscoveryResponse();
					response.setControllers(new AccessibleController[] { accessible });
					return response;
				}
				case 39: { // getControllerHostInterfaces
					HostInterfaceList list = new HostInterfaceList();
					list.setInterfaces(array.controllers()[session.controller].getHostInterfaces());
					return list;
				}
				case 40: // getObjectGraph
					return array.bundle;
				case 43: // getSAData
					return array.sa();
				case 48: { // getChangeState
					ChangeQueryDescriptor query = (ChangeQueryDescriptor) request;
					array.awaitChange(query.getLastKnown().getConfigGeneration(), query.getMaxWait());
					ChangeState state = new ChangeState();
					state.setConfigGeneration(array.generation());
					state.setLastCriticalMelSeqNumber(array.firstEvent + array.events.size() - 1);
					return state;
				}
				case 27: // setSAUserLabel
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					array.sa().setStorageArrayLabel((UserAssignedLabel) request);
					array.changed(10);
					return code(1);
				case 32: // startSAIdentification
				case 34: // stopIdentification
					array.identifying = proc == 32;
					array.identifiedDrives.clear();
					return code(1);
				case 33: // startDriveIdentification
					for (DriveRef drive : ((DriveRefList) request).getDriveRef()) {
						array.identifiedDrives.add(drive.getRefToken());
					}
					return code(1);
				case 51: { // getMelExtent
					MelExtent extent = new MelExtent();
					extent.setStartingSeqNum(array.firstEvent);
					extent.setEndingSeqNum(array.firstEvent + array.events.size() - 1);
					return extent;
				}
				case 52: { // getMelEntries: at most 64 entries from the extent's start
					MelExtent extent = (MelExtent) request;
					List<MelEntry> entries = new ArrayList<MelEntry>();
					for (long seq = Math.max(extent.getStartingSeqNum(), array.firstEvent); seq <= extent.getEndingSeqNum()
							&& seq - array.firstEvent < array.events.size() && entries.size() < 64; seq++) {
						entries.add(array.events.get((int) (seq - array.firstEvent)));
					}
					MelEntryList list = new MelEntryList();
					list.setEvents(entries.toArray(new MelEntry[0]));
					return list;
				}
				case 56: { // setSAPassword: the new password arrives encrypted under the current one
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					byte[] password = array.decrypt((EncryptedPassword) request);
					if (password == null) {
						return code(52);
					}
					array.password = UnicodeTranslator.getString(password);
					array.changed(10);
					return code(1);
				}
				case 197: { // setTargetProperties: alias and auth methods; the CHAP secret arrives encrypted under the array password
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					TargetChangeableProperties settings = ((TargetPropertiesUpdateDescriptor) request).getSettings();
					Target target = array.bundle.getStoragePoolBundle().getTarget()[0];
					if (given(settings.getAlias())) {
						target.setAlias(settings.getAlias()[0]);
					}
					if (given(settings.getConfiguredAuthMethods())) {
						String secret = "";
						for (AuthMethodTypeData method : settings.getConfiguredAuthMethods()[0].getAuthMethodData()) {
							if (method.getAuthMethod().getValue() == 4) {
								byte[] plain = array.decrypt(method.getChapSecret()[0]);
								if (plain == null) {
									return code(52);
								}
								secret = new String(plain);
							}
						}
						target.setConfiguredAuthMethods(settings.getConfiguredAuthMethods()[0]);
						array.chapSecret = secret;
					}
					array.changed(13);
					return code(1);
				}
				case 12: { // firmware download: one piece of an image for a controller
					FirmwareDownloadDescriptor piece = (FirmwareDownloadDescriptor) request;
					int c = array.controller(piece.getControllerRef());
					if (c < 0) {
						return code(32);
					}
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					if (piece.getOffset() == 0) {
						array.firmware.put(c, new java.io.ByteArrayOutputStream());
					}
					java.io.ByteArrayOutputStream image = array.firmware.get(c);
					if (image == null || image.size() != piece.getOffset()) {
						return code(19);
					}
					image.write(piece.getSegment());
					return code(image.size() == piece.getTotalSize() ? 66 : 1);
				}
				case 14: { // activate the controller's downloaded image: it reboots with the image's version
					int c = array.controller((ControllerRef) request);
					if (c < 0) {
						return code(32);
					}
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					java.io.ByteArrayOutputStream image = array.firmware.remove(c);
					byte[] version = array.sa().getFwVersion();
					if (image == null || image.size() < version.length || image.toByteArray()[0] == 0) {
						return code(231);
					}
					array.sa().setFwVersion(Arrays.copyOf(image.toByteArray(), version.length));
					array.sa().setBootTime(Math.max(System.currentTimeMillis() / 1000, array.sa().getBootTime() + 1));
					array.changed(8);
					return code(1);
				}
				case 252: { // setControllerToServiceMode
					int c = array.controller((ControllerRef) request);
					if (c < 0) {
						return code(32);
					}
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					if (array.controllers()[c].getStatus().getValue() == 5) {
						return code(260);
					}
					array.controllers()[c].getStatus().setValue(5);
					array.changed(8);
					return code(1);
				}
				case SYMbolAPIClientV1.PROC_GET_ISCSI_SESSIONS: {
					List<IscsiSession> sessions = new ArrayList<IscsiSession>();
					for (SimArray.Session s : array.sessions) {
						sessions.add(describe(s));
					}
					IscsiSessionList list = new IscsiSessionList();
					list.setSessions(sessions.toArray(new IscsiSession[0]));
					return list;
				}
				case 196: // setIscsiInterfaceProperties
					return array.authenticated(session.client, token) ? setIscsiPort(array, (IscsiInterfacePropertiesUpdateDescriptor) request) : code(30);
				case 407: // setEthernetInterfaceProperties
					return array.authenticated(session.client, token) ? setEthernetPort(array, (EthernetInterfacePropertiesUpdateDescriptor) request) : code(30);
				case 409: { // setControllerProperties: default routers
					if (!array.authenticated(session.client, token)) {
						return code(30);
					}
					ControllerPropertiesUpdateDescriptor descriptor = (ControllerPropertiesUpdateDescriptor) request;
					int c = array.controller(descriptor.getController());
					if (c < 0) {
						return code(32);
					}
					Controller controller = array.controllers()[c];
					ControllerChangeableProperties settings = descriptor.getSettings();
					if (given(settings.getIpv4DefaultRouterAddress())) {
						controller.getNetworkSettings().setIpv4DefaultRouterAddress(settings.getIpv4DefaultRouterAddress()[0]);
						controller.getNetInterfaces()[0].getEthernet().setGatewayIp(SimArray.toInt(settings.getIpv4DefaultRouterAddress()[0].getValue()));
					}
					if (given(settings.getIpv6DefaultRouterAddress())) {
						controller.getNetworkSettings().setIpv6DefaultRouterAddress(settings.getIpv6DefaultRouterAddress()[0]);
					}
					array.changed(8);
					return code(1);
				}
				default:
					break;
				}
			}
		} catch (InterruptedException e) {
			throw new RPCError("INTERRUPTED");
		}
		throw new RPCError("PROC_UNAVAIL");
	}

	/** An iSCSI session as the array reports it: the local ends are the array's (its portal, its target port
	 * group), the remote ends the host's (its address, its TCP port in network byte order, its ISID). */
	private static IscsiSession describe(SimArray.Session s) {
		IscsiConnectionId id = new IscsiConnectionId();
		id.setValue(s.id);
		TcpEndpointPair tcp = new TcpEndpointPair();
		tcp.setLocalEndpoint(endpoint(s.portalAddress, s.portalPort));
		tcp.setRemoteEndpoint(endpoint(s.initiatorAddress, ((s.initiatorPort & 0xff) << 8) | (s.initiatorPort >> 8 & 0xff)));
		IscsiConnection connection = new IscsiConnection();
		connection.setConnectionId(id);
		connection.setEndpoints(tcp);
		IscsiPortName target = new IscsiPortName();
		target.setTargetPortalGroupTag(s.portalGroupTag);
		ScsiPortId targetId = new ScsiPortId();
		targetId.setIscsiPortName(target);
		ScsiProtocolEndpoint local = new ScsiProtocolEndpoint();
		local.setTargetId(targetId);
		InitiatorSessionId isid = new InitiatorSessionId();
		isid.setValue(new byte[] { 0x40, 0, 0x01, 0x37, (byte) (s.id >> 8), (byte) s.id });
		IscsiPortName initiator = new IscsiPortName();
		initiator.setInitiatorSessionId(isid);
		ScsiPortId initiatorId = new ScsiPortId();
		initiatorId.setIscsiPortName(initiator);
		ScsiProtocolEndpoint remote = new ScsiProtocolEndpoint();
		remote.setInitiatorId(initiatorId);
		ScsiEndpointPair pair = new ScsiEndpointPair();
		pair.setLocalEndpoint(local);
		pair.setRemoteEndpoint(remote);
		IscsiSession session = new IscsiSession();
		session.setConnections(new IscsiConnection[] { connection });
		session.setEndpoints(pair);
		return session;
	}

	private static TcpProtocolEndpoint endpoint(InetAddress address, int port) {
		IpAddress ip = new IpAddress();
		if (address.getAddress().length == 4) {
			IpV4Address v4 = new IpV4Address();
			v4.setValue(address.getAddress());
			ip.setIpv4Address(v4);
		} else {
			IpV6Address v6 = new IpV6Address();
			v6.setValue(address.getAddress());
			ip.setIpv6Address(v6);
		}
		TcpProtocolEndpoint endpoint = new TcpProtocolEndpoint();
		endpoint.setIpAddress(ip);
		endpoint.setTcpPort(port);
		return endpoint;
	}

	/** True when an optional update field (a length-1 array) carries a value. */
	static boolean given(Object field) {
		return field != null && java.lang.reflect.Array.getLength(field) > 0 && java.lang.reflect.Array.get(field, 0) != null;
	}

	private ReturnCode setEthernetPort(SimArray array, EthernetInterfacePropertiesUpdateDescriptor descriptor) throws IOException {
		Controller[] controllers = array.controllers();
		for (int c = 0; c < controllers.length; c++) {
			EthernetInterface eth = controllers[c].getNetInterfaces()[0].getEthernet();
			if (!Arrays.equals(eth.getInterfaceRef().getRefToken(), descriptor.getEthernetInterface().getRefToken())) {
				continue;
			}
			EthernetInterfaceChangeableProperties settings = descriptor.getSettings();
			if (given(settings.getIpv4Enabled())) {
				eth.setIpv4Enabled(settings.getIpv4Enabled()[0]);
			}
			if (given(settings.getIpv6Enabled())) {
				eth.setIpv6Enabled(settings.getIpv6Enabled()[0]);
			}
			if (given(settings.getIpv4AddressConfigMethod())) {
				eth.setIpv4AddressConfigMethod(settings.getIpv4AddressConfigMethod()[0]);
			}
			if (given(settings.getIpv4Address())) {
				eth.setIpv4Address(settings.getIpv4Address()[0]);
				eth.setIp(SimArray.toInt(settings.getIpv4Address()[0].getValue()));
			}
			if (given(settings.getIpv4SubnetMask())) {
				eth.setIpv4SubnetMask(settings.getIpv4SubnetMask()[0]);
				eth.setSubnetMask(SimArray.toInt(settings.getIpv4SubnetMask()[0].getValue()));
			}
			if (given(settings.getIpv6AddressConfigMethod())) {
				eth.setIpv6AddressConfigMethod(settings.getIpv6AddressConfigMethod()[0]);
			}
			if (given(settings.getIpv6PortStaticRoutableAddress())) {
				eth.setIpv6PortRoutableAddresses(settings.getIpv6PortStaticRoutableAddress());
			}
			array.changed(15);
			moveListener(array, c);
			return code(1);
		}
		return code(300);
	}

	/** A management address that changed moves the controller's listener to the new address. */
	private void moveListener(SimArray array, int controller) throws IOException {
		for (int i = 0; i < listeners.size(); i++) {
			Listener listener = listeners.get(i);
			if (listener.array == array && listener.controller == controller
					&& !listener.tcp.getInetAddress().equals(array.address(controller))) {
				listener.close();
				listeners.set(i, new Listener(array, controller, array.address(controller)));
			}
		}
	}

	private ReturnCode setIscsiPort(SimArray array, IscsiInterfacePropertiesUpdateDescriptor descriptor) throws IOException {
		for (Controller controller : array.controllers()) {
			for (IOInterfaceTypeData host : controller.getHostInterfaces()) {
				IscsiInterface iscsi = host.getIscsi();
				if (iscsi == null || !Arrays.equals(iscsi.getInterfaceRef().getRefToken(), descriptor.getIscsiInterface().getRefToken())) {
					continue;
				}
				IscsiInterfaceChangeableProperties settings = descriptor.getSettings();
				IpV4AddressData v4 = iscsi.getIpv4Data().getIpv4AddressData();
				InternetProtocolV6Data v6 = iscsi.getIpv6Data();
				if (given(settings.getTcpListenPort())) {
					iscsi.setTcpListenPort(settings.getTcpListenPort()[0]);
				}
				if (given(settings.getIpv4Enabled())) {
					iscsi.setIpv4Enabled(settings.getIpv4Enabled()[0]);
				}
				if (given(settings.getIpv6Enabled())) {
					iscsi.setIpv6Enabled(settings.getIpv6Enabled()[0]);
				}
				if (given(settings.getIpv4AddressConfigMethod())) {
					iscsi.getIpv4Data().setIpv4AddressConfigMethod(settings.getIpv4AddressConfigMethod()[0]);
				}
				if (given(settings.getIpv4Address())) {
					v4.setIpv4Address(settings.getIpv4Address()[0]);
				}
				if (given(settings.getIpv4SubnetMask())) {
					v4.setIpv4SubnetMask(settings.getIpv4SubnetMask()[0]);
				}
				if (given(settings.getIpv4GatewayAddress())) {
					v4.setIpv4GatewayAddress(settings.getIpv4GatewayAddress()[0]);
				}
				if (given(settings.getIpv6AddressConfigMethod())) {
					v6.setIpv6AddressConfigMethod(settings.getIpv6AddressConfigMethod()[0]);
				}
				if (given(settings.getIpv6RoutableAddresses())) {
					v6.setIpv6RoutableAddresses(settings.getIpv6RoutableAddresses()[0].getValue());
				}
				if (given(settings.getIpv6PortRouterAddress())) {
					v6.setIpv6PortRouterAddress(settings.getIpv6PortRouterAddress()[0]);
				}
				if (given(settings.getMaximumInterfaceSpeed())) {
					iscsi.getInterfaceData().getEthernetData().setMaximumInterfaceSpeed(settings.getMaximumInterfaceSpeed()[0]);
				}
				array.changed(15);
				servePortals();
				return code(1);
			}
		}
		return code(300);
	}

	private ReturnCode bind(Session session, ControllerDescriptor descriptor) {
		for (SimArray array : arrays) {
			int c = array.controller(descriptor.getControllerRef());
			if (c >= 0 && Arrays.equals(array.sa().getSaId().getWorldWideName(), descriptor.getSaId().getWorldWideName())) {
				session.array = array;
				session.controller = c;
				return code(1);
			}
		}
		return code(32);
	}
}
