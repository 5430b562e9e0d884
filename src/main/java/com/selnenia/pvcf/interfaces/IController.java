package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.enums.ControllerState;
import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.exceptions.PvcfException;

import java.util.List;

/**
 * The type parameter T fixes the concrete slot type, so getSlot returns that type without a cast.
 * Slot numbers are zero-based: the first slot in the module container is slot 0. Ports passed to
 * setInterfacePort should come from the list returned by getInterfacePorts. Among the setters and
 * actions, only setInterfacePort declares PvcfException. downloadFirmware and enterServiceMode
 * report their outcome as an int status code instead. Vendor, product ID, model name and serial
 * number are plain strings. Status and interface type are enums, so callers compare them against
 * ControllerState and StorageArrayType values rather than parsing text.
 */
public interface IController<T extends IControllerSlot> {
	
	/**
	 * Fetches the vendor of the controller.
	 * 
	 * @return String containing the vendor (for MD3x00f controller list = "LSI")
	 */
	abstract String getVendor();
	
	/**
	 * Fetches the product ID of the controller.
	 * 
	 * @return String containing manufacturer's part number (for MD3600f controller list = "3600f a.k.a. FV")
	 */
	abstract String getProductId();
	
	/**
	 * Fetches the model name of the controller.
	 * 
	 * @return String containing manufacturer's assigned device model name. (for MD3x00f controller list = "3600F")
	 */
	abstract String getModelName();
	
	/*
	 * 
	 * Controller action functions
	 * 
	 */
	
	/*
	 * Starts the firmware (FW) upgrade on a controller. 
	 * The FW file is accessed through the firmwarePath location
	 * 
	 * @param firmwarePath - The location of the update file.
	 * @return integer status code
	 */
	abstract int downloadFirmware(String firmwarePath);
	
	/*
	 * Places the controller into service mode.
	 * This allows the controller to be safely removed.
	 * 
	 * @return integer status code
	 */
	abstract int enterServiceMode();
	
	
	/*
	 * 
	 * Controller component fetching functions
	 * 
	 */
	
	/**
	 * Fetches the serial number of the device.
	 * 
	 * @return String containing serial number for the device
	 */
	abstract String getSerialNumber();
	
	/**
	 * Fetches the slot this controller module is assigned to within the chassis.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 * IController interface.
	 * 
	 * @return a controller slot object. (listed in the parent StorageArray object)
	 */
	abstract T getSlot();

	/**
	 * Fetches the status of the controller module.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 * IController interface.
	 * 
	 * Lists all the status settings for the controller.
	 * @return ControllerStatus (enum) that defines the currently setup status of the controller
	 */
	abstract ControllerState getStatus();
	
	
	/*
	 * 
	 * Controller configuration functions
	 * 
	 */
	
	/**
	 * Fetches the interface ports of the controller module.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 * IController interface.
	 * 
	 * @return List of connected interface ports for the controller module. 
	 */
	abstract List<InterfacePort> getInterfacePorts();
	
	/*
	 * Sets an interface port of the controller module.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 * IController interface.
	 * 
	 * List of supported interface ports is found with getInterfacePorts.
	 * 
	 * @param port interface port for the controller module.
	 */
	void setInterfacePort(InterfacePort port) throws PvcfException;
	
	/**
	 * Fetches the type of the storage array that the controller is setup to run.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 *   IController interface.
	 * 
	 * @return StorageArrayType (enum) defining the array type
	 */
	abstract StorageArrayType getInterfaceType();
	
	/**
	 * 
	 * Fetches the slot number this controller module is assigned to within the module container.
	 * The method assumes the first slot in the array is slot number 0.
	 * 
	 * @return int defining the slot number for this controller inside the chassis.
	 */
	abstract int getSlotNumber();

}
