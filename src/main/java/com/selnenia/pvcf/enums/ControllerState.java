/*
 * Maps a vendor controller status code to one of the local controller health states. A code
 * without a case yields null, so callers must handle that result.
 */
package com.selnenia.pvcf.enums;

import devmgr.versioned.symbol.ControllerStatus;

/**
 * Defines valid controller health states
 *
 */
public enum ControllerState {
	Failed, Optimal, Suspended, ServiceMode, Unsupported, Removed, Degraded, ParityError, Unknown;

	public static ControllerState convertControllerStatus(ControllerStatus controllerStatus) {

		// Stays null when the switch reaches default, so a code of 8 or higher, or any negative
		// code, returns null.
		ControllerState vendorCtlState = null;
		// maps the vendor status codes
		switch (controllerStatus.getValue()) {
		case 1:
			vendorCtlState = Optimal;
			break;
		case 7:
			vendorCtlState = Degraded;
			break;
		case 2:
			vendorCtlState = Failed;
			break;
		case 0:
			vendorCtlState = Unknown;
			break;
		case 6:
			vendorCtlState = Suspended;
			break;
		case 4:
			vendorCtlState = ParityError;
			break;
		case 5:
			vendorCtlState = ServiceMode;
			break;
		case 3:
			vendorCtlState = Removed;
			break;
		default:
			break;
		}
		return vendorCtlState;
	}
}
