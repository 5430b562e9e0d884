package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.event.DeviceChangedEvent;

/**
 * Receives add and remove events whenever the array's raw components change.
 */
public interface IDeviceChangeListener {
	/**
	 * Event listener for Storage device changes. Events that change the storage array's raw components
	 * are captured here. Devices are created and destroyed when those components change.
	 * @param event CHANGE_ADD or CHANGE_REMOVE event.
	 */
	public void handleDeviceChange(DeviceChangedEvent event);
}
