/*
 * Exercises changes made through an MDStorageArray against the simulated arrays: blinking for
 * identification, reading the event log page by page, renaming and password changes under
 * authentication, and device-change listeners fired by refresh. Credentials are stored on the
 * array object with setPropertyUserAuthenticationData before each guarded call, and the password
 * helper wraps a plain string for that purpose. The class rule shares one simulator across the
 * tests, so a password changed in one test stays changed for the rest of the class.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.UserAuthData;
import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.enums.LogEventComponentType;
import com.selnenia.pvcf.event.DeviceChangedEvent;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.interfaces.ILogEntry;

import arraysim.SimArray;

/** C1 to C5: identify, event log, rename, password, device-change notifications. */
public class ArrayOperationsTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	static UserAuthData password(String password) {
		UserAuthData data = new UserAuthData();
		data.setPassword(password);
		return data;
	}

	@Test
	public void blinkOnThenOff() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.SAS_A);
		array.setBlinkMode(BlinkMode.BlinkOn);
		assertTrue(simulator.array("sas").identifying);
		assertEquals(BlinkMode.BlinkOn, array.getBlinkMode());
		assertTrue(array.isBlinking());
		array.setBlinkMode(BlinkMode.Off);
		assertFalse(simulator.array("sas").identifying);
		assertFalse(array.isBlinking());
	}

	@Test
	public void eventLogComesBackWholeAndInOrder() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		SimArray sim = simulator.array("iscsi");
		// 129 also crosses a second page boundary, so a reader that stopped after two pages would
		// come up one entry short.
		for (int count : new int[] {65, 129}) { // one entry past a page of 64
			while (sim.events.size() < count) {
				// Calls changed(14) until the simulated log holds at least count entries. The
				// second round builds on the entries from the first.
				sim.changed(14);
			}
			List<ILogEntry> entries = array.getLogEntryList();
			assertEquals(count, entries.size());
			for (int i = 0; i < count; i++) { // the log starts at 1000, as one whose oldest entries were dropped
				assertEquals(1000 + i, entries.get(i).getLogSequenceNumber());
			}
			assertEquals(LogEventComponentType.GRP, entries.get(count - 1).getEventComponentType());
			assertEquals(1000 + count - 1, array.getLogEntry(count - 1).getLogSequenceNumber());
			// An index equal to the entry count is out of range and gives null, as does a negative
			// index below.
			assertNull(array.getLogEntry(count));
		}
		assertNull(array.getLogEntry(-1));
	}

	@Test
	public void renameNeedsTheRightPassword() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		// A wrong password must make setDeviceName throw with AUTH_FAILED. Reaching fail means the
		// rename went through.
		array.setPropertyUserAuthenticationData(password("wrong"));
		try {
			array.setDeviceName("Not-Allowed");
			fail();
		} catch (PvcfException e) {
			assertEquals(ErrorCode.AUTH_FAILED, e.getErrorCode());
		}
		array.setPropertyUserAuthenticationData(password("secret"));
		array.setDeviceName("Renamed-iSCSI");
		// The name is checked on the simulator first and again after refresh, so a rename that
		// only updated the local object would fail.
		assertEquals("Renamed-iSCSI", simulator.array("iscsi").getName());
		array.refresh();
		assertEquals("Renamed-iSCSI", array.getName());
	}

	@Test
	public void passwordChangeReplacesTheOldOne() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.SAS_A);
		array.setPropertyUserAuthenticationData(password(""));
		array.setUserAuthenticationData(password("n3w"));
		assertEquals("n3w", simulator.array("sas").password);
		try {
			// The stored credentials are still the ones set before the first change, which the
			// array no longer accepts, so this change must fail with AUTH_FAILED.
			array.setUserAuthenticationData(password("other"));
			fail("the old password still authenticates");
		} catch (PvcfException e) {
			assertEquals(ErrorCode.AUTH_FAILED, e.getErrorCode());
		}
		array.setPropertyUserAuthenticationData(password("n3w"));
		array.setDeviceName("SAS-New-Password");
		assertEquals("SAS-New-Password", simulator.array("sas").getName());
	}

	@Test
	public void deviceChangeListenersHearControllerChanges() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		List<DeviceChangedEvent> heard = new ArrayList<DeviceChangedEvent>();
		array.addDeviceChangeListener(event -> heard.add(event));
		SimArray sim = simulator.array("iscsi");
		synchronized (sim) {
			sim.controllers()[1].setSerialNumber("SN-B-REPLACED");
			sim.changed(8);
		}
		array.refresh();
		// Only controller B's serial number changed, and exactly one event is expected. It carries
		// the new serial as its new value and the array as its source.
		assertEquals(1, heard.size());
		assertEquals("SN-B-REPLACED", heard.get(0).getPropertyChange().getNewValue());
		assertEquals(array, heard.get(0).getSource());
	}
}
