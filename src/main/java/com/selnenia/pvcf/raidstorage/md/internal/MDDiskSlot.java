package com.selnenia.pvcf.raidstorage.md.internal;

import com.selnenia.pvcf.enums.SlotStatus;
import com.selnenia.pvcf.interfaces.IChassis;
import com.selnenia.pvcf.interfaces.IDiskSlot;
import com.selnenia.pvcf.interfaces.IPhysicalDisk;

import org.apache.log4j.Logger;

/**
 * A disk slot within an MD chassis.
 */
public class MDDiskSlot implements IDiskSlot
{
	private static Logger log = Logger.getLogger(MDDiskSlot.class.getName());
	
	/**
	 * The disk that is in this slot
	 */
	IPhysicalDisk myPhysicalDisk;
	
	/**
	 * Pointer back to the parent (MDChassis)
	 */
	IChassis myParentChassis;
	
	/**
	 * The number of this slot within the chassis
	 */
	int mySlotNumber;
	
	/**
	 * The current slot status (Empty or Full)
	 */
	SlotStatus myStatus;

	/**
	 * Construct an empty slot.
	 * @param parentChassis The chassis that contains this slot.
	 * @param slotNumber The number of the slot within the chassis.
	 */
	public MDDiskSlot(IChassis parentChassis, int slotNumber)
	{
		// The disk stays null until setPhysicalDisk is called, which keeps it consistent with the
		// Empty status.
		myParentChassis = parentChassis;
		mySlotNumber = slotNumber;
		
		// Initially, all slots begin Empty.
		myStatus = SlotStatus.Empty;
	}
	
	/**
	 * Put a disk in this slot.
	 */
	public void setPhysicalDisk(IPhysicalDisk physicalDisk)
	{
		// Status becomes Filled on every call, whatever the argument is. No method here ever
		// returns a slot to Empty.
		myPhysicalDisk = physicalDisk;
		myStatus = SlotStatus.Filled;
	}

	/**
	 * Return the disk (if any) in this slot.
	 */
	@Override
	public IPhysicalDisk getPhysicalDisk()
	{
		// This is null while the slot has never been given a disk.
		return myPhysicalDisk;
	}

	/**
	 * @return the number of this slot within the chassis
	 */
	@Override
	public int getSlotNumber() {
		return mySlotNumber;
	}

	/**
	 * @return the chassis that contains this slot.
	 */
	@Override
	public IChassis getParentChassis() {
		return myParentChassis;
	}

	/**
	 *  Get the current state/status of this slot (Full/Empty/Other)
	 */
	@Override
	public SlotStatus getSlotStatus() {
		return myStatus;
	}

}
