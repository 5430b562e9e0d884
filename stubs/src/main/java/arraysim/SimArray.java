/*
 * Array stand-in: one simulated MD-series storage array, held in memory as the SYMbol object graph
 * the vendor's controllers would report. Built from a properties file (see stubs/arrays.properties);
 * whatever the file leaves out gets a plain default. Every change bumps the config generation and
 * adds an event to the array's event log.
 */
package arraysim;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import devmgr.versioned.sam.security.PBE;
import devmgr.versioned.symbol.*;

public class SimArray {
	public final String id;
	private final int index;
	public final ObjectBundle bundle = new ObjectBundle();
	public final List<MelEntry> events = new ArrayList<MelEntry>();
	/** The sequence number of the oldest event held (<id>.events.first, default 0: a real array's log drops its oldest). */
	long firstEvent;
	public String password;
	public boolean identifying;
	public final List<byte[]> identifiedDrives = new ArrayList<byte[]>();
	/** The iSCSI target's CHAP secret (demanded at login when the target's auth method is CHAP). */
	public String chapSecret = "";
	/** Firmware images received per controller (by controller index), complete or not. */
	public final java.util.Map<Integer, java.io.ByteArrayOutputStream> firmware = new java.util.HashMap<Integer, java.io.ByteArrayOutputStream>();
	/** iSCSI sessions logged in through port 3260. */
	public final List<Session> sessions = new ArrayList<Session>();
	private int nextSessionId = 1;

	/** One iSCSI session: who logged in, from where, through which portal. */
	public static class Session {
		public int id;
		public String initiatorName;
		public InetAddress initiatorAddress;
		public int initiatorPort;
		public InetAddress portalAddress;
		public int portalPort;
		public short portalGroupTag;
	}
	private final Properties props;

	SimArray(String id, int index, Properties props) throws UnknownHostException {
		this.id = id;
		this.index = index;
		this.props = props;
		password = get("password", "");
		build();
		firstEvent = Long.parseLong(get("events.first", "0"));
		for (int i = 0, n = Integer.parseInt(get("events", "10")); i < n; i++) {
			addEvent(i % 8, 8, 0x100 + i);
		}
	}

	String get(String key, String def) {
		return props.getProperty(id + "." + key, def).trim();
	}

	public synchronized long generation() {
		return bundle.getConfigGeneration();
	}

	/** Records a change: new config generation, one more event, wakes anyone waiting for a change. */
	public synchronized void changed(int componentType) {
		bundle.setConfigGeneration(bundle.getConfigGeneration() + 1);
		addEvent(1, componentType, 0x200);
		notifyAll();
	}

