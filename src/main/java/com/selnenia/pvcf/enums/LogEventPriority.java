/*
 * Converts a vendor event priority code into a local log priority. Any code without a case, such
 * as 3, returns null.
 */
package com.selnenia.pvcf.enums;

import devmgr.versioned.symbol.EventPriority;

/**
 * Defines priority levels for log events.
 *
 */
public enum LogEventPriority {
	Critical, Informational, Default, Alertable, Debug, Emergency, Error, Notice, Warning;

	
	public static LogEventPriority convertEventPriority(EventPriority eventPriority) {
		LogEventPriority vendorEventPriority = null;
		// maps the vendor priority codes
		switch (eventPriority.getValue()) {
		case 0:
			vendorEventPriority = Critical;
			break;
		case 1:
			vendorEventPriority = Informational;
			break;
		case 2:
			vendorEventPriority = Emergency;
			break;
		case 4:
			vendorEventPriority = Error;
			break;
		case 5:
			vendorEventPriority = Warning;
			break;
		// Code 6 maps to Error, the same as code 4.
		case 6:
			vendorEventPriority = Error;
			break;
		case 7:
			vendorEventPriority = Debug;
			break;
		// A code of -1 is the only one that yields Default.
		case -1:
			vendorEventPriority = Default;
			break;
		default:
			break;
		}
		return vendorEventPriority;

		
	}
	
}
