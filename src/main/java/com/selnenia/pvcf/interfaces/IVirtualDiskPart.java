package com.selnenia.pvcf.interfaces;

/**
 * Each part is one contiguous range on a single physical disk, bounded by its start and end
 * locations. Its used size is counted in blocks.
 */
public interface IVirtualDiskPart {
	/**
	 * Fetches the starting location of the virtual disk part.
	 * @return Returns the starting location of the virtual disk. 
	 * 		   Must ensure that this piece is contiguous.
	 */
	abstract long getStartLocation();
	
	
	/**
	 * Fetches the ending location of the virtual disk part.
	 * @return Returns the ending location of the virtual disk. 
	 * 		   Must ensure that this piece is contiguous.
	 */
	abstract long getEndLocation();
	
	/**
	 * Fetches the used size of the virtual disk part.
	 * @return Returns the size in blocks of the virtual disk. 
	 * 		   Must ensure that this piece is contiguous.
	 */
	abstract long getUsedSize();
	
	
	/**
	 * Fetches the physical disk this part is located on.
	 * @return PhysicalDisk object
	 */
	abstract IPhysicalDisk getPhysicalDisk();

}
