package com.selnenia.pvcf.enums;

/**
 * Outcome of a reachability check between a host port and an array port.
 */
public enum PortConnectivity {

	TARGET_PORT_NOT_REACHABLE,
	TARGET_PORT_REACHABLE,
	TARGET_PORT_DISABLED, 		//port is disabled on the array
	SOURCE_PORT_DISABLED, 		//port is disabled on the host
	TARGET_ICMP_RESPONSE_DISABLED

}
