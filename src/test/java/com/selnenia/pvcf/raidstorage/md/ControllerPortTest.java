/*
 * Changes controller interface ports with setInterfacePort on the simulated iSCSI array, then
 * checks that the change takes effect on the array or is refused under a wrong password. Each test
 * edits a copy made with the port copy constructors, not the port the controller returned. ipv4
 * copies the port's existing IPv4 settings before replacing address and mask, so the other
 * settings carry over.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv4PortConfigData;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;

/** D1, D2: management and iSCSI host port settings through Controller.setInterfacePort. */
public class ControllerPortTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	/**
	 * Adds the iSCSI array by controller A's address and stores the given password as its
	 * credentials.
	 */
	private static MDStorageArray array(String password) throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		array.setPropertyUserAuthenticationData(ArrayOperationsTest.password(password));
		return array;
	}

	private static Ipv4PortConfigData ipv4(EthernetPort port, String address, String mask) {
		Ipv4PortConfigData ipv4 = new Ipv4PortConfigData(port.getIpv4PortConfigData());
		ipv4.setIpAddress(new Ipv4Address(address));
		ipv4.setSubnetMask(new Ipv4Address(mask));
		return ipv4;
	}

	@Test
	public void managementPortMovesToItsNewAddress() throws Exception {
		Controller b = array("secret").getControllers().get(1);
		EthernetPort port = new EthernetPort((EthernetPort) b.getInterfacePorts().get(0));
		port.setIpv4PortConfigData(ipv4(port, "127.20.3.2", "255.255.0.0"));
		b.setInterfacePort(port);

		MDStorageArray moved = StandIn.add("127.20.3.2");
		assertEquals("Test-iSCSI", moved.getName());
		EthernetPort now = (EthernetPort) moved.getControllers().get(1).getInterfacePorts().get(0);
		assertEquals("255.255.0.0", now.getIpv4PortConfigData().getSubnetMask().toString());
		assertNull(StandIn.add("127.20.1.2"));
	}

	@Test
	public void iscsiHostPortTakesNewAddressAndTcpPort() throws Exception {
		MDStorageArray array = array("secret");
		Controller a = array.getControllers().get(0);
		IscsiPort port = new IscsiPort((IscsiPort) a.getInterfacePorts().get(2));
		port.setIpv4PortConfigData(ipv4(port, "127.21.5.5", "255.255.255.0"));
		port.setTcpPortNumber(3261);
		a.setInterfacePort(port);

		array.refresh();
		IscsiPort now = (IscsiPort) array.getControllers().get(0).getInterfacePorts().get(2);
		assertEquals("127.21.5.5", now.getIpv4PortConfigData().getIpAddress().toString());
		assertEquals(3261, now.getTcpPortNumber());
		// Moving one port must neither add nor drop data ports, so four are still reported.
		assertEquals(4, array.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA).size());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Controller a = array("wrong").getControllers().get(0);
		EthernetPort port = new EthernetPort((EthernetPort) a.getInterfacePorts().get(0));
		port.setIpv4PortConfigData(ipv4(port, "127.20.3.1", "255.255.255.0"));
		try {
			a.setInterfacePort(port);
			fail();
		} catch (PvcfException e) {
			assertEquals(ErrorCode.AUTH_FAILED, e.getErrorCode());
		}
		// After the refused change, the array still answers at its original address under its
		// original name.
		assertEquals("Test-iSCSI", StandIn.add(StandIn.ISCSI_A).getName());
	}
}
