/*
 * Pairs a storage device with a property change on one of its components, so listeners get both
 * the change and the device it came from.
 */
package com.selnenia.pvcf.event;

import com.selnenia.pvcf.interfaces.IDellStorage;

public class DeviceChangedEvent {
	PropertyChangedEvent m_PropertyChange;
	IDellStorage m_ParentDevice;

	public DeviceChangedEvent(IDellStorage parentDevice, PropertyChangedEvent propertyChangedEvent) {
		this.m_ParentDevice = parentDevice; 
		this.m_PropertyChange = propertyChangedEvent;
	}
	
	public PropertyChangedEvent getPropertyChange() {
		return m_PropertyChange ;
	}
	public IDellStorage getSource() {
		return m_ParentDevice;
	}
	
}
