package com.selnenia.pvcf.interfaces;

/**
 * Each listener added here receives discovery events through handleDiscoveryEvent until it is
 * removed.
 */
public interface IStorageDeviceNotifier {
	/**
	 * Adds a new listener for device specific events.
	 * As events are dispatched. The listener calls back with a IDeviceEvent notification.
	 * <BR><BR>
	 * @param newListener listener class that will receive events. 
	 */
	public void addEventListener(IDeviceEventListener newListener);
	
	/**
	 * Removes listener for device events.
	 * <BR><BR>
	 * @param eventListener 
	 */
	public void removeEventListener(IDeviceEventListener eventListener);
}
