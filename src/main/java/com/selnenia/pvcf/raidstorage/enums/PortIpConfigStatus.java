/*
 * Four IP configuration states for a port, kept as plain constants, no logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum PortIpConfigStatus {
    CONFIGURED, ACQUIRING, UNCONFIGURED, UNKNOWN;
}
