package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.SlotStatus;

/**
 * A controller slot links back to its chassis and to the controller it holds. getController
 * returns the raw IController type, so callers lose the slot type parameter. Slot numbers start at
 * 0.
 */
public interface IControllerSlot {
	/*
	 * 
	 * Controller slot component fetching functions
	 * 
	 */
	
	/**
	 * Returns the controller object contained in this slot.
	 * 
	 * @return controller object.
	 */
	abstract IController getController();

	
	/**
	 * 
	 * Fetches the slot this controller slot is assigned to within the controller container.
	 * The method assumes the first slot in the array is slot number 0.
	 * 
	 * @return int defining the slot number for this controller slot.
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
	 * Controller slot status fetching functions
	 * 
	 */
	/**
	 * Fetches the state of the controller slot.
	 * 
	 * Returns the current state of the controller slot.
	 * 
	 * @return current state of the controller slot.
	 */
	abstract SlotStatus getSlotStatus();

}
