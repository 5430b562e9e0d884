/*
 * Translates the numeric component type carried by a vendor event into a local component category
 * for log events. Each code with a case maps to exactly one constant. Codes without a case, such
 * as 5, 20 or anything above 21, leave the result null.
 */
package com.selnenia.pvcf.enums;

import devmgr.versioned.symbol.EventComponentType;

/**
 * Defines various valid component types for modules in the storage array
 *
 */
public enum LogEventComponentType {
	CONTROLLER, BATTERY, DRIVE, POWER_SPLY, FAN, CHANNEL, ESM, ENCLOSURE, UPS, VOLUME, PORT_CRU, ALARM, CHANNEL_PORT, 
	SUPPORT_CRU, CHIP, GRP, MINIHUB, INTERCONNECT_CRU, HOST_BOARD, UNKNOWN;

	/**
	 * A null argument throws NullPointerException when getValue is called on it.
	 */
	public static LogEventComponentType convertEventComponentType(EventComponentType eventComponentType) {
		// Starts as null rather than UNKNOWN, so only code 0 yields UNKNOWN and gaps in the code
		// range return null.
		LogEventComponentType componentType = null;
		// maps the vendor component type codes
		switch (eventComponentType.getValue()) {
		case 0:
			componentType = UNKNOWN;
			break;
		case 1:
			componentType = DRIVE;
			break;
		case 2:
			componentType = POWER_SPLY;
			break;
		case 3:
			componentType = FAN;
			break;
		case 4:
			componentType = MINIHUB;
			break;
		case 6:
			componentType = CHANNEL;
			break;
		case 7:
			componentType = ESM;
			break;
		case 8:
			componentType = CONTROLLER;
			break;
		case 9:
			componentType = BATTERY;
			break;
		case 10:
			componentType = ENCLOSURE;
			break;
		case 11:
			componentType = UPS;
			break;
		case 12:
			componentType = CHIP;
			break;
		case 13:
			componentType = VOLUME;
			break;
		case 14:
			componentType = GRP;
			break;
		case 15:
			componentType = PORT_CRU;
			break;
		case 16:
			componentType = INTERCONNECT_CRU;
			break;
		case 17:
			componentType = SUPPORT_CRU;
			break;
		case 18:
			componentType = ALARM;
			break;
		case 19:
			componentType = CHANNEL_PORT;
			break;
		case 21:
			componentType = HOST_BOARD;
			break;
		default:
			break;
		}
		return componentType;
	}

}
