/*
 * Six status values an array record can carry, with no conversion logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum ArrayStatus {

  ONLINE, OFFLINE, WARNING, DEGRADED, UNKNOWN, FIXING;

}
