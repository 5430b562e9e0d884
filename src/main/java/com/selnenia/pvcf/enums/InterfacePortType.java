/*
 * Transport kind of an interface port: FC, SAS, iSCSI, or UNKNOWN.
 */
package com.selnenia.pvcf.enums;

public enum InterfacePortType {
	FC, SAS, ISCSI, UNKNOWN
}
