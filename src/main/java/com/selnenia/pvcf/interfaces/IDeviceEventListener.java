package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.event.DiscoveryEvent;

/**
 * Callback for discovery events dispatched through IStorageDeviceNotifier.
 */
public interface IDeviceEventListener {
	/**
	 *  Handles a Discovery Event from RAID devices.
	 * @param de: The DiscoveryEvent object containing target device and event status.
	 */
	public void handleDiscoveryEvent(DiscoveryEvent de);
}
