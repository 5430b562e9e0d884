package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.SlotStatus;

/**
 * A disk slot links back to its chassis and to the disk it holds. Slot numbers start at 0, so the
 * first slot in the disk container list is slot 0.
 */
public interface IDiskSlot {

	/*
	 * 
	 * Disk slot component fetching functions
	 * 
	 */
	
	/**
	 * Returns the physical disk object in this disk slot.
	 * 
	 * @return physical disk object.
	 */
	abstract IPhysicalDisk getPhysicalDisk();

	/**
	 * 
	 * Fetches the slot number this disk slot is assigned to within the disk container.
	 * The method assumes the first slot in the list is slot number 0.
	 * 
	 * @return int defining the slot number for this disk slot.
	 */
	abstract int getSlotNumber();

	/**
	 * Gets the associated parent Chassis.
	 * 
	 * @return chassis object.
	 */
	abstract IChassis getParentChassis();

	/*
	 * 
	 * Disk slot status fetching functions
	 * 
	 */

	/**
	 * Fetches the state of the disk slot.
	 * 
	 * Returns the current state of the disk slot.
	 * 
	 * @return current state of the disk slot.
	 */
	abstract SlotStatus getSlotStatus();

}
