/*
 * Two auto-discovery modes kept as plain constants, with no behaviour attached.
 */
package com.selnenia.pvcf.raidstorage.enums;

public enum AutoDiscoveryType {
  INBAND, LOCAL_SUBNET
}
