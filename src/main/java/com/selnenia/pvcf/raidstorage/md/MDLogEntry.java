/*
 * Adapts a MelEntry to the ILogEntry interface: the constructor converts its priority and
 * component type into the framework enums and copies its timestamp, sequence number and sense key,
 * so each getter returns a value fixed at construction.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.enums.LogEventComponentType;
import com.selnenia.pvcf.enums.LogEventPriority;
import com.selnenia.pvcf.interfaces.ILogEntry;

import devmgr.versioned.symbol.MelEntry;

public class MDLogEntry implements ILogEntry {

	MelEntry melentry;
	private LogEventPriority eventPriority;
	private LogEventComponentType componentType;
	private long LogTimeStamp;
	private long LogSequenceNumber;
	private int LogSenseKey;
	
	
	/**
	 * Every value is read once here, so the getters do not reflect later changes to pmelentry; a
	 * null argument fails at the first call on it.
	 */
	public MDLogEntry(MelEntry pmelentry){
		
		eventPriority = LogEventPriority.convertEventPriority(pmelentry.getPriority());
		componentType = LogEventComponentType.convertEventComponentType(pmelentry.getComponentType());
		LogTimeStamp = pmelentry.getTimeStamp();
		LogSequenceNumber = pmelentry.getSequenceNumber();
		LogSenseKey = pmelentry.getSenseKey();
		melentry = pmelentry;
	}
	
	@Override
	public LogEventComponentType getEventComponentType() {
		return componentType;
	}

	@Override
	public LogEventPriority getEventPriority() {
		return eventPriority;
	}

	@Override
	public long getLogTimeStamp() {
		return LogTimeStamp;
	}

	@Override
	public int getLogSenseKey() {
		return LogSenseKey;
	}

	@Override
	public long getLogSequenceNumber() {
		return LogSequenceNumber;
	}

}
