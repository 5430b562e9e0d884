/*
 * Holds one configuration snapshot read from a storage array. The constructor hands the bundle's
 * array record to the superclass, then copies out the configuration generation, firmware and
 * NVSRAM versions, the management class name and the bundle's object lists. The lookup methods
 * walk those lists and pick an object by exact byte equality of its reference token through
 * Utility.rawCompare, returning null when nothing matches. The compatibility check first tries the
 * given firmware options against the current firmware. It falls back to the array's own
 * compatibility list only when that finds nothing.
 */
package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.Battery;
import devmgr.versioned.symbol.CompatibleFirmware;
import devmgr.versioned.symbol.ComponentBundle;
import devmgr.versioned.symbol.ComponentRef;
import devmgr.versioned.symbol.ComponentType;
import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.Drive;
import devmgr.versioned.symbol.DriveRef;
import devmgr.versioned.symbol.Esm;
import devmgr.versioned.symbol.Fan;
import devmgr.versioned.symbol.FreeExtent;
import devmgr.versioned.symbol.Gbic;
import devmgr.versioned.symbol.Minihub;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.PowerSupply;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.Sfp;
import devmgr.versioned.symbol.StorageArray;
import devmgr.versioned.symbol.ThermalSensor;
import devmgr.versioned.symbol.Tray;
import devmgr.versioned.symbol.Ups;
import devmgr.versioned.symbol.Volume;
import devmgr.versioned.symbol.VolumeGroup;
import devmgr.versioned.symbol.VolumeRef;

import org.apache.log4j.Logger;

/**
 * This represents the storage array link. It holds the configuration data
 * retrieved from a storage array.
 */
public class StorageArrayLink extends StorageArray {

	private static Logger log = Logger.getLogger(StorageArrayLink.class
			.getName());

	// The configuration generation number
	private long m_ConfigGenerationNumber = 0;

	// This represents all of the configuration data
	// including:
	// controllers, trays, drives, volumes, etc.
	private ObjectBundle m_Bundle;
	/**
	 * These arrays are assigned only in the constructor, straight from the bundle, so they always
	 * describe the configuration at m_ConfigGenerationNumber.
	 */
	private Volume[] m_Volumes;
	private VolumeGroup[] m_VolumeGroups;
	private Controller[] m_Controllers;
	private Drive[] m_Drives;
	private Tray[] m_Trays;
	private FreeExtent[] m_FreeExtents;
	private ComponentBundle m_Components;

	/**
	 * Raw version bytes; isVersionCompatible matches them byte by byte, treating 0xff as a
	 * wildcard.
	 */
	private byte[] m_CurrentFirmwareVersion;
	private String m_CurrentNVSRAMVersion;
	private String m_ManagementClassName;

	/**
	 * Constructor - Requires a bundle instance to load information
	 * 
	 * @param objectBundleInstance
	 */
	public StorageArrayLink(ObjectBundle objectBundleInstance) {
		// The superclass must be built first; getSaData on the next line reads the array record
		// passed here.
		super(objectBundleInstance.getSa());
		SAData lookup = this.getSaData();

		m_ConfigGenerationNumber = objectBundleInstance.getConfigGeneration();
		m_Bundle = objectBundleInstance;

		m_CurrentFirmwareVersion = lookup.getFwVersion();
		m_CurrentNVSRAMVersion = lookup.getNvsramVersion();
		m_ManagementClassName = lookup.getManagementClassName();

		m_Controllers = m_Bundle.getController();

		m_Volumes = m_Bundle.getVolume();
		m_VolumeGroups = m_Bundle.getVolumeGroup();

		m_FreeExtents = m_Bundle.getFreeExtent();
		m_Drives = m_Bundle.getDrive();
		m_Trays = m_Bundle.getTray();
		m_Components = m_Bundle.getComponentBundle();
	}

	/**
	 * Returns the configuration generation number for the instance.
	 * 
	 * @return Returns the configuration generation number for the instance.
	 */
	public long getConfigGenerationNumber() {
		return m_ConfigGenerationNumber;
	}

