package com.selnenia.pvcf.interfaces;

import java.util.List;

/**
 * Disk list positions follow the slots. A null entry marks an empty slot, so callers must test
 * each element for null before use.
 */
public interface IDiskContainer {
	/*
	 * 
	 * Enclosure disk component fetching functions
	 * 
	 */
	
	/**
	 * Gets the list of physical disks in an enclosure.
	 * For each slot in the slotMap, there is a physical disk. If the disk is
	 * null, the slot is empty.
	 * 
	 * @return Returns an array of physical disks contained in this enclosure.
	 */
	abstract List<IPhysicalDisk> getPhysicalDisks();

	/**
	 * Gets the list of virtual disks stored in this Enclosure.
	 * For Linux, /dev/dm-xxx entries representing Virtual disks.
	 * 
	 * @return Returns an array of virtual disk objects on the server.
	 */
	abstract List<IVirtualDisk> getVirtualDisks();

}
