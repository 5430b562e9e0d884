package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.UserAuthData;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.Chassis;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.enums.ArrayStatus;
import com.selnenia.pvcf.raidstorage.enums.ControllerRedundancyMode;
import com.selnenia.pvcf.raidstorage.enums.StorageProductType;

import java.util.List;

/**
 * The UID is the serial number when one exists. Otherwise it is a string built from the enclosure
 * and controller objects, so arrays without a serial number still get one. refresh destroys and
 * re-creates the chassis, disk slot and controller slot objects from the live device. Objects
 * fetched before a refresh may therefore no longer be the ones the array holds. getChasses returns
 * a single entry in single controller mode. In split controller mode the virtual disk and disk
 * slot lists are split as well. setPropertyUserAuthenticationData only stores the value for use in
 * validation and declares no exception, unlike setUserAuthenticationData.
 */
public interface IStorageArray {
	
	/**
	 * Returns the name of the device as it would be seen in the web interface.
	 * 
	 * @return the name of the device.
	 */
	abstract String getDeviceName();

	/**
	 * Fetches the service tag for the device.
	 * 
	 * @return the string of the service tag for this device.
	 */
	abstract String getServiceTag();
	
	/**
	 * Sets the device name to string passed.
	 * 
	 * @param name the name of the device.
	 * @throws PvcfException 
	 */
	abstract void setDeviceName(String name) throws PvcfException;
	
	/**
	 * Refreshes all device settings and components state from the live device.
	 * Requires use of the sub-routines: <code>StorageArray.getChasses()</code>,<code>Chassis.getDiskSlots()</code>,
	 * <code>Chassis.getControllerSlot()</code>. These routines will completely destroy the existing object in memory 
	 * and re-create all properties and sub-components accordingly.
	 * @throws PvcfException 
	 * 
	 */
	abstract void refresh() throws PvcfException;

	/**
	 * Returns the World Wide Identifier of the storage array. This roughly
	 * equates to the device fingerprint.
	 * 
	 * @return the world wide id of the enclosure.
	 */
	abstract String getWwid();

	/**
	 * Returns the unique identifier of the storage array. This is typically
	 * the serial number if it exists. If no serial number is present for
	 * the storage array, the UID is a constructed string based on the
	 * objects in the <class>Enclosure</class> and the <class>Controller</class>s.
	 * 
	 * @return unique identifier string for the <class>StorageArray</class>.
	 */
	abstract String getUid();

	/**
	 * Returns a StorageProductType enum specifying the application for
	 * this storage device. i.e. "Standard Block RAID Device", "Tape Drive"
	 * 
	 * @return @StorageProductType enum
	 */
	abstract StorageProductType getProductType();

	/**
	 * Returns a status structure defining the current status of the array as a whole.
	 * @return @ArrayStatus structure defining the array status
	 */
	abstract ArrayStatus getStatus();
	
	
	/**
	 * Returns controller redundancy mode.
	 * @return
	 */
	abstract ControllerRedundancyMode getControllerRedundancyMode();
	
	/**
	 * Sets UserAuthData, used by session config so it needs to be store in StorageArrayObj
	 * @param userAuthData
	 */
	void setUserAuthenticationData(UserAuthData userAuthData) throws PvcfException;

	/**
	 * Set userAuthData property for storage array. Intended use within this in validate only.
	 * @param authData
	 */
	void setPropertyUserAuthenticationData(UserAuthData authData);
	
	
	/**
	 * Get the Enclosure information from the slot perspective. Interface Object can be cast into a <class>Chassis</class> object.
	 * More supported Enclosures. If array is in single controller mode, only one entry is returned.
	 * If array is in split controller mode, the Virtual Disk and Disk Slot lists are also split.
	 * @return List of @IChassis objects representing enclosure parts
	 */
	abstract List<Chassis> getChasses();
		
	/**
	 * Gets the list of controller modules belonging to this storage device.
	 * 
	 * @return List of @IControlller objects
	 */
	abstract List<Controller> getControllers();

}
