package com.selnenia.pvcf.raidstorage.enums;

/**
 * Role of an interface port: management, data or diagnostics.
 */
public enum IntfPortFunctionalType {

	INTF_MGMT,INTF_DATA,INTF_DIAG,UNKNOWN;
}// end enum IntfPortFunctionalType
