package com.selnenia.pvcf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.PortConnectivityData;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.enums.PortConnectivity;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.md.StandIn;

/** F1, F2, F3, F5, F6, F7: host iSCSI utilities with the iscsiadm stand-in and the array stand-in. */
public class IscsiUtilTest {
	static final String TARGET = "iqn.1984-05.com.dell:powervault.md3600i.test";
	@ClassRule
	public static final StandIn simulator = new StandIn();

	static String nicAddress() {
		// The first port from getLocalHostInitiatorPorts serves as the initiator address
		// throughout, so its order must stay the same between calls.
		return iscsiUtil.getLocalHostInitiatorPorts().get(0).getIpv4PortConfigData().getIpAddress().toString();
	}

	@Test
	public void sessionIsCreatedFoundAndDeleted() throws Exception {
		IscsiSession session = iscsiUtil.createSession(new IscsiSessionConfigDescriptor("127.21.1.1", nicAddress()), 3260, "", null);
		assertEquals(TARGET, session.getTargetNodeName());
		assertEquals(1, simulator.array("iscsi").sessions.size());
		assertEquals(1, iscsiUtil.getAllSessions().size());
		assertEquals(1, iscsiUtil.getSessions(TARGET).size());
		assertEquals(0, iscsiUtil.getSessions("iqn.other").size());
		assertEquals(TARGET, iscsiUtil.getSessionBySessionId(session.getSessionId()).getTargetNodeName());
		IscsiSession byAddress = iscsiUtil.getSessionByTargetIpAddress(new Ipv4Address("127.21.1.1"));
		assertEquals(session.getSessionId(), byAddress.getSessionId());
		assertEquals(nicAddress(), byAddress.getIscsiConnections().get(0).getInitiatorIpAddress());

		iscsiUtil.cleanupSessionsForTargetNode(TARGET, null, true); // nothing listed to keep: nothing deleted
		assertEquals(1, iscsiUtil.getSessions(TARGET).size());
		// deleteSessions must end the session both on the host, where every lookup now comes back
		// empty or null, and on the simulated array.
		iscsiUtil.deleteSessions(List.of(session));
		assertTrue(iscsiUtil.getAllSessions().isEmpty());
		assertNull(iscsiUtil.getSessionBySessionId(session.getSessionId()));
		assertTrue(simulator.array("iscsi").sessions.isEmpty());
	}

	/**
	 * The timeout turns a hang, such as a child blocked on a full error pipe, into a test failure.
	 */
	@Test(timeout = 20000)
	public void commandThatFillsStandardErrorFinishes() throws Exception {
		String missing = String.join(" ", Collections.nCopies(2000, "/no/such/file")); // more errors than a pipe holds
		// cat prints one error line per missing file, so getCmdOutput must include standard error
		// for the count to reach 2000.
		assertEquals(2000, ExecCmdUtil.execCommand("cat " + missing).getCmdOutput().size());
	}

	@Test
	public void portalWhereNothingListensTimesOut() throws Exception {
		try {
			iscsiUtil.createSession(new IscsiSessionConfigDescriptor("127.21.9.9", nicAddress()), 3260, "", null);
			fail();
		} catch (PvcfException e) {
			assertEquals(ErrorCode.ISCSI_CONNECT_TIMED_OUT, e.getErrorCode());
		}
	}

	@Test
	public void nodeRecordsWithoutSessionsAreRemoved() throws Exception {
		// Discovery through the default interface creates node records for the array's portals
		// without opening a session.
		ExecCmdUtil.execCommand("iscsiadm -m discovery -t st -p 127.21.1.1:3260 -I default");
		assertEquals(4, ExecCmdUtil.execCommand("iscsiadm -m node").getCmdOutput().size());
		// An empty session list means no portal is kept, so every node record for the target is
		// removed.
		iscsiUtil.cleanupPersistentTargetPortalsByTargetNode(TARGET, new ArrayList<IscsiSession>());
		assertTrue(ExecCmdUtil.execCommand("iscsiadm -m node").getCmdOutput().isEmpty());
	}

	@Test
	public void initiatorNameComesFromTheHost() throws Exception {
		String line = Files.readAllLines(new File("/etc/iscsi/initiatorname.iscsi").toPath()).stream()
				.filter(l -> l.startsWith("InitiatorName=")).findFirst().get();
		assertEquals(line.substring("InitiatorName=".length()).toLowerCase(), iscsiUtil.getLocalHostInitiatorNodeName());
	}

	@Test
	public void initiatorPortsAreTheHostsNics() throws Exception {
		List<ServerEthernetPort> ports = iscsiUtil.getLocalHostInitiatorPorts();
		assertFalse(ports.isEmpty());
		for (ServerEthernetPort port : ports) {
			assertFalse(port.getNetworkInterface().isLoopback());
			assertTrue(port.getNetworkInterface().isUp());
			// 17 characters is a MAC address written as six hex pairs with five separators.
			assertEquals(17, port.getMacAddress().length());
			assertFalse(port.getIpv4PortConfigData().getIpAddress().isZero());
		}
		assertEquals(ports.get(0).getName(), iscsiUtil.getPortMapWithMacAsKey().get(ports.get(0).getMacAddress()).getName());
		// Both maps must find the first NIC: one keyed by MAC address, the other by IPv4 address
		// text.
		assertEquals(ports.get(0).getName(), iscsiUtil.getPortMapWithIpAddressAsKey(ports).get(nicAddress()).getName());
		assertEquals(ports.get(0).getDescription(), InterfacePort.copyOf(new ArrayList<InterfacePort>(ports)).get(0).getDescription());
		assertFalse(new ServerEthernetPort().toString().isEmpty());
	}

	@Test
	public void iscsiPortsAreReachableFromTheNic() throws Exception {
		List<IscsiPort> targets = new ArrayList<IscsiPort>();
		StandIn.add(StandIn.ISCSI_A).getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA).forEach(p -> targets.add((IscsiPort) p));
		List<ServerEthernetPort> nics = iscsiUtil.getLocalHostInitiatorPorts().subList(0, 1);
		List<PortConnectivityData> data = iscsiUtil.getPortConnectivityData(nics, targets);
		assertEquals(4, data.size());
		for (PortConnectivityData pair : data) {
			// Each of the four data ports must be reachable from the one NIC, and each pair's
			// session descriptor must name that NIC's address.
			assertEquals(PortConnectivity.TARGET_PORT_REACHABLE, pair.getIpv4PortConnectivity());
			assertEquals(nicAddress(), pair.getIpv4SessionConfigDescriptor().getInitiatorIpAddress());
		}
		assertTrue(nics.get(0).pingAddress(new Ipv4Address("127.21.1.3")));
	}
}
