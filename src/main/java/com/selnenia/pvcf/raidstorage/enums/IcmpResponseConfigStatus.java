/*
 * Three ICMP response setting states kept as plain constants, with no logic.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum IcmpResponseConfigStatus {

  ENABLED, DISABLED, UNKNOWN;
}
