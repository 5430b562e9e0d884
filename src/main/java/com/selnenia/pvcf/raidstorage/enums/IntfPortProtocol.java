package com.selnenia.pvcf.raidstorage.enums;

/**
 * Transport protocol of an interface port, or UNKNOWN.
 */
public enum IntfPortProtocol {

	INTF_FC, INTF_SAS,INTF_ISCSI,INTF_ETHERNET, UNKNOWN;
}// end enum IntfPortProtocol
