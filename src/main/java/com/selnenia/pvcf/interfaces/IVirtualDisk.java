package com.selnenia.pvcf.interfaces;

import java.util.List;

/**
 * A virtual disk is made of parts, each placed on one physical disk.
 */
public interface IVirtualDisk {
	/*
	 * 
	 * Defines the component or data containers owned or shared by the disk.
	 * 
	 * 
	 */
	
	/**
	 * Fetches the virtual disk pieces from the VirtualDiskPart interface.
	 * 
	 * @return Returns an array of virtual disk parts with RAID information.
	 */
	abstract List<IVirtualDiskPart> getVirtualDiskParts();

}
