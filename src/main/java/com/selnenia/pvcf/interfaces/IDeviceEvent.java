package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.TaskStatus;

/**
 * Every device event reports its progress as a TaskStatus value.
 */
public interface IDeviceEvent {
	/**
	 * Returns the status of the event.
	 * 
	 * @see com.selnenia.pvcf.enums.TaskStatus
	 * @return status of the event
	 */
	public TaskStatus getStatus();
}
