package com.selnenia.pvcf.interfaces;

import java.util.List;

/**
 * The baseclass factory wrapper tasked with managing and polling the underlying PVCF interface.
 */
public interface IStorageDeviceManager<T extends IDellStorage> {
	
	/**
	 * Gets a list of Dell Storage Devices that implement the DellStorage interface.
	 * All storage device objects must be of type DellStorage. 
	 * 
	 * @return A list of all Dell storage devices supported by the interface.
	 * (These include ROBO's and SAN Devices by default)
	 */
	abstract List<T> getAvailableDevices();
	
	/**
	 * Starts discovery action to locate and instantiate each device in the system.
	 * 
	 * <BR><b>Prerequisite:</b> Requires permission to access the HW devices on the system.
	 * 
	 */
	abstract void initiateDiscovery();
	
	/**
	 * Generic method of returning devices based on the specified type supporting IDellStorage. 
	 * Implemented by extracting the list from the getAvailableDevices. 
	 * 
	 * Call path is <code> public class RaidDevice extends MyChildDevice implements IDellStorage </code>
	 * then<code><List<IDellStorage</code>> myDevices = getAvailableDevices(<code>RaidDevice.class</code>)</code>
	 * 
	 * Parameter <code></db>deviceType<code></db> should be of type <code></db>IDellStorage.class<code></db>
	 * followed by a TypeToken term:<code>'.class'</code> (ex. <code>RaidDevice.class</code>)
	 * 
	 * @param deviceType (Data type)
	 * @return List of DellStorage interface objects to be generated.
	 */
	public abstract <E extends IDellStorage> List<E> getAvailableDevices(Class<E> deviceType);
}
