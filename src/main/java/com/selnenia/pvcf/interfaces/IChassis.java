package com.selnenia.pvcf.interfaces;

import java.util.List;

/**
 * An enclosure exposes two separate slot lists, one for controllers and one for physical disks.
 * Each slot reports this chassis back through getParentChassis.
 */
public interface IChassis {
	/*
	 * 
	 * Enclosure component fetching functions
	 * 
	 */
	
	/**
	 * Gets the slots in controller containers.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements
	 *  IChassis interface.
	 * 
	 * @return List of controller container slot objects.
	 */
	abstract List<IControllerSlot> getControllerSlots();

	/**
	 * Gets the slots in the Physical Disk Container.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements
	 * IChassis interface.
	 * 
	 * @return List of physical disk container slot objects.
	 */
	abstract List<IDiskSlot> getDiskSlots();

}
