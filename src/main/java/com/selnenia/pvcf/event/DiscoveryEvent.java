/*
 * Carries a discovery notification: a description, the storage device involved and the reason, on
 * top of the standard event source.
 */
package com.selnenia.pvcf.event;

import com.selnenia.pvcf.enums.DiscoveryEventType;
import com.selnenia.pvcf.interfaces.IDellStorage;

import java.util.EventObject;

public class DiscoveryEvent extends EventObject {

	private String m_description;
	private IDellStorage m_device;
	private DiscoveryEventType m_eventReason;
	
	public DiscoveryEvent(Object source, String description, IDellStorage device, DiscoveryEventType reason) {
		// EventObject rejects a null source with an IllegalArgumentException, so the event cannot
		// be built without one.
		super(source);
		m_description = description;
		m_device = device;
		m_eventReason = reason;
	}
	
	public String getDescription() {
		return m_description;
	}
		
	public IDellStorage getDevice() {
		return m_device;
	}

	public DiscoveryEventType getReason() {
		return m_eventReason;
	}
	
	/**
	 * The reason can be replaced after construction, and getReason then returns the new value.
	 */
	public void setEventType(DiscoveryEventType eventType) {
		m_eventReason = eventType;
	}

		
}
