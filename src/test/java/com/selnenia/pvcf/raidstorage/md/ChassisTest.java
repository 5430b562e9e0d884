/*
 * Walks the chassis tree of the simulated SAS array after a refresh: controller slots, disk slots
 * with their disks, and virtual disks with the parts that place them on physical disks. Links are
 * checked in both directions by identity: slot to controller and back, disk to its chassis, and
 * virtual disk part to the same disk object a slot holds. A copied object in place of the shared
 * one would fail assertSame.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.enums.DiskState;
import com.selnenia.pvcf.enums.SlotStatus;
import com.selnenia.pvcf.interfaces.IDiskContainer;
import com.selnenia.pvcf.interfaces.IDiskSlot;
import com.selnenia.pvcf.interfaces.IPhysicalDisk;
import com.selnenia.pvcf.interfaces.IVirtualDisk;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;
import com.selnenia.pvcf.raidstorage.Chassis;
import com.selnenia.pvcf.raidstorage.Controller;

/** B4: controllers, physical disks and virtual disks in the chassis of an array the manager returns. */
public class ChassisTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	@Test
	public void chassisHoldControllersDisksAndVirtualDisks() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.SAS_A);
		array.refresh();
		List<Chassis> chasses = array.getChasses();
		assertEquals(2, chasses.size());
		Chassis first = chasses.get(0);
		Chassis second = chasses.get(1);

		for (Controller controller : array.getControllers()) {
			assertSame(controller, controller.getSlot().getController());
			// Every controller sits in the first chassis, and the second chassis has no controller
			// slots.
			assertSame(first, controller.getSlot().getParentChassis());
			assertEquals(SlotStatus.Filled, controller.getSlot().getSlotStatus());
		}
		assertEquals(0, second.getControllerSlots().size());

		List<String> filled = new ArrayList<String>();
		for (int c = 0; c < chasses.size(); c++) {
			Chassis chassis = chasses.get(c);
			for (IDiskSlot slot : chassis.getDiskSlots()) {
				IPhysicalDisk disk = slot.getPhysicalDisk();
				if (disk == null) {
					assertEquals(SlotStatus.Empty, slot.getSlotStatus());
					continue;
				}
				assertEquals(SlotStatus.Filled, slot.getSlotStatus());
				assertSame(chassis, disk.getParentChassis());
				// Each row gives chassis index, slot number plus one, disk state, and the in-use
				// and hot-spare flags. A slot number of 2 in the first chassis gives 0.3.
				filled.add(c + "." + (slot.getSlotNumber() + 1) + " " + disk.getState() + " "
						+ disk.isInUse() + " " + disk.isHotSpare());
			}
		}
		assertEquals(List.of("0.1 Optimal true false", "0.2 Optimal true false", "0.3 Optimal false true",
				"0.6 Optimal false false", "1.1 Failed true false", "1.2 Optimal true false"), filled);

		IDiskContainer firstDisks = (IDiskContainer) first;
		IDiskContainer secondDisks = (IDiskContainer) second;
		assertEquals(4, firstDisks.getPhysicalDisks().size());
		assertEquals(1, firstDisks.getVirtualDisks().size());
		assertEquals(2, secondDisks.getVirtualDisks().size());
		IVirtualDisk data = firstDisks.getVirtualDisks().get(0);
		// The data virtual disk spans both chassis and appears first in each chassis's list as the
		// same object.
		assertSame(data, secondDisks.getVirtualDisks().get(0));
		List<IVirtualDiskPart> parts = data.getVirtualDiskParts();
		assertEquals(3, parts.size());
		assertSame(first.getDiskSlots().get(0).getPhysicalDisk(), parts.get(0).getPhysicalDisk());
		// The third part lies on the first disk of the second chassis, so this one virtual disk
		// draws parts from both chassis.
		assertSame(second.getDiskSlots().get(0).getPhysicalDisk(), parts.get(2).getPhysicalDisk());
		assertEquals(0, parts.get(0).getStartLocation());
		assertEquals(1999, parts.get(0).getEndLocation());
		assertEquals(2000, parts.get(0).getUsedSize());
		IVirtualDisk logs = secondDisks.getVirtualDisks().get(1);
		assertEquals(1, logs.getVirtualDiskParts().size());
		assertSame(second.getDiskSlots().get(1).getPhysicalDisk(), logs.getVirtualDiskParts().get(0).getPhysicalDisk());
		assertEquals(DiskState.Optimal, logs.getVirtualDiskParts().get(0).getPhysicalDisk().getState());
		// This end location exceeds the int range and is only representable because part locations
		// are kept as long.
		assertEquals(2999999999L, logs.getVirtualDiskParts().get(0).getEndLocation()); // past 2^31 blocks
	}
}
