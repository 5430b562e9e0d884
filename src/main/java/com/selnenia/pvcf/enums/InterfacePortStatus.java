/*
 * Enabled, disabled or unknown state of an interface port.
 */
package com.selnenia.pvcf.enums;

public enum InterfacePortStatus {
	ENABLED,
	DISABLED,
	UNKNOWN
}
