package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.exceptions.PvcfException;

import java.util.List;

/**
 * getLogEntry selects exactly one entry by its index in the log list. Both reads may throw
 * PvcfException.
 */
public interface ILogEntryList {
	/**
	 * Retrieves the list of log entries from the storage array.
	 * 
	 * @return List of @ILogEntry objects.
	 */
	public abstract List<ILogEntry> getLogEntryList() throws PvcfException;
	
	/**
	 * Retrieves one log entry based on an index in the list.
	 * @param index: selects one and only 1 log entry
	 * @return @ILogEntry interface object.
	 */
	public abstract ILogEntry getLogEntry(int index) throws PvcfException;

}