	public ObjectBundle getBundle() {
		return m_Bundle;
	}

	/**
	 * Returns an array of controllers.
	 * 
	 * @return Returns an array of controllers.
	 */
	public Controller[] getControllers() {
		return m_Controllers;
	}

	public Volume[] getVolumes() {
		return m_Volumes;
	}

	public Drive[] getDrives() {
		return m_Drives;
	}

	public ComponentBundle getComponentBundle() {
		return m_Components;
	}

	public String getManagementClassName() {
		return m_ManagementClassName;
	}

	/**
	 * Linear scan returning the first drive whose token has the same length and bytes as
	 * driveRef's, or null if none does. rawCompare reads the length of both tokens, so a null
	 * token on either side throws.
	 */
	public Drive getDriveFromRef(DriveRef driveRef) {
		Drive toReturn = null;
		for (int lv = 0; lv < m_Drives.length; lv++) {
			if (Utility.rawCompare(m_Drives[lv].getDriveRef().getRefToken(),
					driveRef.getRefToken())) {
				toReturn = m_Drives[lv];
				break;
			}
		}
		return toReturn;
	}

	/**
	 * Same first-match scan as getDriveFromRef, over the volumes.
	 */
	public Volume getVolumeByRef(VolumeRef volRef) {
		Volume toReturn = null;
		for (int i = 0; i < m_Volumes.length; i++) {
			if (Utility.rawCompare(m_Volumes[i].getVolumeRef().getRefToken(),
					volRef.getRefToken())) {
				toReturn = m_Volumes[i];
				break;
			}
		}
		return toReturn;
	}

