/*
 * Three IPv6 configuration modes kept as plain constants, with no conversion logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum Ipv6PortConfigMethod {

  STATELESS, AUTO, UNKNOWN;

}
