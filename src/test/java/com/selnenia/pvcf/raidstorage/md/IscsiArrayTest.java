package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.ControllerIscsiConfigData;
import com.selnenia.pvcf.raidstorage.InitiatorPortIscsiConfigData;
import com.selnenia.pvcf.raidstorage.TargetPortIscsiConfigData;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IscsiTargetAuthMethod;
import com.selnenia.pvcf.utils.iscsiUtil;

import devmgr.versioned.symbol.AuthMethodTypeData;
import devmgr.versioned.symbol.AuthenticationMethod;

/** E1 to E5: the iSCSI array's target, CHAP, session configuration and in-band add. */
public class IscsiArrayTest {
	/**
	 * The target node name the iSCSI array must report.
	 */
	static final String TARGET = "iqn.1984-05.com.dell:powervault.md3600i.test";
	@ClassRule
	public static final StandIn simulator = new StandIn();

	/**
	 * Logs out every host session after each test, so session counts in the next test start from
	 * zero.
	 */
	@After
	public void logOut() throws Exception {
		iscsiUtil.deleteSessions(iscsiUtil.getAllSessions());
	}

	/**
	 * Each test adds the iSCSI array afresh and sets the array password, which the changes below
	 * need.
	 */
	static MDIscsiStorageArray array() throws Exception {
		MDIscsiStorageArray array = (MDIscsiStorageArray) StandIn.add(StandIn.ISCSI_A);
		array.setPropertyUserAuthenticationData(ArrayOperationsTest.password("secret"));
		return array;
	}

	static String nic() {
		// Sessions in these tests start from the first local initiator port.
		return iscsiUtil.getLocalHostInitiatorPorts().get(0).getIpv4PortConfigData().getIpAddress().toString();
	}

	@Test
	public void targetIdentity() throws Exception {
		MDIscsiStorageArray array = array();
		assertEquals(TARGET, array.getTargetNodeName());
		assertEquals("Test-Target", array.getIscsiAlias());
		assertEquals(IscsiTargetAuthMethod.TARGET_AUTH_NONE, array.getTargetAuthMethod());
		AuthMethodTypeData chap = new AuthMethodTypeData();
		chap.setAuthMethod(new AuthenticationMethod());
		// Two entries with this same method value must combine to CHAP.
		chap.getAuthMethod().setValue(4);
		assertEquals(IscsiTargetAuthMethod.TARGET_AUTH_CHAP,
				IscsiTargetAuthMethod.converttoIscsiTargetAuthMethod(new AuthMethodTypeData[] { chap, chap }));
	}

	@Test
	public void chapSecretIsDemandedAtLogin() throws Exception {
		MDIscsiStorageArray array = array();
		// The method must read back as CHAP both right away and after refresh.
		array.setTargetAuthMethod(IscsiTargetAuthMethod.TARGET_AUTH_CHAP, "chapsecret12");
		assertEquals(IscsiTargetAuthMethod.TARGET_AUTH_CHAP, array.getTargetAuthMethod());
		array.refresh();
		assertEquals(IscsiTargetAuthMethod.TARGET_AUTH_CHAP, array.getTargetAuthMethod());
		String initiator = iscsiUtil.getLocalHostInitiatorNodeName();
		try {
			// A wrong secret must fail with ISCSI_LOGIN_AUTH_FAILED. The count of 1 after the
			// right login shows the failed attempt left no session.
			iscsiUtil.createSession(new IscsiSessionConfigDescriptor("127.21.1.1", nic()), 3260, "wrongsecret1", initiator);
			fail();
		} catch (PvcfException e) {
			assertEquals(ErrorCode.ISCSI_LOGIN_AUTH_FAILED, e.getErrorCode());
		}
		assertNotNull(iscsiUtil.createSession(new IscsiSessionConfigDescriptor("127.21.1.1", nic()), 3260, "chapsecret12", initiator));
		assertEquals(1, simulator.array("iscsi").sessions.size());

		// With CHAP off again, a login with no secret and no initiator name is let through, here
		// on another portal.
		array.setTargetAuthMethod(IscsiTargetAuthMethod.TARGET_AUTH_NONE, "");
		array.refresh();
		assertEquals(IscsiTargetAuthMethod.TARGET_AUTH_NONE, array.getTargetAuthMethod());
		assertNotNull(iscsiUtil.createSession(new IscsiSessionConfigDescriptor("127.21.1.3", nic()), 3260, "", null));
	}

