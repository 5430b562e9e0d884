/*
 * Maps a numeric interface type value to the port type enum: 2 is FC, 4 is SAS, 5 is iSCSI, and 0,
 * 1, 3 and 6 are UNKNOWN.
 */
package com.selnenia.pvcf.raidstorage.md.internal;

import com.selnenia.pvcf.enums.InterfacePortType;

import devmgr.versioned.symbol.IOInterfaceType;

public class SymBoltoPVCFEnumConvertUtil {
	public static InterfacePortType convertInterfacePortType(IOInterfaceType interType) {
		InterfacePortType type = null;
		switch (interType.getValue()) {
		case 2:
			type = InterfacePortType.FC;
			break;
		case 5:
			type = InterfacePortType.ISCSI;
			break;
		case 4:
			type = InterfacePortType.SAS;
			break;

		case 0:
		case 1:
		case 3:
		case 6:
			type = InterfacePortType.UNKNOWN;
			break;
		}
		// Any other value matches no case, so null is returned.
		return type;
	}
}
