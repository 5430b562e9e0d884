package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.AbstractVolRef;
import devmgr.versioned.symbol.Battery;
import devmgr.versioned.symbol.ComponentRef;
import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.Drive;
import devmgr.versioned.symbol.DriveRef;
import devmgr.versioned.symbol.Esm;
import devmgr.versioned.symbol.Fan;
import devmgr.versioned.symbol.FreeExtent;
import devmgr.versioned.symbol.FreeExtentRef;
import devmgr.versioned.symbol.Minihub;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.PowerSupply;
import devmgr.versioned.symbol.ThermalSensor;
import devmgr.versioned.symbol.Tray;
import devmgr.versioned.symbol.TrayRef;
import devmgr.versioned.symbol.Ups;
import devmgr.versioned.symbol.Volume;
import devmgr.versioned.symbol.VolumeGroup;
import devmgr.versioned.symbol.VolumeGroupRef;
import devmgr.versioned.symbol.VolumeRef;

import org.apache.log4j.Logger;

/**
 * Some OEN Arrays will return "box level" SYMbol objects to describe the 
 * configuration of the Array.  Put methods to find specific objects that are 
 * returned from the query of the IArray object here.
 */
public class IdentifyUtil
{
	private static Logger log = Logger.getLogger(IdentifyUtil.class.getName());

	/**
	 * Linear search that returns the first fan whose ref token matches under Utility.rawCompare,
	 * or null if none does. A null array throws NullPointerException, and so does a null ref when
	 * the array is non-empty. The other single-array lookups below follow the same contract.
	 */
	public static Fan IdentifyFanFromRef(Fan[] inFans, ComponentRef inFanRef)
	{
		Fan retval = null;
		for (int i = 0; i < inFans.length; i++)
		{
			if (Utility.rawCompare(inFans[i].getFanRef().getRefToken(), inFanRef.getRefToken()) == true)
			{
				retval = inFans[i];
				break;
			}
		}
		return retval;
	}
	
	public static PowerSupply IdentifyPowerSupplyFromRef(PowerSupply[] inPowerSupplys, ComponentRef inPowerSupplyRef)
	{
		PowerSupply retval = null;
		for (int i = 0; i < inPowerSupplys.length; i++)
		{
			if (Utility.rawCompare(inPowerSupplys[i].getPowerSupplyRef().getRefToken(), inPowerSupplyRef.getRefToken()) == true)
			{
				retval = inPowerSupplys[i];
				break;
			}
		}
		return retval;
	}
	
	public static Minihub IdentifyMinihubFromRef(Minihub[] inMinihubs, ComponentRef inMinihubRef)
	{
		Minihub retval = null;
		for (int i = 0; i < inMinihubs.length; i++)
		{
			if (Utility.rawCompare(inMinihubs[i].getMinihubRef().getRefToken(), inMinihubRef.getRefToken()) == true)
			{
				retval = inMinihubs[i];
				break;
			}
		}
		return retval;
	}

	public static Esm IdentifyEsmFromRef(Esm[] inEsms, ComponentRef inEsmRef)
	{
		Esm retval = null;
		for (int i = 0; i < inEsms.length; i++)
		{
			if (Utility.rawCompare(inEsms[i].getEsmRef().getRefToken(), inEsmRef.getRefToken()) == true)
			{
				retval = inEsms[i];
				break;
			}
		}
		return retval;
	}
	
	public static Battery IdentifyBatteryFromRef(Battery[] inBatterys, ComponentRef inBatteryRef)
	{
		Battery retval = null;
		for (int i = 0; i < inBatterys.length; i++)
		{
			if (Utility.rawCompare(inBatterys[i].getBatteryRef().getRefToken(), inBatteryRef.getRefToken()) == true)
			{
				retval = inBatterys[i];
				break;
			}
		}
		return retval;
	}
	
	public static ThermalSensor IdentifyThermalSensorFromRef(ThermalSensor[] inThermalSensors, ComponentRef inThermalSensorRef)
	{
		ThermalSensor retval = null;
		for (int i = 0; i < inThermalSensors.length; i++)
		{
			if (Utility.rawCompare(inThermalSensors[i].getThermalSensorRef().getRefToken(), inThermalSensorRef.getRefToken()) == true)
			{
				retval = inThermalSensors[i];
				break;
			}
		}
		return retval;
	}
	