	/**
	 * The type value selects one list in m_Components, then the first entry whose token equals
	 * ref's is returned. The result is typed Object, so a caller casts it to the class for that
	 * type. For example, value 3 searches getPowerSupply() and yields a PowerSupply. A type value
	 * not listed, or no match, gives null.
	 */
	public Object getComponentByTypeAndRef(ComponentType type, ComponentRef ref) {
		Fan fan = null;
		Battery batt = null;
		PowerSupply ps = null;
		ThermalSensor therm = null;
		Ups ups = null;
		Esm esm = null;
		Minihub mini = null;
		Gbic gbic = null;
		Sfp sfp = null;

		// Component type values: 1 fan, 2 battery, 3 power supply,
		// 4 thermal sensor, 5 ESM, 6 UPS, 7 minihub, 8 GBIC, 9 SFP
		switch (type.getValue()) {
		case 2:
			Battery[] batteryList = m_Components.getBattery();
			for (int lv = 0; lv < batteryList.length; lv++) {
				if (Utility.rawCompare(batteryList[lv].getBatteryRef()
						.getRefToken(), ref.getRefToken())) {
					batt = batteryList[lv];
					return batt;
				}
			}
			break;
		case 5:
			Esm[] esmList = m_Components.getEsm();
			for (int lv = 0; lv < esmList.length; lv++) {
				if (Utility.rawCompare(esmList[lv].getEsmRef().getRefToken(),
						ref.getRefToken())) {
					esm = esmList[lv];
					return esm;
				}
			}
			break;
		case 1:
			Fan[] fanList = m_Components.getFan();
			for (int lv = 0; lv < fanList.length; lv++) {
				if (Utility.rawCompare(fanList[lv].getFanRef().getRefToken(),
						ref.getRefToken())) {
					fan = fanList[lv];
					return fan;
				}
			}
			break;
		case 8:
			Gbic[] gbicList = m_Components.getGbic();
			for (int lv = 0; lv < gbicList.length; lv++) {
				if (Utility.rawCompare(gbicList[lv].getGbicRef().getRefToken(),
						ref.getRefToken())) {
					gbic = gbicList[lv];
					return gbic;
				}
			}
			break;
		case 7:
			Minihub[] miniList = m_Components.getMinihub();
			for (int lv = 0; lv < miniList.length; lv++) {
				if (Utility.rawCompare(miniList[lv].getMinihubRef()
						.getRefToken(), ref.getRefToken())) {
					mini = miniList[lv];
					return mini;
				}
			}
			break;
		case 3:
			PowerSupply[] psList = m_Components.getPowerSupply();
			for (int lv = 0; lv < psList.length; lv++) {
				if (Utility.rawCompare(psList[lv].getPowerSupplyRef()
						.getRefToken(), ref.getRefToken())) {
					ps = psList[lv];
					return ps;
				}
			}
			break;
		case 9:
			Sfp[] sfpList = m_Components.getSfp();
			for (int lv = 0; lv < sfpList.length; lv++) {
				if (Utility.rawCompare(sfpList[lv].getSfpRef().getRefToken(),
						ref.getRefToken())) {
					sfp = sfpList[lv];
					return sfp;
				}
			}
			break;
		case 4:
			ThermalSensor[] thermalList = m_Components.getThermalSensor();
			for (int lv = 0; lv < thermalList.length; lv++) {
				if (Utility.rawCompare(thermalList[lv].getThermalSensorRef()
						.getRefToken(), ref.getRefToken())) {
					therm = thermalList[lv];
					return therm;
				}
			}
			break;
		case 6:
			Ups[] upsList = m_Components.getUps();
			for (int lv = 0; lv < upsList.length; lv++) {
				if (Utility.rawCompare(upsList[lv].getUpsRef().getRefToken(),
						ref.getRefToken())) {
					ups = upsList[lv];
					return ups;
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Checks whether the firmware version is compatible
	 * 
	 * @return whether the matching firmware entry is marked compatible
	 */
	public boolean isVersionCompatible(CompatibleFirmware[] firmwareOptions,
			byte[] candidateFirmwareVersion) {

		// Stays null unless one of the two passes below finds a matching entry; neither loop
		// breaks.
		CompatibleFirmware toReturn = null;

		CompatibleFirmware[] firmwareCompat = this.getCompatibility();

		// Look for the current firmware version among the given options;
		// the last matching entry wins
		if (null != firmwareOptions && null != m_CurrentFirmwareVersion) {
			// This pass ignores candidateFirmwareVersion and matches the array's current version
			// against the given options.
			for (int lv = 0; lv < firmwareOptions.length; lv++) {
				if (doVersionsMatch(m_CurrentFirmwareVersion,
						firmwareOptions[lv].getFwVersion())) {
					toReturn = firmwareOptions[lv];
				}
			}
		}

		// if we can't get a result using the current version option
		// use the array compatibility structure
		if (null == toReturn && null != firmwareCompat
				&& null != candidateFirmwareVersion) {
			// Here the candidate version is matched instead, against the array's own list. If
			// firmwareOptions is null, this pass alone decides the result.
			for (int lv = 0; lv < firmwareCompat.length; lv++) {
				if (doVersionsMatch(candidateFirmwareVersion,
						firmwareCompat[lv].getFwVersion())) {
					toReturn = firmwareCompat[lv];
				}
			}
		}

		// No match in either list, or both passes skipped because of null input, yields false
		// rather than an error.
		boolean compatible = false;
		if (null != toReturn) {
			compatible = toReturn.getCompatible();
		}
		return compatible;
	}

	/** Compare two version byte arrays; a 0xff byte on either side matches any value */
	private boolean doVersionsMatch(byte[] aversion, byte[] bversion) {
		// Starts true, so two empty arrays match because the loop never runs.
		boolean toReturn = true;
		if (null == aversion || null == bversion) {
			toReturn = false;
		} else if (aversion.length == bversion.length) {
			int len = aversion.length;
			for (int lv2 = 0; lv2 < len; lv2++) {
				if (aversion[lv2] != bversion[lv2]
						&& aversion[lv2] != (byte) 0xff
						&& bversion[lv2] != (byte) 0xff) {
					toReturn = false;
					break;
				}
			}
		} else {
			toReturn = false;
		}

		return toReturn;
	}
}
