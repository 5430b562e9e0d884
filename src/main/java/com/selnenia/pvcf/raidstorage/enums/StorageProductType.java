/*
 * Three storage product families kept as plain constants, with no logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum StorageProductType {
	MD,
	NXTGEN,
	Unknown
}