	public static Ups IdentifyUpsFromRef(Ups[] inUpss, ComponentRef inUpsRef)
	{
		Ups retval = null;
		for (int i = 0; i < inUpss.length; i++)
		{
			if (Utility.rawCompare(inUpss[i].getUpsRef().getRefToken(), inUpsRef.getRefToken()) == true)
			{
				retval = inUpss[i];
				break;
			}
		}
		return retval;
	}

	public static Controller IdentifyControllerFromRef(Controller[] inControllers, ControllerRef inControllerRef)
	{
		Controller retval = null;
		for (int i = 0; i < inControllers.length; i++)
		{
			if (Utility.rawCompare(inControllers[i].getControllerRef().getRefToken(), inControllerRef.getRefToken()) == true)
			{
				retval = inControllers[i];
				break;
			}
		}
		return retval;
	}

	public static Drive IdentifyDriveFromRef(Drive[] inDrives, DriveRef inDriveRef)
	{
		Drive retval = null;
		for (int i = 0; i < inDrives.length; i++)
		{
			if (Utility.rawCompare(inDrives[i].getDriveRef().getRefToken(), inDriveRef.getRefToken()) == true)
			{
				retval = inDrives[i];
				break;
			}
		}
		return retval;
	}

	public static FreeExtent IdentifyFreeExtentFromRef(FreeExtent[] inFreeExtents, FreeExtentRef inFreeExtentRef)
	{
		FreeExtent retval = null;
		for (int i = 0; i < inFreeExtents.length; i++)
		{
			if (Utility.rawCompare(inFreeExtents[i].getFreeExtentRef().getRefToken(), inFreeExtentRef.getRefToken()) == true)
			{
				retval = inFreeExtents[i];
				break;
			}
		}
		return retval;
	}

	/**
	 * This is the only lookup that accepts a null ref. It returns null instead of throwing, though
	 * a null array still throws.
	 */
	public static Tray IdentifyTrayFromRef(Tray[] inTrays, TrayRef inTrayRef)
	{
		Tray retval = null;
		if (inTrayRef != null)
		{
			for (int i = 0; i < inTrays.length; i++)
			{
				if (Utility.rawCompare(inTrays[i].getTrayRef().getRefToken(), inTrayRef.getRefToken()) == true)
				{
					retval = inTrays[i];
					break;
				}
			}
		}
		return retval;
	}

	/**
	 * The parameter is typed as AbstractVolRef, so any volume ref subtype can be matched against
	 * each volume's own VolumeRef token.
	 */
	public static Volume IdentifyVolumeFromRef(Volume[] inVolumes, AbstractVolRef inVolumeRef)
	{
		Volume retval = null;
		for (int i = 0; i < inVolumes.length; i++)
		{
			if (Utility.rawCompare(inVolumes[i].getVolumeRef().getRefToken(), inVolumeRef.getRefToken()) == true)
			{
				retval = inVolumes[i];
				break;
			}
		}
		return retval;
	}

	public static VolumeGroup IdentifyVolumeGroupFromRef(VolumeGroup[] inVolumeGroups, VolumeGroupRef inVolumeGroupRef)
	{
		VolumeGroup retval = null;
		for (int i = 0; i < inVolumeGroups.length; i++)
		{
			if (Utility.rawCompare(inVolumeGroups[i].getVolumeGroupRef().getRefToken(), inVolumeGroupRef.getRefToken()) == true)
			{
				retval = inVolumeGroups[i];
				break;
			}
		}
		return retval;
	}

	/**
	 * Retrieve the ManagementPath associated with a Controller via the ControllerRef
	 * @param paths The collection (list) of ManagementPaths
	 * @param controllerRef The ControllerRef of the Controller to which to find a ManagementPath uniquely identifying the Controller
	 * @return The ManagementPath connected to or uniquely identifying the Controller
	 */
	public static ManagementPath IdentifyManagementPathFromControllerRef(ManagementPath[] paths, ControllerRef controllerRef)
	{
		// Returns the first path in array order whose controller ref token matches. It returns
		// null if none matches or the array is empty.
		for (int i = 0; i < paths.length; ++i)
		{
			ControllerDescriptor cd = paths[i].getControllerDescriptor();

			if (Utility.rawCompare(controllerRef.getRefToken(), cd.getControllerRef().getRefToken()))
				return paths[i];
		}
		return null;
	}

