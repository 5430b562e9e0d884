package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.DiskState;

/**
 * A disk reports its state and, as two separate flags, whether a RAID container uses it as a
 * member or holds it as a hot spare.
 */
public interface IPhysicalDisk {	
	
	/*
	 * 
	 * Defines the component or data containers owned or shared by the disk.
	 * 
	 * 
	 */
 
	/**
	 * Fetches the chassis that this disk is assigned to.
	 * 
	 * @return the parent chassis object
	 */
	abstract IChassis getParentChassis();
	
	/*
	 * 
	 * Defines the functional states owned or shared by the disk.
	 * 
	 * 
	 */
	
	/**
	 * Fetches the state of the disk.
	 * 
	 * @return enum defining the state of the disk
	 */
	abstract DiskState getState();
	
	/**
	 * Disk appears to be valid and in use by a Raid container
	 * @return true/false state for in use.
	 */
	abstract boolean isInUse();
	
	/**
	 * Disk is used as a hot spare by a Raid container
	 * @return true/false state for hot spare.
	 */
	abstract boolean isHotSpare();
	
}
