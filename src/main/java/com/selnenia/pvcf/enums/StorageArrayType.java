package com.selnenia.pvcf.enums;

import devmgr.versioned.symbol.IOInterfaceType;

/**
 * Defines I/O interface types for the storage array
 * 
 * The vendor enum is slightly different than this, so it is mapped to this
 * type in convertArrayType
 * 
 *
 */
public enum StorageArrayType {
	FC, SAS, ISCSI, UNKNOWN;
	
	/**
	 * Only codes 2, 4 and 5 map to a real type. Codes 0, 1, 3 and 6 give UNKNOWN, and any other
	 * code returns null.
	 */
	public static StorageArrayType convertArrayType(IOInterfaceType interfaceType) {
		
		StorageArrayType vendorInterfaceType = null;
		
		switch (interfaceType.getValue()) {
		case 0:
			vendorInterfaceType = UNKNOWN;
			break;
		case 1:
			vendorInterfaceType = UNKNOWN;
			break;
		case 2:
			vendorInterfaceType = FC;
			break;
		case 3:
			vendorInterfaceType = UNKNOWN;
			break;
		case 4:
			vendorInterfaceType = SAS;
			break;
		case 5:
			vendorInterfaceType = ISCSI;
			break;
		case 6:
			vendorInterfaceType = UNKNOWN;
			break;
		default:
			break;
		}
		
		return vendorInterfaceType;
		
	}
	
}
