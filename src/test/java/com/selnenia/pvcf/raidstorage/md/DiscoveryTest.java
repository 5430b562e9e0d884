/*
 * Runs broadcast discovery through StorageDeviceManager and through DiscoverArrays against the
 * simulated arrays. The first test registers a listener, starts discovery, and then checks the
 * managed arrays by name and by class. It also checks that there were two new-device events and
 * that a completion event was the last one heard.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.StorageDeviceManager;
import com.selnenia.pvcf.enums.DiscoveryEventType;
import com.selnenia.pvcf.event.DiscoveryEvent;
import com.selnenia.pvcf.interfaces.IDellStorage;

import devmgr.versioned.symbol.Tray;

/** B1 and A4: broadcast discovery (30 s each by design). */
public class DiscoveryTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	@Test
	public void discoveryFindsEveryArrayAndTellsListeners() {
		StorageDeviceManager devices = StorageDeviceManager.getInstance();
		MDStorageArrayManager manager = devices.getDeviceManager(MDStorageArrayManager.class);
		List<DiscoveryEvent> heard = new ArrayList<DiscoveryEvent>();
		// Registered before discovery starts, so the new-device events reach it.
		devices.addEventListener(event -> heard.add(event));

		devices.initiateDiscovery();

		List<String> names = new ArrayList<String>();
		for (MDStorageArray array : manager.getAvailableDevices()) {
			names.add(array.getName());
		}
		assertEquals(2, names.size());
		assertTrue(names.contains("Test-iSCSI") && names.contains("Test-SAS"));
		assertEquals(1, manager.getAvailableDevices(MDIscsiStorageArray.class).size());
		assertEquals(2, devices.getAvailableDevices(IDellStorage.class).size());
		int found = 0;
		for (DiscoveryEvent event : heard) {
			found += event.getReason() == DiscoveryEventType.NEW_DEVICE_DISCOVERED ? 1 : 0;
		}
		assertEquals(2, found);
		// Completion must be the last event, after every new-device event.
		assertEquals(DiscoveryEventType.AUTO_DISCOVERY_COMPLETED, heard.get(heard.size() - 1).getReason());
	}

	@Test
	public void discoverArraysRunsToTheEnd() {
		DiscoverArrays.main(new String[0]);
		// DiscoverArrays keeps its results in a table keyed by an identifier string, one entry per
		// array. The SAS array's entry holds one serial per tray, in tray order.
		assertEquals(2, DiscoverArrays.getInstance().hash.size());
		Tray[] trays = simulator.array("sas").bundle.getTray();
		assertEquals(List.of(trays[0].getSerialNumber(), trays[1].getSerialNumber()), // one serial per tray
				Arrays.asList(DiscoverArrays.getInstance().hash.get("600a0b80003b4c6e000000004a2b1c99").serial));
	}
}