	/**
	 * Retrieve the first ManagementPath that does not belong to the given Controller.
	 */
	public static ManagementPath IdentifyAlternateManagementPathFromControllerRef(ManagementPath[] paths, ControllerRef controllerRef)
	{
		// Returns null when every path belongs to the given controller, for example when only that
		// controller was discovered. Array order decides which other controller's path is picked.
		for (int i = 0; i < paths.length; ++i)
		{
			ControllerDescriptor cd = paths[i].getControllerDescriptor();
			
			if (!Utility.rawCompare(controllerRef.getRefToken(), cd.getControllerRef().getRefToken()))
				return paths[i];
		}
		return null;
	}

	/**
	 * Retrieve the Controller which is linked via the DriveRef through its corresponding Volume
	 * @param bundle The top-level object of the Array
	 * @param driveRef The DriveRef of the Drive in question
	 * @return Reference to the Controller currently assigned ownership of the drive
	 */
	public static ControllerRef IdentifyControllerRefFromDriveRef(ObjectBundle bundle, DriveRef driveRef)
	{
		// The chain runs drive, then its current volume group, then the first volume in that
		// group, then that volume's current manager. Null at any lookup step gives null.
		Drive find = IdentifyDriveFromRef(bundle.getDrive(), driveRef);
		if (find == null)
			return null;
		else
		{
			VolumeGroupRef vgRef = find.getCurrentVolumeGroupRef();
			// Ownership of the group is read from the first matching volume only. Other volumes in
			// the same group are not consulted.
			Volume vgent = IdentifyVolumeFromVolumeGroupRef(bundle.getVolume(), vgRef);
			if (vgent == null)
				return null;
			else
				return vgent.getCurrentManager();
		}
	}

	/**
	 * Retrieve the Controller which currently manages the Volume
	 * @param bundle The top-level object of the Array
	 * @param volumeRef The VolumeRef of the Volume in question
	 * @return Reference to the Controller currently assigned ownership of the volume
	 */
	public static ControllerRef IdentifyControllerRefFromVolumeRef(ObjectBundle bundle, VolumeRef volumeRef)
	{
		Volume find = IdentifyVolumeFromRef(bundle.getVolume(), volumeRef);
		if (find == null)
			return null;
		else
			return find.getCurrentManager();
	}

	/**
	 * Retrieve the Controller which is linked via the VolumeGroupRef through its corresponding Volume
	 * @param bundle The top-level object of the Array
	 * @param vgRef The VolumeGroupRef of the Volume Group in question
	 * @return Reference to the Controller currently assigned ownership of the volume group
	 */
	public static ControllerRef IdentifyControllerRefFromVolumeGroupRef(ObjectBundle bundle, VolumeGroupRef vgRef)
	{
		// A volume group with no volumes yields null, even though the group itself may exist.
		Volume vgent = IdentifyVolumeFromVolumeGroupRef(bundle.getVolume(), vgRef);
		if (vgent == null)
			return null;
		else
			return vgent.getCurrentManager();
	}

	/**
	 * Return the first Volume that belongs to the given Volume Group.
	 */
	public static Volume IdentifyVolumeFromVolumeGroupRef(Volume[] inLogicalVolumes, VolumeGroupRef inVolumeGroupRef)
	{
		// This matches on each volume's VolumeGroupRef rather than its own ref. The first volume
		// in array order wins.
		Volume retval = null;
		for (int i = 0; i < inLogicalVolumes.length; i++)
		{
			if (Utility.rawCompare(inLogicalVolumes[i].getVolumeGroupRef().getRefToken(), inVolumeGroupRef.getRefToken()) == true)
			{
				retval = inLogicalVolumes[i];
				break;
			}
		}
		return retval;
	}
}
