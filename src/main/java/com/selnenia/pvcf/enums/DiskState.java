/*
 * Maps a vendor drive status code to a local disk health state. The result starts as Unknown, so
 * codes without a case never yield null.
 */
package com.selnenia.pvcf.enums;

import devmgr.versioned.symbol.DriveStatus;

/**
 * Defines valid disk health states
 *
 */
public enum DiskState {
	Failed, NeedAttention, Optimal, Replaced, Removed, Unknown;

	public static DiskState convertDriveStatus(DriveStatus driveStatus) {

		DiskState vendorDiskState = Unknown;
		// maps the vendor status codes
		switch (driveStatus.getValue()) {
		case 0:
			vendorDiskState = Optimal;
			break;
		case 1:
			vendorDiskState = Failed;
			break;
		case 2:
			vendorDiskState = Replaced;
			break;
		// Codes 3 and 4 fall through to the same state, NeedAttention.
		case 3:
		case 4:
			vendorDiskState = NeedAttention;
			break;
		case 5:
			vendorDiskState = Removed;
			break;
		default:
			break;
		}
		return vendorDiskState;
	}
}