	@Test
	public void recommendedSessionsAreConfiguredAndListed() throws Exception {
		MDIscsiStorageArray array = array();
		List<ServerEthernetPort> nics = iscsiUtil.getLocalHostInitiatorPorts();
		List<IscsiPort> targets = new ArrayList<IscsiPort>();
		array.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA).forEach(p -> targets.add((IscsiPort) p));
		List<IscsiSessionConfigDescriptor> recommended = array.getRecommendedIscsiConfig(nics, targets);
		assertFalse(recommended.isEmpty());
		// connectivity data whose initiator address is not among the given host ports
		assertEquals(recommended.size(), array.getRecommendedIscsiConfig(new ArrayList<ServerEthernetPort>(), targets,
				iscsiUtil.getPortConnectivityData(nics, targets)).size());

		// Each recommended descriptor must yield one session, and their target portals must be
		// exactly the recommended ones.
		List<IscsiSession> configured = array.configureSessions(recommended, true);
		assertEquals(recommended.size(), configured.size());
		Set<String> portals = new HashSet<String>();
		for (IscsiSession session : configured) {
			portals.add(session.getIscsiConnections().get(0).getTargetIpAddress());
		}
		Set<String> wanted = new HashSet<String>();
		for (IscsiSessionConfigDescriptor descriptor : recommended) {
			wanted.add(descriptor.getTargetIpAddress());
		}
		assertEquals(wanted, portals);
		assertEquals(recommended.size(), simulator.array("iscsi").sessions.size());
		assertEquals(recommended.size(), array.getCurrentSessions().size());
		assertEquals(recommended.size(), array.getAllDeviceSessions().size());
		for (IscsiSession session : array.getCurrentSessions()) {
			// Every session id the array reports carries this prefix. The message shows the id on
			// failure.
			assertTrue(session.getDeviceSessionId(), session.getDeviceSessionId().startsWith("0x40000137"));
		}

		// Logs out first so autoConfigureSessions starts with no sessions and must recreate the
		// same number.
		iscsiUtil.deleteSessions(iscsiUtil.getAllSessions());
		assertEquals(recommended.size(), array.autoConfigureSessions().size());
		assertEquals(recommended.size(), simulator.array("iscsi").sessions.size());
	}

	@Test
	public void configDataIgnoresPortOrderAndPeerPortsWithoutReachableData() throws Exception {
		List<InterfacePort> targets = array().getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA);
		TargetPortIscsiConfigData first = new TargetPortIscsiConfigData((IscsiPort) targets.get(0), null, null, null);
		TargetPortIscsiConfigData second = new TargetPortIscsiConfigData((IscsiPort) targets.get(1), null, null, null);
		ControllerIscsiConfigData one = new ControllerIscsiConfigData();
		one.setPortIscsiConfigData(List.of(first, second));
		ControllerIscsiConfigData other = new ControllerIscsiConfigData();
		other.setPortIscsiConfigData(List.of(second, first));
		// Equality and hashCode must not depend on the order of the port config data.
		assertEquals(one, other);
		assertEquals(one.hashCode(), other.hashCode());

		IscsiSessionConfigDescriptor peer = new IscsiSessionConfigDescriptor("127.21.1.3", nic());
		// The first port reaches nothing and the second reaches only the peer, so the peer list
		// holds just that descriptor.
		first.setReachableInitiatorPortData(null);
		second.setReachableInitiatorPortData(List.of(new InitiatorPortIscsiConfigData(null, peer, null)));
		InitiatorPortIscsiConfigData initiator = new InitiatorPortIscsiConfigData(null, new IscsiSessionConfigDescriptor("127.21.1.1", nic()), null);
		initiator.setPeerCtrlConfigDescriptors(one);
		assertEquals(List.of(peer), initiator.getPeerCtrlIpv4ConfigDescriptors());
	}

	@Test
	public void inBandAddReachesTheArrayThroughTheHostAgent() throws Exception {
		MDStorageArray array = StandIn.manager().getDeviceByHostIscsiPortIp(new Ipv4Address("127.21.1.3"), "", 3260);
		assertEquals("Test-iSCSI", array.getName());
		assertEquals(2, array.getControllers().size());
		// The session opened by the add stays open. The @After method logs it out.
		assertEquals("127.21.1.3", iscsiUtil.getAllSessions().get(0).getIscsiConnections().get(0).getTargetIpAddress());
		assertEquals(1, simulator.array("iscsi").sessions.size());
	}
}
