/*
 * Tracks one numbered controller slot in an MDChassis and the controller, if any, held in it.
 * Status starts Empty, setController switches it to Filled, and removeController returns it to
 * Empty.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.enums.SlotStatus;
import com.selnenia.pvcf.interfaces.IChassis;
import com.selnenia.pvcf.interfaces.IController;
import com.selnenia.pvcf.interfaces.IControllerSlot;

import org.apache.log4j.Logger;

class MDControllerSlot implements IControllerSlot {
	private static Logger log = Logger.getLogger(MDControllerSlot.class.getName());
	private MDChassis myParentChassis;
	private int mySlotNumber;
	private SlotStatus myStatus;
	private MDController myMDController;
	
	protected MDControllerSlot(MDChassis parent, int slotNum) {
		myParentChassis = parent;
		mySlotNumber = slotNum;
		myStatus = SlotStatus.Empty;
	}
		
	@Override
	public int getSlotNumber() {
		return mySlotNumber;
	}

	/**
	 * Marks the slot Filled even when the controller passed in is null.
	 */
	protected void setController(MDController controller) {
		myMDController = controller;
		myStatus = SlotStatus.Filled;
	}
	
	protected void removeController() {
		if(myMDController != null)
			myMDController = null;
		myStatus = SlotStatus.Empty;
	}
	
	@Override
	public IController getController() {
		return myMDController;
	}

	@Override
	public IChassis getParentChassis() {
		return myParentChassis;
	}

	@Override
	public SlotStatus getSlotStatus() {
		return myStatus;
	}
	
	@Override
	public String toString() {
		// Uses the parent chassis's toString, so slot 1 prints as "Enclosure: <chassis text>,
		// Slot: 1".
		return String.format("Enclosure: %s, Slot: %d", getParentChassis(), getSlotNumber());
	}
}
