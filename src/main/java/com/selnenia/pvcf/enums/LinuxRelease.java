/*
 * Linux distribution families the code distinguishes: RHEL and SLES.
 */
package com.selnenia.pvcf.enums;

public enum LinuxRelease {
	RHEL, 
	SLES	
}
