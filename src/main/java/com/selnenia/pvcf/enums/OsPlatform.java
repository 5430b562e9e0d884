/*
 * Host operating system families: Windows or Linux.
 */
package com.selnenia.pvcf.enums;

public enum OsPlatform {
	WINDOWS,
	LINUX
}
