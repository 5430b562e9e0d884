package com.selnenia.pvcf.interfaces;

/**
 * Each listener added here receives every device change through handleDeviceChange until it is
 * removed again.
 */
public interface IDeviceChangeNotifier {
	/**
	 * Adds a storage device supporting the DeviceChange interface to the change listener.
	 * When devices change, the listener there receives an event data via the handleDeviceChange function.
	 * 
	 * @param toNotify storage array device object supporting @IDeviceChange interface.
	 */
	public void addDeviceChangeListener(IDeviceChangeListener toNotify);

	/**
	 * Removes a storage device from the change listener.
	 * 
	 * @param toRemove storage array device object supporting @IDeviceChange interface.
	 */
	public void removeDeviceChangeListener(IDeviceChangeListener toRemove);
}