	/** Waits up to maxWait seconds for the config generation to move past lastKnown. */
	synchronized void awaitChange(long lastKnown, int maxWait) throws InterruptedException {
		long end = System.currentTimeMillis() + maxWait * 1000L;
		while (generation() == lastKnown && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
	}

	private void addEvent(int priority, int componentType, int senseKey) {
		MelEntry entry = new MelEntry();
		entry.setSequenceNumber(firstEvent + events.size());
		entry.setPriority(val(new EventPriority(), priority));
		entry.setComponentType(val(new EventComponentType(), componentType));
		entry.setTimeStamp(System.currentTimeMillis() / 1000);
		entry.setSenseKey(senseKey);
		events.add(entry);
	}

	public SAData sa() {
		return bundle.getSa().getSaData();
	}

	public String getName() {
		return UnicodeTranslator.getString(sa().getStorageArrayLabel().getValue());
	}

	public Controller[] controllers() {
		return bundle.getController();
	}

	/** The management address of controller i. */
	public InetAddress address(int i) throws UnknownHostException {
		return InetAddress.getByAddress(controllers()[i].getNetInterfaces()[0].getEthernet().getIpv4Address().getValue());
	}

	/** The index of the controller a reference names, or -1. */
	int controller(ControllerRef ref) {
		for (int c = 0; c < controllers().length; c++) {
			if (Arrays.equals(controllers()[c].getControllerRef().getRefToken(), ref.getRefToken())) {
				return c;
			}
		}
		return -1;
	}

	/** The iSCSI target's node name (IQN), or null for an array without iSCSI host ports. */
	public String targetName() {
		Target[] targets = bundle.getStoragePoolBundle().getTarget();
		return targets.length == 0 ? null : new String(targets[0].getNodeName().getIscsiNodeName().getValue());
	}

	/** True when the target demands CHAP (auth method 4). */
	boolean chapRequired() {
		AuthMethodTypeData[] methods = bundle.getStoragePoolBundle().getTarget()[0].getConfiguredAuthMethods().getAuthMethodData();
		return methods.length > 0 && methods[0].getAuthMethod().getValue() == 4;
	}

	/** An iSCSI host port's portal: "<IPv4 address>:<TCP port>". */
	static String portal(IscsiInterface port) throws UnknownHostException {
		byte[] address = port.getIpv4Data().getIpv4AddressData().getIpv4Address().getValue();
		return InetAddress.getByAddress(address).getHostAddress() + ":" + port.getTcpListenPort();
	}

	/** The iSCSI host ports' interfaces. */
	public List<IscsiInterface> iscsiPorts() {
		List<IscsiInterface> ports = new ArrayList<IscsiInterface>();
		for (Controller controller : controllers()) {
			for (IOInterfaceTypeData host : controller.getHostInterfaces()) {
				if (host.getIscsi() != null) {
					ports.add(host.getIscsi());
				}
			}
		}
		return ports;
	}

	/** An iSCSI login: a session when the target name matches and, with CHAP, the secret is right. */
	synchronized Session login(String target, String initiator, String secret, java.net.Socket from) {
		// The initiator's secret is compared as plain text. A real iSCSI target using CHAP never
		// receives the secret itself: it sends a challenge and checks a hash the initiator
		// computes over the secret and that challenge.
		if (!target.equals(targetName()) || (chapRequired() && !chapSecret.equals(secret))) {
			return null;
		}
		Session session = new Session();
		session.id = nextSessionId++;
		session.initiatorName = initiator;
		session.initiatorAddress = from.getInetAddress();
		session.initiatorPort = from.getPort();
		session.portalAddress = from.getLocalAddress();
		session.portalPort = from.getLocalPort();
		session.portalGroupTag = (short) (iscsiPorts().size() > 0 ? 1 : 0);
		sessions.add(session);
		return session;
	}

	synchronized boolean logout(int id) {
		return sessions.removeIf(session -> session.id == id);
	}

	/** Decrypts a PBE-encrypted secret with the array's current password; null if it does not decrypt. */
	byte[] decrypt(EncryptedPassword secret) {
		PKCS5EncryptionData data = secret.getPkcs5Data();
		try {
			PBE pbe = new PBE();
			pbe.init(false, UnicodeTranslator.getBytes(password), data.getSalt(), data.getIterations());
			return pbe.crypt(data.getCipherText());
		} catch (Exception e) {
			return null;
		}
	}

	/** True when the token matches one derived from this array's password (an empty password accepts all). */
	boolean authenticated(InetAddress client, byte[] token) {
		if (password.isEmpty()) {
			return true;
		}
		SYMbolAuthGenerator expected = new SYMbolAuthGenerator(client, sa().getSaId());
		expected.setConfigGeneration(generation());
		expected.setPassword(password);
		return token != null && Arrays.equals(token, expected.getToken());
	}

	/********************** building the object graph **********************/

	static <T> T val(T object, int value) {
		try {
			object.getClass().getMethod("setValue", int.class).invoke(object, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return object;
	}

	static byte[] ip(String address) throws UnknownHostException {
		return InetAddress.getByName(address).getAddress();
	}

	static IpV4Address ipv4(String address) throws UnknownHostException {
		IpV4Address result = new IpV4Address();
		result.setValue(ip(address));
		return result;
	}

	static IpV6AddressData ipv6(String address, int state) throws UnknownHostException {
		IpV6AddressData data = new IpV6AddressData();
		IpV6Address value = new IpV6Address();
		value.setValue(ip(address));
		data.setAddress(value);
		AddressState addressState = new AddressState();
		addressState.setInterfaceAddressState(val(new IpConfigState(), state));
		data.setAddressState(addressState);
		return data;
	}

	static int toInt(byte[] address) {
		return new BigInteger(1, address).intValue();
	}

	static byte[] mac(String text) {
		String[] parts = text.split(":");
		byte[] result = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return result;
	}

	private static byte[] version(String dotted) {
		String[] parts = dotted.split("\\.");
		byte[] result = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = (byte) Integer.parseInt(parts[i]);
		}
		return result;
	}

	private static byte[] ref(int kind, int a, int b) {
		return new byte[] { (byte) kind, (byte) a, (byte) b, 0 };
	}

	private void build() throws UnknownHostException {
		SAIdentifier saId = new SAIdentifier();
		saId.setWorldWideName(new BigInteger(get("wwn", String.format("600a0b80%024x", index)), 16).toByteArray());
		SAData sa = new SAData();
		sa.setSaId(saId);
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(get("name", id)));
		sa.setStorageArrayLabel(label);
		sa.setFwVersion(version(get("firmware", "7.84.44.60")));
		sa.setAppVersion(version(get("app", "7.84.44.60")));
		sa.setBootVersion(version(get("boot", "7.84.44.10")));
		sa.setNvsramVersion(get("nvsram", "N26X0-784890-001"));
		sa.setManagementClassName("devmgr.versioned.symbol");
		sa.setNeedsAttention(Boolean.parseBoolean(get("needsAttention", "false")));
		sa.setFixing(Boolean.parseBoolean(get("fixing", "false")));
		sa.setBootTime(System.currentTimeMillis() / 1000);
		StorageArray storageArray = new StorageArray();
		storageArray.setSaData(sa);
		FeatureParams features = new FeatureParams();
		int controllerCount = Integer.parseInt(get("controllers", "2"));
		features.setRedundancyMode(val(new RedundancyMode(), Integer.parseInt(get("redundancy", controllerCount > 1 ? "1" : "2"))));
		storageArray.setFeatureParameters(features);
		bundle.setSa(storageArray);
		bundle.setConfigGeneration(1);

		String serviceTag = get("serviceTag", "SVCTAG" + index);
		String subModel = get("subModel", "157");
		Tray[] trays = new Tray[Integer.parseInt(get("trays", "1"))];
		for (int t = 0; t < trays.length; t++) {
			Tray tray = new Tray();
			tray.setTrayId(t);
			tray.setSerialNumber(get("tray." + t + ".serial", "TRAY" + index + t));
			tray.setPartNumber(get("tray." + t + ".partNumber", t == 0 ? "SVC " + serviceTag : "0770D8"));
			tray.setNumControllerSlots(Integer.parseInt(get("tray." + t + ".controllerSlots", t == 0 ? "2" : "0")));
			tray.setNumDriveSlots(Integer.parseInt(get("tray." + t + ".driveSlots", "24")));
			TrayRef trayRef = new TrayRef();
			trayRef.setRefToken(ref(3, index, t));
			tray.setTrayRef(trayRef);
			TrayAttribute attribute = new TrayAttribute();
			attribute.setAttributeId(val(new TrayAttributeId(), 3));
			TrayAttributeValue value = new TrayAttributeValue();
			value.setValue(serviceTag);
			attribute.setAttributeValue(value);
			tray.setTrayAttributes(new TrayAttribute[] { attribute });
			trays[t] = tray;
		}
		bundle.setTray(trays);
		buildDrives(trays);
		buildVolumes();

		Controller[] controllers = new Controller[controllerCount];
		for (int c = 0; c < controllers.length; c++) {
			controllers[c] = buildController(c, index, subModel);
		}
		bundle.setController(controllers);

		if ("5".equals(get("interfaceType", "5"))) {
			Target target = new Target();
			NodeName nodeName = new NodeName();
			IscsiNodeName iqn = new IscsiNodeName();
			iqn.setValue(get("target.iqn", "iqn.1984-05.com.dell:powervault.md3600i." + get("wwn", "" + index)).getBytes());
			nodeName.setIscsiNodeName(iqn);
			target.setNodeName(nodeName);
			ScsiAlias alias = new ScsiAlias();
			alias.setIscsiAlias(get("target.alias", get("name", id)));
			target.setAlias(alias);
			AuthMethodTypeData none = new AuthMethodTypeData();
			none.setAuthMethod(val(new AuthenticationMethod(), 2));
			AuthenticationBundle auth = new AuthenticationBundle();
			auth.setAuthMethodData(new AuthMethodTypeData[] { none });
			target.setConfiguredAuthMethods(auth);
			target.setTargetRef(new TargetRef());
			StoragePoolBundle pool = new StoragePoolBundle();
			pool.setTarget(new Target[] { target });
			bundle.setStoragePoolBundle(pool);
		} else {
			bundle.setStoragePoolBundle(new StoragePoolBundle());
		}
	}

	/** Drives: <id>.drives=<tray>.<slot>,... each with .status (DriveStatus value), .type, .capacity (bytes),
	 * .volumeGroup (number; none = unassigned) and .hotSpare. */
	private void buildDrives(Tray[] trays) {
		List<Drive> drives = new ArrayList<Drive>();
		for (String name : get("drives", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			String p = "drive." + name.trim() + ".";
			String[] at = name.trim().split("\\.");
			int tray = Integer.parseInt(at[0]);
			Drive drive = new Drive();
			DriveRef driveRef = new DriveRef();
			driveRef.setRefToken(ref(6, index, tray * 100 + Integer.parseInt(at[1])));
			drive.setDriveRef(driveRef);
			Location location = new Location();
			location.setSlot(Integer.parseInt(at[1]));
			location.setLocationPosition(Integer.parseInt(at[1]));
			location.setLocationParent(parent(trays[tray]));
			drive.setPhysicalLocation(location);
			drive.setStatus(val(new DriveStatus(), Integer.parseInt(get(p + "status", "0"))));
			DriveInterfaceType type = new DriveInterfaceType();
			type.setDriveType(get(p + "type", "SAS"));
			drive.setInterfaceType(type);
			drive.setUsableCapacity(Long.parseLong(get(p + "capacity", "299439751168")));
			drive.setHotSpare(Boolean.parseBoolean(get(p + "hotSpare", "false")));
			String group = get(p + "volumeGroup", "");
			if (!group.isEmpty()) {
				VolumeGroupRef groupRef = new VolumeGroupRef();
				groupRef.setRefToken(ref(5, index, Integer.parseInt(group)));
				drive.setCurrentVolumeGroupRef(groupRef);
			}
			drive.setAvailable(group.isEmpty() && !drive.getHotSpare());
			drives.add(drive);
		}
		bundle.setDrive(drives.toArray(new Drive[0]));
	}

	private static LocationParent parent(Tray tray) {
		SymbolRef trayRef = new SymbolRef();
		trayRef.setRefToken(tray.getTrayRef().getRefToken());
		TypedReference typed = new TypedReference();
		typed.setSymbolRef(trayRef);
		LocationParent parent = new LocationParent();
		parent.setTypedReference(typed);
		return parent;
	}

	/** Volumes: <id>.volumes=<name>,... each with .volumeGroup and .blocks (per drive); a volume has one
	 * piece on every drive of its volume group, after the volumes listed before it in that group. */
	private void buildVolumes() {
		List<Volume> volumes = new ArrayList<Volume>();
		java.util.Map<String, Long> used = new java.util.HashMap<String, Long>();
		for (String name : get("volumes", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			String group = get("volume." + name.trim() + ".volumeGroup", "1");
			long blocks = Long.parseLong(get("volume." + name.trim() + ".blocks", "1048576"));
			long start = used.getOrDefault(group, 0L);
			used.put(group, start + blocks);
			Volume volume = new Volume();
			VolumeRef volumeRef = new VolumeRef();
			volumeRef.setRefToken(ref(7, index, volumes.size()));
			volume.setVolumeRef(volumeRef);
			VolumeGroupRef groupRef = new VolumeGroupRef();
			groupRef.setRefToken(ref(5, index, Integer.parseInt(group)));
			volume.setVolumeGroupRef(groupRef);
			List<VolumePiece> pieces = new ArrayList<VolumePiece>();
			for (Drive drive : bundle.getDrive()) {
				if (drive.getCurrentVolumeGroupRef() != null
						&& Arrays.equals(drive.getCurrentVolumeGroupRef().getRefToken(), groupRef.getRefToken())) {
					VolumePiece piece = new VolumePiece();
					piece.setDriveRef(drive.getDriveRef());
					piece.setStartBlock(start);
					piece.setBlockCount(blocks);
					pieces.add(piece);
				}
			}
			volume.setPieces(pieces.toArray(new VolumePiece[0]));
			volumes.add(volume);
		}
		bundle.setVolume(volumes.toArray(new Volume[0]));
	}

	private Controller buildController(int c, int index, String subModel) throws UnknownHostException {
		String p = "controller." + c + ".";
		Controller controller = new Controller();
		ControllerRef controllerRef = new ControllerRef();
		controllerRef.setRefToken(ref(1, index, c));
		controller.setControllerRef(controllerRef);
		controller.setStatus(val(new ControllerStatus(), Integer.parseInt(get(p + "status", "1"))));
		controller.setBoardSubmodelID(subModel);
		controller.setSerialNumber(get(p + "serial", "SN" + index + "C" + c));
		controller.setPartNumber(get(p + "partNumber", "0770D8"));
		controller.setModelName(get("model", "MD36xxi"));
		controller.setProductID(get("productId", "MD36xxi         "));
		controller.setManufacturer(get("vendor", "DELL"));
		Location location = new Location();
		location.setSlot(c + 1);
		location.setLocationParent(parent(bundle.getTray()[0]));
		controller.setPhysicalLocation(location);

		EthernetInterface eth = new EthernetInterface();
		eth.setInterfaceName("eth0");
		eth.setChannel(1);
		eth.setMacAddr(mac(get(p + "mac", String.format("00:1e:c9:%02x:00:%02x", index, c + 1))));
		eth.setLinkStatus(val(new LinkStatus(), 1));
		eth.setConfiguredSpeedSetting(val(new EthernetSpeedSetting(), 1));
		eth.setCurrentSpeed(val(new InterfaceSpeed(), 9));
		eth.setIpv4Enabled(true);
		eth.setIpv4AddressConfigMethod(new IpV4ConfigMethod(1));
		setIpv4(eth, get(p + "address", "127.10." + index + "." + (c + 1)), get(p + "mask", "255.255.255.0"),
				get(p + "gateway", "0.0.0.0"));
		eth.setIpv6Enabled(Boolean.parseBoolean(get(p + "ipv6", "false")));
		eth.setIpv6AddressConfigMethod(new IpV6ConfigMethod(0));
		eth.setIpv6LocalAddress(ipv6(get(p + "ipv6Local", "::"), 3));
		InterfaceRef ethRef = new InterfaceRef();
		ethRef.setRefToken(ref(2, index, c * 16));
		eth.setInterfaceRef(ethRef);
		NetInterface net = new NetInterface();
		net.setEthernet(eth);
		controller.setNetInterfaces(new NetInterface[] { net });
		NetworkSettings settings = new NetworkSettings();
		settings.setIpv4DefaultRouterAddress(ipv4(get(p + "gateway", "0.0.0.0")));
		settings.setIpv6DefaultRouterAddress(ipv6("::", 1));
		controller.setNetworkSettings(settings);

		String type = get("interfaceType", "5");
		String[] hostPorts = get(p + "iscsiPorts", "5".equals(type) ? "127.11." + index + "." + (c * 2 + 1) + ",127.11." + index + "." + (c * 2 + 2) : "").split(",");
		List<IOInterfaceTypeData> hosts = new ArrayList<IOInterfaceTypeData>();
		for (int h = 0; h < hostPorts.length; h++) {
			IOInterfaceTypeData host = new IOInterfaceTypeData();
			host.setInterfaceType(val(new IOInterfaceType(), Integer.parseInt(type)));
			if ("5".equals(type)) {
				host.setIscsi(buildIscsiPort(c, h, index, hostPorts[h]));
			}
			hosts.add(host);
		}
		controller.setHostInterfaces(hosts.toArray(new IOInterfaceTypeData[0]));
		return controller;
	}

	static void setIpv4(EthernetInterface eth, String address, String mask, String gateway) throws UnknownHostException {
		eth.setIpv4Address(ipv4(address));
		eth.setIpv4SubnetMask(ipv4(mask));
		eth.setIp(toInt(ip(address)));
		eth.setSubnetMask(toInt(ip(mask)));
		eth.setGatewayIp(toInt(ip(gateway)));
	}

	private IscsiInterface buildIscsiPort(int c, int h, int index, String address) throws UnknownHostException {
		IscsiInterface iscsi = new IscsiInterface();
		InterfaceRef ref = new InterfaceRef();
		ref.setRefToken(ref(4, index, c * 16 + h));
		iscsi.setInterfaceRef(ref);
		iscsi.setChannel(h);
		iscsi.setTcpListenPort(3260);
		iscsi.setIpv4Enabled(true);
		iscsi.setIpv6Enabled(false);
		InternetProtocolV4Data v4 = new InternetProtocolV4Data();
		IpV4AddressData v4Data = new IpV4AddressData();
		v4Data.setIpv4Address(ipv4(address.trim()));
		v4Data.setIpv4SubnetMask(ipv4("255.255.255.0"));
		v4Data.setIpv4GatewayAddress(ipv4("0.0.0.0"));
		v4Data.setConfigState(val(new IpConfigState(), 3));
		v4.setIpv4AddressData(v4Data);
		v4.setIpv4AddressConfigMethod(new IpV4ConfigMethod(1));
		iscsi.setIpv4Data(v4);
		InternetProtocolV6Data v6 = new InternetProtocolV6Data();
		v6.setIpv6LocalAddresses(new IpV6AddressData[] { ipv6("::", 1) }); // IPv6 not configured
		v6.setIpv6PortRouterAddress(ipv6("::", 1));
		v6.setIpv6RoutableAddresses(new IpV6AddressData[] { ipv6("::", 1) });
		v6.setIpv6AddressConfigMethod(new IpV6ConfigMethod(0));
		iscsi.setIpv6Data(v6);
		EthernetData ethData = new EthernetData();
		MacAddress mac = new MacAddress();
		mac.setValue(mac(String.format("00:1e:c9:%02x:%02x:%02x", index, c + 0x10, h + 1)));
		ethData.setMacAddress(mac);
		ethData.setLinkStatus(val(new LinkStatus(), 1));
		ethData.setCurrentInterfaceSpeed(val(new InterfaceSpeed(), 5));
		ethData.setMaximumInterfaceSpeed(val(new InterfaceSpeed(), 5));
		IscsiInterfaceData data = new IscsiInterfaceData();
		data.setEthernetData(ethData);
		iscsi.setInterfaceData(data);
		return iscsi;
	}
}
