/*
 * Abstract enclosure that keeps one list of controller slots and one of disk slots, both starting
 * empty, and hands them out through the IChassis getters.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.Component;
import com.selnenia.pvcf.interfaces.IChassis;
import com.selnenia.pvcf.interfaces.IControllerSlot;
import com.selnenia.pvcf.interfaces.IDiskSlot;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Chassis extends Component implements IChassis {

	/*************************** Static portion ***************************/

	private static Logger log = Logger.getLogger(Chassis.class.getName());

	/*************************** Protected Data Members ***************************/

	protected List<IControllerSlot> myControllerSlots = new ArrayList<IControllerSlot>();
	protected List<IDiskSlot> myDiskSlots = new ArrayList<IDiskSlot>();

	public Chassis() {
	}

	/**************************************************************************
	 * IChassis Interface Implementation
	 **************************************************************************/
	@Override
	public List<IControllerSlot> getControllerSlots() {
		// Returns the field itself, not a copy, so any change a caller makes to the list is also
		// seen by this chassis and by later callers; the same holds for the disk slot list below.
		return myControllerSlots;
	}

	@Override
	public List<IDiskSlot> getDiskSlots() {
		return myDiskSlots;
	}

}
