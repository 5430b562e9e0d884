/*
 * Four controller states kept as plain constants, with no conversion logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum ControllerStatus {

  ONLINE, OFFLINE, DISABLED, REMOVED;
}
