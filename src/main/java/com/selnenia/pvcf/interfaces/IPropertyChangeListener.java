package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.event.PropertyChangedEvent;

/**
 * Receives property change events from every notifier it is registered with.
 */
public interface IPropertyChangeListener {
	/**
	 * Service for incoming property change events, used in the notification system.
	 * 
	 * @param event: The property change event being passed.
	 */
	public void handlePropertyChangeEvent(PropertyChangedEvent event);
}
