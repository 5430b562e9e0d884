/*
 * Checks what an MDStorageArray reports after it is added by management address. The checks cover
 * identity, status, controllers and ports, refresh after the simulated array changes, the
 * StateWatcher's config generation, and conversion between tables, lists and arrays. One simulator
 * runs for the whole class through the StandIn class rule, so the tests share its state; each test
 * adds the array it uses itself.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.enums.ControllerState;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.enums.ArrayStatus;
import com.selnenia.pvcf.raidstorage.enums.ControllerRedundancyMode;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.MDProduct;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.StateWatcher;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;

import arraysim.SimArray;
import devmgr.versioned.symbol.UserAssignedLabel;

/** B2, B3, B5, B6, C6, H1 through arrays added by management address. */
public class ArrayInventoryTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	@Test
	public void addByManagementAddressGivesIdentityAndControllers() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		assertTrue(array instanceof MDIscsiStorageArray);
		assertEquals("Test-iSCSI", array.getName());
		assertEquals("600A0B80005AD8D2000000004F1E3C99", array.getWwid());
		assertEquals("TAG0001", array.getServiceTag());
		assertEquals(ArrayStatus.ONLINE, array.getStatus());
		assertEquals(ControllerRedundancyMode.DUPLEX, array.getControllerRedundancyMode());
		assertEquals("7.84.44.60", array.getFirmwareVersion());
		assertEquals(MDProduct.MD3620i, array.getMDProductName());

		List<Controller> controllers = array.getControllers();
		assertEquals(2, controllers.size());
		Controller a = controllers.get(0);
		assertEquals("SN-A", a.getSerialNumber());
		assertEquals(ControllerState.Optimal, a.getStatus());
		List<InterfacePort> ports = a.getInterfacePorts();
		assertEquals(3, ports.size());
		// Controller A's first interface port carries the same address the array was added by.
		assertEquals(StandIn.ISCSI_A, ((EthernetPort) ports.get(0)).getIpv4PortConfigData().getIpAddress().toString());
		List<InterfacePort> data = array.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA);
		// Data ports are gathered across controllers: four for the array, while controller A alone
		// lists three ports of every kind.
		assertEquals(4, data.size());
		assertEquals("127.21.1.1", ((IscsiPort) data.get(0)).getIpv4PortConfigData().getIpAddress().toString());
		assertEquals(3260, ((IscsiPort) data.get(0)).getTcpPortNumber());

		assertEquals(MDProduct.MD3200, StandIn.add(StandIn.SAS_A).getMDProductName());
	}

	@Test
	public void addressWhereNothingAnswersGivesNull() throws Exception {
		// Nothing answers at this address, so the add is expected to return null rather than
		// throw.
		assertNull(StandIn.add("127.20.9.9"));
	}

	@Test
	public void refreshBringsChangesOnTheArray() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.SAS_A);
		SimArray sim = simulator.array("sas");
		// The label, the attention flag and the second controller's status are all edited under
		// the simulated array's lock, and changed(8) is then called. refresh must pick up all
		// three edits.
		synchronized (sim) {
			UserAssignedLabel label = new UserAssignedLabel();
			label.setValue("Renamed-SAS".getBytes());
			sim.sa().setStorageArrayLabel(label);
			sim.sa().setNeedsAttention(true);
			sim.controllers()[1].getStatus().setValue(7);
			sim.changed(8);
		}
		array.refresh();
		assertEquals("Renamed-SAS", array.getName());
		assertEquals(ArrayStatus.WARNING, array.getStatus());
		assertEquals(ControllerState.Degraded, array.getControllers().get(1).getStatus());
	}

	@Test
	public void stateWatcherSeesNewConfigGeneration() throws Exception {
		StateWatcher watcher = new StateWatcher(ManagementPath.parseAddresses(new String[] { StandIn.ISCSI_A }, true));
		watcher.setVerboseMode(false);
		SimArray sim = simulator.array("iscsi");
		// Passing -1 waits until the watcher reports any generation, and that first one must equal
		// the simulator's current generation.
		long before = waitFor(watcher, -1);
		assertEquals(sim.generation(), before);
		sim.changed(8);
		// One changed call must raise the generation the watcher sees by exactly one.
		assertEquals(before + 1, waitFor(watcher, before));
		assertNotEquals(null, watcher.getLatestObjectBundle());

		// a client over controller A's one path has no other controller to turn to
		SYMbolClient client = new SYMbolClient(ManagementPath.parseAddresses(new String[] { StandIn.ISCSI_A }, true));
		assertTrue(client.connect());
		assertFalse(client.connectToOtherController());
	}

	private static long waitFor(StateWatcher watcher, long old) throws InterruptedException {
		// Polls at most 100 times, 100 ms apart. A watcher that never moves off old therefore
		// returns old after about ten seconds, and the caller's assertion fails instead of
		// hanging.
		for (int i = 0; i < 100 && watcher.getLatestConfigGen() == old; i++) {
			Thread.sleep(100);
		}
		return watcher.getLatestConfigGen();
	}

	@Test
	public void arraysTurnIntoListsAndBack() throws Exception {
		Hashtable<String, MDStorageArray> table = new Hashtable<String, MDStorageArray>();
		table.put("iscsi", StandIn.add(StandIn.ISCSI_A));
		List<StorageArray> list = MDStorageArray.hashtableToList(table);
		// hashtableToList must keep the very array object from the table. With one entry, that
		// object is the list's first element.
		assertEquals(table.get("iscsi"), list.get(0));
		// List equality also checks order, so toArray and toList must both keep it.
		assertEquals(list, StorageArray.toList(StorageArray.toArray(list)));
	}
}
