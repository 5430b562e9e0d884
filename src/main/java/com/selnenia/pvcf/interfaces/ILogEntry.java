package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.LogEventComponentType;
import com.selnenia.pvcf.enums.LogEventPriority;

/**
 * One entry from the array log. The timestamp is in milliseconds since 1970, the sequence number
 * is a long, and the sense key is an int code.
 */
public interface ILogEntry {
	/*
	 * 
	 * Defines the properties for a single log category.
	 * 
	 * 
	 */

	/**
	 * Fetches the Log priority.
	 * 
	 * @return LogEventPriority (enum).
	 */
	abstract LogEventPriority getEventPriority();

	/**
	 * Fetches the Log Component Type.
	 * 
	 * @return LogEventComponentType (enum).
	 */
	abstract LogEventComponentType getEventComponentType();

	/**
	 * Fetches the Log TimeStamp.
	 * 
	 * @return Time in Milliseconds since 1970.
	 */
	abstract long getLogTimeStamp();

	/**
	 * Fetches the log sense key.
	 * 
	 * @return An integer defining the key sense code.
	 */
	abstract int getLogSenseKey();

	/**
	 * Fetches the log sequence number.
	 * 
	 * @return sequence number, a long typed value.
	 */
	abstract long getLogSequenceNumber();

}
