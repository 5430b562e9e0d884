package com.selnenia.pvcf.interfaces;

/**
 * Log reads by index or by start index; event registration is keyed by the array's WWID string.
 */
public interface IStorageArrayLog {
    /**
     * Under Construction
     */
    public abstract int getLog();

    /**
     * Under Construction
     */
    public abstract String getLogIndex(int index);

    /**
     * Under Construction
     * @param startIndex
     */
    public abstract int getLastLogEntries(int startIndex);

    /**
     * Under Construction
     * @param arrayWwid
     */
    public abstract int RegisterforLogEntryEvents(String arrayWwid);
}
