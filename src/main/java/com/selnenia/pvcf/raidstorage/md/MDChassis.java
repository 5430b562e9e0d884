/*
 * Models one enclosure built from a Tray. createFromTray adds one controller slot and one disk
 * slot for each count the tray reports, each numbered by its index and pointing back to this
 * chassis. The virtual-disk list is guarded by vdLock for adding, removing and copying.
 * getPhysicalDisks walks the disk slots and collects the disks present.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.interfaces.IControllerSlot;
import com.selnenia.pvcf.interfaces.IDiskContainer;
import com.selnenia.pvcf.interfaces.IDiskSlot;
import com.selnenia.pvcf.interfaces.IPhysicalDisk;
import com.selnenia.pvcf.interfaces.IVirtualDisk;
import com.selnenia.pvcf.raidstorage.Chassis;
import com.selnenia.pvcf.raidstorage.md.internal.MDDiskSlot;

import devmgr.versioned.symbol.Tray;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

class MDChassis extends Chassis implements IDiskContainer {
	private static Logger log = Logger.getLogger(MDChassis.class.getName());
	
	// Domain Model
	List<IVirtualDisk> myVirtualDisks;
	/**
	 * Guards myVirtualDisks. getVirtualDisks returns a copy taken under this lock, so callers
	 * never iterate the live list.
	 */
	final private Lock vdLock = new ReentrantLock();

	
	MDChassis() {
		super();
		myControllerSlots = new ArrayList<IControllerSlot>();
		myDiskSlots = new ArrayList<IDiskSlot>();
		myVirtualDisks = new ArrayList<IVirtualDisk>();
	}
	
	/**
	 * The contains check makes adding idempotent, with duplicates judged by equals.
	 */
	protected void AddVirtualDisk(IVirtualDisk vd) {
		vdLock.lock();
		if(!myVirtualDisks.contains(vd))
			myVirtualDisks.add(vd);
		vdLock.unlock();
	}
	
	protected void RemoveVirtualDisk(IVirtualDisk vd) {
		vdLock.lock();
		if(myVirtualDisks.contains(vd))
			myVirtualDisks.remove(vd);
		vdLock.unlock();
	}
	
	@Override
	public List<IPhysicalDisk> getPhysicalDisks() {
		List<IPhysicalDisk> pdList = new ArrayList<IPhysicalDisk>();
		// Slots whose getPhysicalDisk returns null are skipped, so the list can be shorter than
		// the slot count.
		ListIterator<IDiskSlot> diskSlots = myDiskSlots.listIterator();
		while (diskSlots.hasNext()) {
			IPhysicalDisk pd = diskSlots.next().getPhysicalDisk();
			if (pd != null)
				pdList.add(pd);
		}
		return pdList;
	}

	public static MDChassis createFromTray(Tray tray) {
		
		MDChassis retChassis = new MDChassis();
		// For example, a tray reporting 2 controller slots and 12 drive slots yields controller
		// slots 0–1 and disk slots 0–11.
		int discoveredMDControllerSlots = tray.getNumControllerSlots();
        for (int controllerIndex = 0; controllerIndex < discoveredMDControllerSlots; ++controllerIndex)
        {
        	retChassis.myControllerSlots.add(new MDControllerSlot(retChassis, controllerIndex));
        }
        
        int discoveredMDDriveSlots = tray.getNumDriveSlots();
        for (int driveIndex = 0; driveIndex < discoveredMDDriveSlots; ++driveIndex)
        {
        	retChassis.myDiskSlots.add(new MDDiskSlot(retChassis, driveIndex));
        }
        
		return retChassis;
	}

	@Override
	public List<IVirtualDisk> getVirtualDisks() {
		vdLock.lock();
		try {
			return new ArrayList<IVirtualDisk>(myVirtualDisks);
		} finally {
			vdLock.unlock();
		}
	}

}
